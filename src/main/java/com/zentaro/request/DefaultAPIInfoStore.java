/*
 * Keeps API descriptions in memory, keyed by app, HTTP method and registered pattern. Lookups try
 * that exact key first and then fall back to matching the given path against stored patterns.
 */
package com.zentaro.request;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 内存中的API存储, path可以是注册的pattern, 也可以是匹配它的请求地址
 */
@Component
public class DefaultAPIInfoStore implements APIInfoStore {

    private final AntPathMatcher pathMatcher = new AntPathMatcher();

    private final Map<String, APIInfo> apiInfos = new ConcurrentHashMap<>();

    @Override
    public APIInfo getAPIInfo(String project, String path, RequestMethod method) {
        // Fast path: succeeds when path is itself a registered pattern, such as "/items/{id}".
        APIInfo apiInfo = apiInfos.get(key(project, path, method));
        if (apiInfo != null) {
            return apiInfo;
        }
        return apiInfos.values().stream()
                .filter(info -> project.equals(info.getApp()) && method == info.getMethod()
                        && pathMatcher.match(info.getPattern(), path))
                .min(Comparator.comparing(APIInfo::getPattern, pathMatcher.getPatternComparator(path)))
                .orElse(null);
    }

    @Override
    public void addAPIInfo(APIInfo apiInfo) {
        // An entry with the same app, method and pattern replaces the earlier one, which is why
        // update simply delegates here.
        apiInfos.put(key(apiInfo.getApp(), apiInfo.getPattern(), apiInfo.getMethod()), apiInfo);
    }

    @Override
    public void updateAPIInfo(APIInfo apiInfo) {
        addAPIInfo(apiInfo);
    }

    @Override
    public void reset() {
        apiInfos.clear();
    }

    private static String key(String project, String path, RequestMethod method) {
        // For example, app "app", GET and "/items/{id}" give "app GET /items/{id}".
        return project + " " + method + " " + path;
    }
}
