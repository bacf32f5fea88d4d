/*
 * End-to-end tests against a running application on a random port. They cover the actuator info,
 * the Prometheus metrics, the per-request JSON log line, the API description built from
 * TestController, and the authentication and permission steps that the store entries switch on or
 * off. Log assertions read captured stdout, and the skip-flag test changes a shared store entry
 * and restores it before finishing.
 */
package com.zentaro;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSONObject;
import com.zentaro.filter.RequestLoggingCustomizer;
import com.zentaro.request.APIArgumentInfo;
import com.zentaro.request.APIFieldInfo;
import com.zentaro.request.APIInfo;
import com.zentaro.request.APIInfoHolder;
import com.zentaro.request.APIInfoStore;
import com.zentaro.test.TestController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.RequestMethod;

@SpringBootTest(classes = XiaomaiWebApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@Import(XiaomaiWebApplicationTest.UserCustomizer.class)
@ExtendWith(OutputCaptureExtension.class)
class XiaomaiWebApplicationTest {

    /**
     * Text the service prints when authentication and permission checks succeed; the tests look
     * for it in captured output.
     */
    static final String AUTHENTICATED = "Authentication validation passed";
    static final String PERMITTED = "Permission validation passed";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private APIInfoStore store;

    /**
     * Imported as a bean so the logging filter picks it up; it appends the X-User header, which
     * logOf sets to "ann".
     */
    static class UserCustomizer implements RequestLoggingCustomizer {
        @Override
        public void customizeLoggingData(HttpServletRequest request, HttpServletResponse response, JSONObject payload) {
            payload.put("user", request.getHeader("X-User"));
        }
    }

    /**
     * What the service logged while handling one GET request.
     */
    private String logOf(CapturedOutput output, String uri) throws Exception {
        // Records how much stdout exists before the request, so the returned substring holds only
        // what this request printed. MockMvc runs synchronously, so everything printed during the
        // request is already captured when perform returns.
        int start = output.getOut().length();
        mvc.perform(get(uri).header("X-User", "ann"));
        return output.getOut().substring(start);
    }

    @Test
    void infoShowsTheServiceSettings() throws Exception {
        // nodeId is checked only for being a number because the IdGenerator derives it from this
        // machine's address.
        mvc.perform(get("/actuator/info")).andExpect(jsonPath("$.version").value("2.0.0"))
                .andExpect(jsonPath("$.serverId").value(7))
                .andExpect(jsonPath("$.serverName").value("xiaomai-test"))
                .andExpect(jsonPath("$.nodeId").isNumber());
    }

    @Test
    void metricsServeTheJvmCollectors() {
        // Uses the real HTTP port through TestRestTemplate because MockMvc drives only the
        // DispatcherServlet and cannot reach the separately registered /metrics servlet.
        assertThat(rest.getForObject("/metrics", String.class))
                .contains("jvm_memory_bytes_used", "jvm_threads_current", "process_cpu_seconds_total");
    }

    @Test
    void requestIsLoggedWithTheCustomizersAdditions(CapturedOutput output) throws Exception {
        // The regex fixes key order and places the customizer's user key last, which relies on the
        // filter's ordered JSONObject.
        assertThat(logOf(output, "/test/ping"))
                .containsPattern("\\{\"method\":\"GET\",\"uri\":\"/test/ping\",\"status\":200,\"timeTaken\":\\d+,\"user\":\"ann\"}");
    }

    @Test
    void controllerMethodIsDescribedInTheStore() throws Exception {
        // Found by the exact pattern key; isSameAs shows the store holds the very object
        // APIInfoHolder keeps for the item method.
        APIInfo info = store.getAPIInfo("xiaomai-test", "/test/items/{id}", RequestMethod.GET);
        assertThat(info).isSameAs(APIInfoHolder.getAPIInfo(TestController.class.getMethod("item", long.class, String.class, int.class)));
        assertThat(info.getDescription()).isEqualTo("查询");
        assertThat(info.getModule()).isEqualTo("test");
        assertThat(info.getControllerClass()).isEqualTo(TestController.class.getName());
        assertThat(info.getSince()).isEqualTo("2.0.0");
        // The raw type keeps the ResultMsg wrapper, while the response type below is the wrapped
        // Item alone.
        assertThat(info.getRawResponseType()).endsWith("TestController$ResultMsg<com.zentaro.test.TestController$Item>");
        assertThat(info.getResponseType()).isEqualTo(TestController.Item.class.getName());
        assertThat(info.getArguments()).containsOnlyKeys("id", "name", "size");
        // name has no ApiImplicitParam, so its description is "" and its default null; size takes
        // its description from the annotation and its default "10" from @RequestParam.
        assertThat(info.getArguments().get("name")).isEqualTo(new APIArgumentInfo("name", "", "java.lang.String", true, null));
        assertThat(info.getArguments().get("size")).isEqualTo(new APIArgumentInfo("size", "条数", "int", true, "10"));
        // Fields appear in record declaration order, and name, which has no ApiModelProperty, gets
        // an empty description.
        assertThat(info.getFieldsDict().get(TestController.Item.class.getName())).containsExactly(
                new APIFieldInfo("id", "long", "编号"), new APIFieldInfo("name", "java.lang.String", ""));
        // Unwrapping ResultMsg keeps the wildcard generic of the list.
        assertThat(store.getAPIInfo("xiaomai-test", "/test/items", RequestMethod.GET).getResponseType())
                .isEqualTo("java.util.List<? extends com.zentaro.test.TestController$Item>");
    }

    @Test
    void storedApisAreCheckedUnlessTheirInfoSkipsIt(CapturedOutput output) throws Exception {
        // A stored API with no skip flags goes through both authentication and permission.
        mvc.perform(get("/test/items/1?name=a")).andExpect(jsonPath("$.data.id").value(1));
        assertThat(output).contains(AUTHENTICATED, PERMITTED);

        APIInfo ping = store.getAPIInfo("xiaomai-test", "/test/ping", RequestMethod.GET);
        try {
            // skipAuthorityCheck drops only the permission step; skipCheck then drops
            // authentication as well.
            ping.setSkipAuthorityCheck(true);
            assertThat(logOf(output, "/test/ping")).contains(AUTHENTICATED).doesNotContain(PERMITTED);
            ping.setSkipCheck(true);
            assertThat(logOf(output, "/test/ping")).doesNotContain(AUTHENTICATED, PERMITTED);
        } finally {
            // The ping entry is the shared object held in the store, so both flags are reset to
            // null to keep other tests unaffected.
            ping.setSkipCheck(null);
            ping.setSkipAuthorityCheck(null);
        }
    }

    @Test
    void unknownApiPassesWithAWarning(CapturedOutput output) throws Exception {
        // A path with no store entry logs a warning and skips authentication altogether.
        assertThat(logOf(output, "/unknown")).contains("API [/unknown] not found in api store").doesNotContain(AUTHENTICATED);
    }
}
