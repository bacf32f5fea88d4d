/*
 * Boots the application with an extra PermissionValidator bean that refuses every request. It
 * checks that a call to a TestController endpoint comes back with an empty body, meaning the
 * refused check stopped the request before the controller wrote its JSON.
 */
package com.zentaro;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.zentaro.permission.PermissionValidator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = XiaomaiWebApplication.class)
@AutoConfigureMockMvc
@Import(CallerValidatorTest.RefusingValidator.class)
class CallerValidatorTest {

    @Autowired
    private MockMvc mvc;

    static class RefusingValidator implements PermissionValidator {
        @Override
        public boolean check(HttpServletRequest request, List<String> permissions, HttpServletResponse response, Object handler) {
            return false;
        }

        @Override
        public void reset() {
        }
    }

    @Test
    void callersValidatorReplacesTheDefaultAndStopsTheRequest() throws Exception {
        // TestController.item would otherwise return a JSON body with data.id 1, so an empty
        // string shows the request never reached it.
        mvc.perform(get("/test/items/1?name=a")).andExpect(content().string(""));
    }
}
