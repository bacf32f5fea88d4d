/*
 * Shared Spring Boot setup that scans every com.zentaro package and serves the Prometheus default
 * registry at /metrics. Because the class is abstract, a concrete subclass is the one that gets
 * booted.
 */
package com.zentaro;

import io.prometheus.client.exporter.MetricsServlet;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 服务的基础应用, 抽象类以免被扫描为第二个bean
 */
@SpringBootApplication(scanBasePackages = "com.zentaro")
public abstract class BaseWebApplication implements WebMvcConfigurer {

    /**
     * Prometheus默认CollectorRegistry中的指标, 包括DefaultExports注册的JVM指标
     */
    @Bean
    public ServletRegistrationBean<MetricsServlet> metricsServlet() {
        // Registered as its own servlet rather than a controller, so /metrics bypasses the
        // DispatcherServlet.
        return new ServletRegistrationBean<>(new MetricsServlet(), "/metrics");
    }
}
