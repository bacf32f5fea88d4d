/*
 * Describes one controller-method argument: name, description, type name, whether it is required,
 * and its default. Lombok supplies the value equality that the tests compare with.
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
public class APIArgumentInfo {
    private String name;

    private String description;

    private String type;

    private Boolean required;

    private String defaultValue;
}
