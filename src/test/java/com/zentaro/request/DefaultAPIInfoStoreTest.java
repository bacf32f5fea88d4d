/*
 * Exercises DefaultAPIInfoStore lookup order: an exact pattern key first, then the most specific
 * matching pattern within the same app and method. It also checks that update replaces an entry
 * and reset empties the store.
 */
package com.zentaro.request;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static org.springframework.web.bind.annotation.RequestMethod.POST;

import org.junit.jupiter.api.Test;

class DefaultAPIInfoStoreTest {

    private final DefaultAPIInfoStore store = new DefaultAPIInfoStore();

    /**
     * Registers a GET entry for app "app" and returns it so lookups can be checked with isSameAs.
     */
    private APIInfo add(String pattern) {
        APIInfo info = APIInfo.builder().app("app").pattern(pattern).method(GET).build();
        store.addAPIInfo(info);
        return info;
    }

    @Test
    void findsTheExactPathFirstThenTheClosestPatternOfTheProjectAndMethod() {
        APIInfo byId = add("/items/{id}");
        APIInfo mine = add("/items/mine");
        APIInfo all = add("/items/**");
        assertThat(store.getAPIInfo("app", "/items/{id}", GET)).isSameAs(byId);
        assertThat(store.getAPIInfo("app", "/items/mine", GET)).isSameAs(mine);
        assertThat(store.getAPIInfo("app", "/items/42", GET)).isSameAs(byId);
        assertThat(store.getAPIInfo("app", "/items/42/tags", GET)).isSameAs(all);
        assertThat(store.getAPIInfo("app", "/orders/42", GET)).isNull();
        assertThat(store.getAPIInfo("app", "/items/42", POST)).isNull();
        assertThat(store.getAPIInfo("other", "/items/42", GET)).isNull();
        // The exact key includes the project, so even the registered pattern misses under another
        // app.
        assertThat(store.getAPIInfo("other", "/items/{id}", GET)).isNull();
    }

    @Test
    void updateReplacesAndResetForgets() {
        add("/items/{id}");
        APIInfo replacement = APIInfo.builder().app("app").pattern("/items/{id}").method(GET).build();
        // Same app, method and pattern as the earlier entry, so this replaces it; the lookup below
        // then finds it through pattern matching.
        store.updateAPIInfo(replacement);
        assertThat(store.getAPIInfo("app", "/items/42", GET)).isSameAs(replacement);
        store.reset();
        assertThat(store.getAPIInfo("app", "/items/{id}", GET)).isNull();
    }
}
