/*
 * Shows the settings layout and wires its select-printer button to start DeviceActivity; this
 * screen reads and saves nothing itself.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Settings: the choice of receipt printer.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        setTitle("Settings");

        // The lookup assumes settings_layout contains selectPrinterButton; without it,
        // findViewById returns null and setting the listener throws.
        findViewById(R.id.selectPrinterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DeviceActivity.class));
            }
        });
    }
}
