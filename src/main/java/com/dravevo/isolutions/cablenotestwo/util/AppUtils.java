package com.dravevo.isolutions.cablenotestwo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dravevo.isolutions.cablenotestwo.BaseActivity;
import com.dravevo.isolutions.cablenotestwo.ISolutionsApplication;
import com.dravevo.isolutions.cablenotestwo.services.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Dialogs, device ids, the session token, and the time-zone and network checks.
 */
public class AppUtils {

    private static final String PREFS = "CableNotes.pref";
    private static final String DEVICE_ID = "_device_id";
    /** India Standard Time, +5:30. */
    private static final int IST_OFFSET_MILLIS = (5 * 60 + 30) * 60 * 1000;

    public static void showMessage(Context context, String message) {
        showDialog(context, "Message", message);
    }

    public static void showError(Context context, String message) {
        showDialog(context, "Error", message);
    }

    private static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).create().show();
    }

    /** A dialog whose button opens the given screen; Cancel only closes it. */
    public static void showActionDialog(Context context, String title, String message, String buttonText, Intent intent) {
        actionDialog(context, title, message, buttonText, intent).setNegativeButton("Cancel", null).create().show();
    }

    /** Like showActionDialog, but it cannot be dismissed other than by opening the settings. */
    public static void showSettingsDialog(Context context, String title, String message, String buttonText, Intent intent) {
        actionDialog(context, title, message, buttonText, intent).setCancelable(false).create().show();
    }

    private static AlertDialog.Builder actionDialog(final Context context, String title, String message, String buttonText, final Intent intent) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * The app's own id, made once and kept until reset, followed by the platform's ANDROID_ID when
     * there is one.
     */
    public static List<String> getDeviceIds() {
        Context context = ISolutionsApplication.getInstance();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_ID, id).commit();
        }
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            ids.add(androidId);
        }
        return ids;
    }

    public static String getDeviceId() {
        return getDeviceIds().get(0);
    }

    /** Forgets the app's own id; with regenerate a new one is made at once. */
    public static void resetDeviceIds(boolean regenerate) {
        ISolutionsApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().remove(DEVICE_ID).commit();
        if (regenerate) {
            getDeviceIds();
        }
    }

    /** The log-in token: held by SessionManager, else read back from the saved session. */
    public static String getSessionToken() {
        if (SessionManager.getToken() == null) {
            SessionManager.setToken(ISolutionsApplication.getInstance()
                    .getSharedPreferences(BaseActivity.SESSION_PREFS, Context.MODE_PRIVATE).getString("token", null));
        }
        return SessionManager.getToken();
    }

    public static boolean isValidTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        return zone.getRawOffset() == IST_OFFSET_MILLIS && !zone.useDaylightTime();
    }

    public static boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ISolutionsApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True for a message of a failed connection rather than a server's answer. */
    public static boolean isConnectionError(String message) {
        return message != null && (message.contains("I/O error") || message.contains("Connection refused")
                || message.contains("ConnectException") || message.contains("timed out")
                || message.contains("UnknownHost"));
    }
}
