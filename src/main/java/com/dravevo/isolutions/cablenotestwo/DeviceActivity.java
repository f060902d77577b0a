/*
 * onCreate builds the list once from the adapter's bonded devices. It keeps each BluetoothDevice
 * in devices in the same order as its text row in the adapter, so a tapped position maps back to
 * its device. selectDevice writes that device's address through DeviceStorage, rooted at the app's
 * files directory. It shows a toast and finishes only when the write succeeds.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.util.DeviceStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Printer choice: lists the paired (bonded) Bluetooth devices by name and address. Tapping one
 * saves its address as "Cash-Device", where the print paths look for it, and closes the screen.
 * The "MESSAGE" extra, when given, says why the screen was opened.
 */
public class DeviceActivity extends BaseActivity {

    /**
     * Parallel to the adapter's rows: index i here is row i there, because the loop below fills
     * both together.
     */
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_layout);
        setTitle("Select Printer");

        TextView messageTextView = (TextView) findViewById(R.id.deviceMessageTextView);
        // A given extra replaces the layout's text; the no-Bluetooth or no-paired-devices messages
        // below overwrite it in turn.
        String message = getIntent().getStringExtra("MESSAGE");
        if (message != null)
            messageTextView.setText(message);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.device_name);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, so the list stays empty and
        // there is nothing to tap.
        if (bluetoothAdapter == null) {
            messageTextView.setText("Bluetooth is not available on this device");
        } else {
            // Paired devices are listed only while Bluetooth is on.
            if (!bluetoothAdapter.isEnabled())
                bluetoothAdapter.enable();
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                devices.add(device);
                // Each row has two lines, the device name and then its address.
                adapter.add(device.getName() + "\n" + device.getAddress());
            }
            if (devices.isEmpty())
                messageTextView.setText("No paired devices; pair the printer in Bluetooth settings");
        }

        ListView deviceListView = (ListView) findViewById(R.id.deviceListView);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes devices directly because both lists were filled in the same
                // order.
                selectDevice(devices.get(position));
            }
        });
    }

    private void selectDevice(BluetoothDevice device) {
        try {
            // The address is stored under the same key that RePrintActivity reads back before
            // printing.
            new DeviceStorage(getFilesDir().getAbsolutePath()).writeValue("Cash-Device", device.getAddress());
        } catch (IOException e) {
            AppUtils.showError(this, "Unable to save the printer: " + e.getMessage());
            // On a failed write the screen stays open, so the choice can be tried again.
            return;
        }
        Toast.makeText(getApplicationContext(), "Printer selected: " + device.getName(), Toast.LENGTH_SHORT).show();
        finish();
    }
}
