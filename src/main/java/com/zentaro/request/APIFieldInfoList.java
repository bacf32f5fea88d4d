/*
 * Lombok-generated data holder wrapping a list of APIFieldInfo entries.
 */
package com.zentaro.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class APIFieldInfoList {
    private List<APIFieldInfo> innerList;
}
