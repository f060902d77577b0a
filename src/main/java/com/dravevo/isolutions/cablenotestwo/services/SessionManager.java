package com.dravevo.isolutions.cablenotestwo.services;

/**
 * Holds the log-in token for the running app.
 */
public class SessionManager {
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        SessionManager.token = token;
    }

    public static void clear() {
        token = null;
    }
}
