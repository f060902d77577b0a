package com.dravevo.isolutions.cablenotestwo.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Tracks the device's location for the whole app. {@link #start()} asks the LocationManager for
 * GPS and network updates once, however often it is called, and keeps the latest fix; the payment
 * screens put {@link #getLastLocation()} into the receipt input and PollReceiver sends it to the
 * server.
 */
public class LocationProvider implements LocationListener {

    private static final String TAG = LocationProvider.class.getSimpleName();
    /** Least time between updates, in milliseconds. */
    private static final long MIN_TIME_MILLIS = 60 * 1000;
    /** Least distance between updates, in metres. */
    private static final float MIN_DISTANCE_METRES = 10;

    private static LocationProvider instance;

    private final Context context;
    private Location lastLocation;
    private boolean started;

    private LocationProvider(Context context) {
        this.context = context;
    }

    /**
     * The one instance for the application that the given context belongs to (a new application
     * object, as in a new process, gets a new instance).
     */
    public static synchronized LocationProvider getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new LocationProvider(appContext);
        }
        return instance;
    }

    /**
     * Requests updates from the GPS and network providers on the main looper. Only the first call
     * that gets through does so; a provider that is missing or not permitted is skipped, and when
     * none could be asked, a later call tries again.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        LocationManager locationManager = getLocationManager();
        if (locationManager == null) {
            return;
        }
        started = request(locationManager, LocationManager.GPS_PROVIDER);
        started = request(locationManager, LocationManager.NETWORK_PROVIDER) || started;
    }

    private boolean request(LocationManager locationManager, String provider) {
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METRES,
                    this, Looper.getMainLooper());
            return true;
        } catch (SecurityException e) {
            Log.e(TAG, "No permission for " + provider + " location", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No " + provider + " location provider", e);
        }
        return false;
    }

    /**
     * The latest location received since {@link #start()}, else the newer of the GPS and network
     * providers' last known locations; null when there is none.
     */
    public synchronized Location getLastLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        LocationManager locationManager = getLocationManager();
        if (locationManager == null) {
            return null;
        }
        Location gps = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
        Location network = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
        if (gps == null) {
            return network;
        }
        if (network == null || gps.getTime() >= network.getTime()) {
            return gps;
        }
        return network;
    }

    private Location lastKnown(LocationManager locationManager, String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            Log.e(TAG, "No permission for " + provider + " location", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No " + provider + " location provider", e);
        }
        return null;
    }

    private LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
