/*
 * Unit tests for APIInfo.updated, which is called on the new description with the old one as its
 * argument. Each case applies one kind of change to a fresh copy and expects true. Identical
 * copies, reordered field lists and an emptied description are expected to return false.
 */
package com.zentaro.request;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class APIInfoTest {

    /**
     * Built fresh on every call, with mutable HashMaps, so each test case can change its own copy
     * without affecting the baseline it is compared to.
     */
    private static APIInfo info() {
        Map<String, APIArgumentInfo> arguments = new HashMap<>(Map.of("id", new APIArgumentInfo("id", "", "long", true, null)));
        Map<String, List<APIFieldInfo>> fields = new HashMap<>(Map.of("Item",
                List.of(new APIFieldInfo("id", "long", "编号"), new APIFieldInfo("name", "java.lang.String", ""))));
        return APIInfo.builder().description("查询").responseType("Item").rawResponseType("ResultMsg<Item>").module("m")
                .arguments(arguments).fieldsDict(fields).build();
    }

    @Test
    void updatedOnEachKindOfChange() {
        // Each entry alters exactly one aspect: a description, either type, the module, an
        // argument's default, an added or renamed argument, or a changed or added field list.
        List<Consumer<APIInfo>> changes = List.of(
                info -> info.setDescription("列表"),
                info -> info.setResponseType("Other"),
                info -> info.setRawResponseType("Other"),
                info -> info.setModule("n"),
                info -> info.getArguments().get("id").setDefaultValue("1"),
                info -> info.getArguments().put("size", new APIArgumentInfo()),
                info -> info.getArguments().put("key", info.getArguments().remove("id")),
                info -> info.getFieldsDict().put("Item", List.of(new APIFieldInfo("id", "long", "编号"))),
                info -> info.getFieldsDict().put("Other", List.of()));
        for (Consumer<APIInfo> change : changes) {
            APIInfo changed = info();
            change.accept(changed);
            // The changed copy is the receiver and an untouched one is the argument, matching the
            // new-versus-old calling order.
            assertThat(changed.updated(info())).isTrue();
        }
        APIInfo old = info();
        // An old description whose arguments are null still counts as changed when the new one has
        // arguments.
        old.setArguments(null);
        assertThat(info().updated(old)).isTrue();
    }

    @Test
    void notUpdatedWhenNothingChanged() {
        assertThat(info().updated(info())).isFalse();
        APIInfo reordered = info();
        // Swapping the field order and blanking the description are both asserted not to count as
        // updates.
        reordered.getFieldsDict().put("Item", List.of(new APIFieldInfo("name", "java.lang.String", ""), new APIFieldInfo("id", "long", "编号")));
        reordered.setDescription("");
        assertThat(reordered.updated(info())).isFalse();
    }
}
