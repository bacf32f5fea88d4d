/*
 * Web entry class that attaches the optional authentication and permission interceptors to every
 * path and, once the application has started, registers the Prometheus JVM collectors.
 */
package com.zentaro;

import com.zentaro.interceptor.AuthenticationInterceptor;
import com.zentaro.interceptor.PermissionInterceptor;

import io.prometheus.client.hotspot.DefaultExports;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;

public class XiaomaiWebApplication extends BaseWebApplication implements CommandLineRunner {

    /**
     * Not required, because these interceptor beans exist only with an APIInfoStore bean and
     * api.store.enabled set; null means the interceptor is skipped.
     */
    @Autowired(required = false)
    private AuthenticationInterceptor authenticationInterceptor;
    @Autowired(required = false)
    private PermissionInterceptor permissionInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Registered first, so authentication runs before permission, and a false result stops the
        // permission check.
        if (authenticationInterceptor != null) {
            registry.addInterceptor(authenticationInterceptor).addPathPatterns("/**");
        }
        if (permissionInterceptor != null) {
            registry.addInterceptor(permissionInterceptor).addPathPatterns("/**");
        }
    }

    @Override
    public void run(String... args) {
        DefaultExports.initialize();
    }

}
