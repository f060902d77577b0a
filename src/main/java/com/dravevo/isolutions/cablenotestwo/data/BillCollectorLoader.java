/*
 * Stores the logged-in bill collector as one JSON string in the private CableNotes.pref
 * preferences. It is written by save and parsed back by getBillCollector, using a mapper shared
 * with CompanyLoader.
 */
package com.dravevo.isolutions.cablenotestwo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravevo.isolutions.cablenotestwo.ws.model.BillCollectorV8;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Keeps the logged-in bill collector as JSON in the app's preferences.
 */
public class BillCollectorLoader {

    static final String PREFS = "CableNotes.pref";
    /**
     * Ignoring unknown properties lets JSON saved with fields the model no longer has still load
     * instead of failing.
     */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final String KEY = "_bill_collector";

    private final SharedPreferences preferences;

    public BillCollectorLoader(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved collector, or null before the first log-in. */
    public BillCollectorV8 getBillCollector() {
        String json = preferences.getString(KEY, null);
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, BillCollectorV8.class);
        } catch (IOException e) {
            // Stored text that no longer parses surfaces as an unchecked IllegalStateException,
            // not as null.
            throw new IllegalStateException(e);
        }
    }

    public void save(BillCollectorV8 billCollector) {
        try {
            // commit writes synchronously, so a read right after save sees the new value.
            preferences.edit().putString(KEY, MAPPER.writeValueAsString(billCollector)).commit();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
