/*
 * Fallback permission validator that ignores the required permissions, logs one info line per call
 * and always grants access. Its reset has nothing to clear.
 */
package com.zentaro.permission;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPermissionValidator implements PermissionValidator {

    private static final Logger log = LoggerFactory.getLogger(DefaultPermissionValidator.class);

    @Override
    public boolean check(HttpServletRequest request, List<String> permission, HttpServletResponse response, Object handler) {
        // The permission list is never read, so even a null list passes.
        log.info("Permission validation passed since you have not provide PermissionValidator bean");
        return true;
    }

    @Override
    public void reset() {
    }
}
