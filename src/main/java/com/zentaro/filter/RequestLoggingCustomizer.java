package com.zentaro.filter;

import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interface for customizing request logging data
 */
public interface RequestLoggingCustomizer {

    /**
     * Callback for customizing logging JSONObject
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param payload Existing payload of JSONObject
     */
    void customizeLoggingData(HttpServletRequest request, HttpServletResponse response, JSONObject payload);
}
