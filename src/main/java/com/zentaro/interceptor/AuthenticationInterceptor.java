/*
 * Finds each request's API record by application name, path and HTTP method. It then asks the
 * authentication validator to approve the request, unless the record is missing or marked to skip
 * checks. A false result from preHandle stops the request. The validator is reset after each
 * request this interceptor let through.
 */
package com.zentaro.interceptor;

import com.zentaro.auth.AuthenticationValidator;
import com.zentaro.request.APIInfo;
import com.zentaro.request.APIInfoStore;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

@Component
@ConditionalOnBean(APIInfoStore.class)
@ConditionalOnProperty(prefix = "api.store", name = "enabled")
public class AuthenticationInterceptor extends HandlerInterceptorAdapter {

    private static final Logger log = LoggerFactory.getLogger(AuthenticationInterceptor.class);

    @Value("${spring.application.name}")
    private String appName;
    @Autowired
    private APIInfoStore apiInfoStore;
    @Autowired
    private AuthenticationValidator validator;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Collapses a leading run of slashes into one, so "//api/a" becomes "/api/a" before the
        // lookup.
        String uri = request.getRequestURI().replaceFirst("^//*", "/");
        // valueOf throws IllegalArgumentException when the method name is not a RequestMethod
        // constant.
        APIInfo apiInfo = apiInfoStore.getAPIInfo(appName, uri, RequestMethod.valueOf(request.getMethod()));
        // 如果api数据为空，那么不进行该拦截器
        if (apiInfo == null) {
            log.warn("API [{}] not found in api store", request.getRequestURI());
            return true;
        }
        // A null flag counts as false.
        boolean skipCheck = apiInfo.getSkipCheck() != null && apiInfo.getSkipCheck();
        return skipCheck || validator.check(request, response, handler);
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // Spring calls afterCompletion only when this preHandle returned true, so a rejected
        // request skips reset.
        validator.reset();
    }


}
