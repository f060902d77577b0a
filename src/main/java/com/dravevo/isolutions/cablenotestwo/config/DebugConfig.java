package com.dravevo.isolutions.cablenotestwo.config;

/**
 * With enabled, caught exceptions print their stack traces.
 */
public class DebugConfig {
    public static boolean enabled = true;
}
