/*
 * Boots XiaomaiWebApplication rather than this class, passing the command-line arguments straight
 * through.
 */
package com.zentaro.example;

import com.zentaro.XiaomaiWebApplication;

import org.springframework.boot.SpringApplication;

public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(XiaomaiWebApplication.class, args);
    }
}
