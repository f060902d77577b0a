package com.dravevo.isolutions.cablenotestwo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.config.AppConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.CableServer;

/**
 * Shared test steps: the server replacement on a free loopback port, a log-in through the login
 * screen, and AsyncTasks run to their end.
 */
public class TestSupport {

    /** Starts the server replacement and points the app at it; AsyncTasks then run in place. */
    public static CableServer startServer() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CableServer server = CableServer.start(0);
        AppConfig.baseUrl = server.baseUrl();
        return server;
    }

    /** Runs what the finished tasks posted to the main thread. */
    public static void runTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen, as a collector does. */
    public static LoginActivity login(String tenantId, String code, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tenantIdEditText)).setText(tenantId);
        ((EditText) activity.findViewById(R.id.codeEditText)).setText(code);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        runTasks();
        return activity;
    }

    /** Changes one field of the saved bill collector, as another server set-up would have sent it. */
    public static void setCollectorField(String field, Object value) {
        editJson("_bill_collector", field, value, false);
    }

    /** Changes one field of the saved (first) company. */
    public static void setCompanyField(String field, Object value) {
        editJson("_companies", field, value, true);
    }

    private static void editJson(String key, String field, Object value, boolean array) {
        try {
            SharedPreferences prefs = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("CableNotes.pref", Context.MODE_PRIVATE);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode root = mapper.readTree(prefs.getString(key, null));
            ObjectNode node = (ObjectNode) (array ? root.get(0) : root);
            node.set(field, mapper.valueToTree(value));
            prefs.edit().putString(key, mapper.writeValueAsString(root)).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen's title and the text (or hint) of each visible text view, one a line. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder(String.valueOf(activity.getTitle())).append('\n');
        collectText(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                sb.append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), sb);
            }
        }
    }
}
