package com.dravevo.isolutions.cablenotestwo.config;

/**
 * Where the app finds its server. baseUrl is a setting: the system property
 * "cablenotes.baseUrl" overrides the default, which points at this machine.
 */
public class AppConfig {
    public static String baseUrl = System.getProperty("cablenotes.baseUrl", "http://127.0.0.1:8080/cablenotes");

    /** Path of the older receipt calls under baseUrl. */
    public static String apiPath = "v8/cn";
}
