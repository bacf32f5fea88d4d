package com.zentaro.permission;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限验证
 */
public interface PermissionValidator {

    /**
     * 对权限判断的方法
     */
    boolean check(HttpServletRequest request, List<String> permissions, HttpServletResponse response, Object handler);

    /**
     * 每次处理后调用的清除方法
     */
    void reset();
}
