package com.dravevo.isolutions.cablenotestwo;

import android.app.Activity;
import android.content.Context;

import com.dravevo.isolutions.cablenotestwo.services.SessionManager;

/**
 * Common base of the app's screens: the choice of collection screen and the saved session.
 */
public class BaseActivity extends Activity {

    /** Preferences file that keeps the session token across restarts. */
    public static final String SESSION_PREFS = "CableNotes.session";

    /** Selects ICashActivity2 rather than the older ICashActivity. */
    private static final boolean NEW_ICASH_ENABLED = true;

    protected boolean isNewICashEnabled() {
        return NEW_ICASH_ENABLED;
    }

    /**
     * Keeps the log-in token in SessionManager and in the saved session.
     */
    protected void saveSession(String token) {
        SessionManager.setToken(token);
        getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    /**
     * Removes the saved session; calls needing AppUtils.getSessionToken() then wait for a new log-in.
     */
    protected void clearSession() {
        getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
