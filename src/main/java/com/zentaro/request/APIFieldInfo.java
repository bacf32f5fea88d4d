/*
 * One field of a response type (name, type name, description), compared by value through Lombok.
 */
package com.zentaro.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class APIFieldInfo {
    private String name;

    private String type;

    private String description;
}
