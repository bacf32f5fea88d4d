/*
 * Fallback authentication validator that logs one info line and accepts every request. Its reset
 * does nothing because it keeps no state.
 */
package com.zentaro.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultAuthenticationValidator implements AuthenticationValidator {

    private static final Logger log = LoggerFactory.getLogger(DefaultAuthenticationValidator.class);

    @Override
    public boolean check(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Logged on every call, so each checked request produces one info entry.
        log.info("Authentication validation passed since you have not provide AuthenticationValidator bean");
        return true;
    }

    @Override
    public void reset() {
    }
}
