/*
 * Empty configuration class that declares no beans or settings.
 */
package com.zentaro.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class ApplicationConfiguration {}
