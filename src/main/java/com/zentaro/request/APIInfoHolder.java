/*
 * Keeps one shared, thread-safe map from reflected methods to their APIInfo, reached only through
 * static methods of the single enum constant.
 */
package com.zentaro.request;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public enum APIInfoHolder {
    INSTANCE;

    private Map<Method, APIInfo> map = new ConcurrentHashMap<>();

    public static APIInfo getAPIInfo(Method method) {
        return INSTANCE.map.get(method);
    }

    public static void addAPIInfo(Method method, APIInfo apiInfo) {
        // Null is skipped because ConcurrentHashMap rejects null values; registering the same
        // method again overwrites its entry.
        if (apiInfo != null) {
            INSTANCE.map.put(method, apiInfo);
        }
    }

    /**
     * Equal APIInfo values registered under different methods collapse into one set element.
     */
    public static Set<APIInfo> getAll() {
        return INSTANCE.map
                .entrySet()
                .parallelStream()
                .map(Map.Entry::getValue)
                .collect(Collectors.toSet());
    }

    public static boolean isEmpty() {
        return INSTANCE.map.isEmpty();
    }

}
