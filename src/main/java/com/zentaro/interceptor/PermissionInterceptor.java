/*
 * Finds the API record for each request. Unless the record is missing or flagged to skip, it
 * passes the record's required permissions to the permission validator, whose answer decides
 * whether the request proceeds. The validator is reset after each request that passed this
 * preHandle.
 */
package com.zentaro.interceptor;

import com.zentaro.permission.PermissionValidator;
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
public class PermissionInterceptor extends HandlerInterceptorAdapter {

    private static final Logger log = LoggerFactory.getLogger(PermissionInterceptor.class);

    @Value("${spring.application.name}")
    private String appName;
    @Autowired
    private APIInfoStore apiInfoStore;
    @Autowired
    private PermissionValidator validator;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Uses the same leading-slash collapsing as the authentication interceptor, so both look
        // up the same key.
        String uri = request.getRequestURI().replaceFirst("^//*", "/");
        APIInfo apiInfo = apiInfoStore.getAPIInfo(appName, uri, RequestMethod.valueOf(request.getMethod()));
        // 如果api数据为空，那么不进行该拦截器
        if (apiInfo == null) {
            log.warn("API [{}] not found in api store", request.getRequestURI());
            return true;
        }
        // skipCheck exempts a request from both interceptors, while skipAuthorityCheck, tested
        // next, exempts it only from this permission check; null counts as false.
        boolean skipCheck = apiInfo.getSkipCheck() != null && apiInfo.getSkipCheck();
        if (skipCheck) {
            return true;
        }
        boolean skipAuthorityCheck = apiInfo.getSkipAuthorityCheck() != null && apiInfo.getSkipAuthorityCheck();
        if (skipAuthorityCheck) {
            return true;
        }
        // The permission list comes straight from the record and may be null or empty; the
        // validator decides how to judge that.
        return validator.check(request, apiInfo.getPermissions(), response, handler);
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        validator.reset();
    }


}
