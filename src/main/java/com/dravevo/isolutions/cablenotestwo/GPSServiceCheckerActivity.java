/*
 * onCreate looks up the four status views and wires the settings button. onResume then rebuilds
 * all four texts every time it runs. The overall location state comes from
 * HomeActivity.isLocationEnabled(), the GPS and network states from LocationManager, and the last
 * fix from the LocationProvider singleton.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.services.LocationProvider;

import java.util.Locale;

/**
 * Help: shows whether location is on, the state of the GPS and network providers and the last
 * known location, with a button to the system's location settings. The text is refreshed on every
 * resume, so it is current after coming back from the settings.
 */
public class GPSServiceCheckerActivity extends BaseActivity {

    private TextView locationStatusText;
    private TextView gpsProviderText;
    private TextView networkProviderText;
    private TextView lastLocationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps_checker_layout);
        setTitle("Help");
        locationStatusText = (TextView) findViewById(R.id.locationStatusTextView);
        gpsProviderText = (TextView) findViewById(R.id.gpsProviderTextView);
        networkProviderText = (TextView) findViewById(R.id.networkProviderTextView);
        lastLocationText = (TextView) findViewById(R.id.lastLocationTextView);
        Button settingsButton = (Button) findViewById(R.id.locationSettingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location settings; coming back resumes this screen, so onResume
                // shows any change made there.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up on each resume rather than kept in a field, because only this method uses it.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationStatusText.setText("Location: " + onOff(HomeActivity.isLocationEnabled()));
        gpsProviderText.setText("GPS provider: "
                + onOff(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)));
        networkProviderText.setText("Network provider: "
                + onOff(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));

        // Null until a location has been obtained, which is shown as "not known yet" rather than
        // as numbers.
        Location location = LocationProvider.getInstance(this).getLastLocation();
        if (location == null) {
            lastLocationText.setText("Last location: not known yet");
        } else {
            // Locale.US keeps a dot as the decimal separator whatever the device language.
            // Coordinates get six decimals and accuracy whole metres, e.g. "Last location:
            // 12.345678, 76.543210 (accuracy 15 m)".
            lastLocationText.setText(String.format(Locale.US,
                    "Last location: %.6f, %.6f (accuracy %.0f m)",
                    location.getLatitude(), location.getLongitude(), location.getAccuracy()));
        }
    }

    /**
     * Turns a provider or location flag into the ON/OFF word used in each status line.
     */
    private static String onOff(boolean on) {
        return on ? "ON" : "OFF";
    }
}
