/*
 * Sends the device's last known position to the server on a repeating alarm. schedule sets the
 * alarm once, skipping the work when a matching PendingIntent already exists. onReceive loads the
 * logged-in collector and the last location, and stops if either is missing. It then calls goAsync
 * and hands the POST to SendLocationTask, so the network call runs off the main thread. The
 * broadcast stays open until onPostExecute finishes it.
 */
package com.dravevo.isolutions.cablenotestwo.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.dravevo.isolutions.cablenotestwo.data.BillCollectorLoader;
import com.dravevo.isolutions.cablenotestwo.service.LocationApi;
import com.dravevo.isolutions.cablenotestwo.ws.model.BillCollectorV8;

/**
 * Wakes every 15 minutes (HomeActivity schedules it) and sends LocationProvider's last location,
 * with the collector's token, to the server. Nothing is sent when there is no location yet or no
 * collector has logged in.
 */
@SuppressWarnings("deprecation")
public class PollReceiver extends BroadcastReceiver {

    private static final String TAG = PollReceiver.class.getSimpleName();
    /**
     * With setInexactRepeating the system may shift or batch wake-ups around this interval.
     */
    private static final long INTERVAL_MILLIS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /**
     * Sets the repeating alarm that calls this receiver, unless it is already set.
     */
    public static void schedule(Context context) {
        Intent intent = new Intent(context, PollReceiver.class);
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null, creating nothing; a
        // non-null result is taken to mean the alarm is already set.
        if (PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Counts from boot and wakes the device; at elapsed time 1,000,000 ms the first alarm is
        // due near 1,900,000 ms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INTERVAL_MILLIS, INTERVAL_MILLIS, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is used because LocationProvider keys its single instance on it.
        Context appContext = context.getApplicationContext();
        BillCollectorV8 collector = new BillCollectorLoader(appContext).getBillCollector();
        // start is not called here, so this may come only from the providers' last known fixes.
        Location location = LocationProvider.getInstance(appContext).getLastLocation();
        if (collector == null || collector.getToken() == null || location == null) {
            return;
        }
        // goAsync keeps the broadcast alive after onReceive returns; it must be finished once the
        // send ends.
        new SendLocationTask(appContext, collector.getToken(), location, goAsync()).execute();
    }

    /**
     * Sends one location off the main thread and then ends the broadcast (when the system
     * delivered it).
     */
    private static class SendLocationTask extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final String token;
        private final Location location;
        private final PendingResult pendingResult;

        SendLocationTask(Context context, String token, Location location, PendingResult pendingResult) {
            this.context = context;
            this.token = token;
            this.location = location;
            this.pendingResult = pendingResult;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // sendLocation checks the network itself; any failure is only logged, and the next
                // alarm tries again.
                new LocationApi(context).sendLocation(token, location.getLatitude(),
                        location.getLongitude(), location.getAccuracy());
            } catch (Exception e) {
                Log.e(TAG, "Location not sent", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // finish is reached after both a successful and a failed send, since doInBackground
            // catches every exception.
            if (pendingResult != null) {
                pendingResult.finish();
            }
        }
    }
}
