/*
 * Supplies fallback validator beans. Each factory method runs only when no other bean of its type
 * is defined, so the interceptors always receive a validator. Each default validator accepts every
 * request.
 */
package com.zentaro;

import com.zentaro.auth.AuthenticationValidator;
import com.zentaro.auth.DefaultAuthenticationValidator;
import com.zentaro.permission.DefaultPermissionValidator;
import com.zentaro.permission.PermissionValidator;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RequestConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public AuthenticationValidator authenticationValidator() {
        return new DefaultAuthenticationValidator();
    }

    @Bean
    @ConditionalOnMissingBean
    public PermissionValidator permissionValidator() {
        return new DefaultPermissionValidator();
    }
}
