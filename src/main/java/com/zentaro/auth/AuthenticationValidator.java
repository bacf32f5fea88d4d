/*
 * Contract for the per-request authentication check; reset is called after each completed request
 * to clear state.
 */
package com.zentaro.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AuthenticationValidator {

    /**
     * 对认证权限判断的方法
     */
    boolean check(HttpServletRequest request, HttpServletResponse response, Object handler);

    /**
     * 每次处理后调用的清除方法
     */
    void reset();
}
