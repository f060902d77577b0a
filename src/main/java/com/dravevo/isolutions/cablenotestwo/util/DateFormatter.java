package com.dravevo.isolutions.cablenotestwo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers for dates, amounts and fixed-width receipt columns, and the saved app versions.
 */
public class DateFormatter {

    private static final String PREFS = "CableNotes.pref";

    /** A null date gives "". */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String format(Date date) {
        return format(date, "dd-MMM-yyyy");
    }

    /** Cuts the text to at most width characters; null gives "". */
    public static String fit(String text, int width) {
        if (text == null) {
            return "";
        }
        return text.length() > width ? text.substring(0, width) : text;
    }

    /** Pads with spaces, or cuts, to exactly width characters, so that table columns line up. */
    public static String padRight(String text, int width) {
        String s = fit(text, width);
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Two decimals, right-aligned in the 8-column rate field: 40 gives "   40.00". */
    public static String formatAmount(double amount) {
        return String.format(Locale.ENGLISH, "%8.2f", amount);
    }

    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static int getSavedAppVersion(Context context) {
        return prefs(context).getInt("_app_version", 0);
    }

    public static void saveAppVersion(Context context, int version) {
        prefs(context).edit().putInt("_app_version", version).commit();
    }

    public static void savePreviousAppVersion(Context context, int version) {
        prefs(context).edit().putInt("_previous_app_version", version).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
