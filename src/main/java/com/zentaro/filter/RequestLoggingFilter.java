/*
 * Wraps every request once and, after the rest of the chain has finished, writes one JSON log
 * line. The line holds method, URI, status and elapsed milliseconds, and each registered
 * customizer may then add to it.
 */
package com.zentaro.filter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 每个请求处理后记录一行JSON日志, 内容可由RequestLoggingCustomizer补充
 */
@Slf4j
@Component
public class RequestLoggingFilter extends OncePerRequestFilter {

    /**
     * Spring injects every RequestLoggingCustomizer bean; when there are none, required=false
     * leaves this empty list in place, so the loop below needs no null check.
     */
    @Autowired(required = false)
    private List<RequestLoggingCustomizer> customizers = Collections.emptyList();

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        long start = System.currentTimeMillis();
        try {
            filterChain.doFilter(request, response);
        } finally {
            // The true flag keeps insertion order, so keys print as method, uri, status, timeTaken
            // and then the customizers' keys; the application test's regex depends on that order.
            JSONObject payload = new JSONObject(true);
            payload.put("method", request.getMethod());
            payload.put("uri", request.getRequestURI());
            payload.put("status", response.getStatus());
            payload.put("timeTaken", System.currentTimeMillis() - start);
            for (RequestLoggingCustomizer customizer : customizers) {
                customizer.customizeLoggingData(request, response, payload);
            }
            log.info(payload.toJSONString());
        }
    }
}
