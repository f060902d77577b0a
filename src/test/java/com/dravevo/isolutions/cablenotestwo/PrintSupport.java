package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Steps of the printing tests: a paired printer, the way from Home to a payment, and what the
 * printer received.
 */
class PrintSupport {

    static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Pairs a printer through the Bluetooth shadows. The shadow hands every RFCOMM request the
     * same socket; its bytes go into the returned pipe, which holds a whole receipt because the
     * AsyncTasks (and so the printing) run on the test's own thread.
     */
    static PipedInputStream pairPrinter() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Receipt Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        PipedInputStream sink = new PipedInputStream(1 << 20);
        UUID spp = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        shadowOf(device.createRfcommSocketToServiceRecord(spp)).setOutputStream(new PipedOutputStream(sink));
        return sink;
    }

    /** Everything the printer has received so far, commands included. */
    static String raw(PipedInputStream sink) throws IOException {
        return new String(sink.readNBytes(sink.available()), StandardCharsets.ISO_8859_1);
    }

    /** The printed text: raw bytes without the ESC and GS commands (ESC @ and ESC 2 take 2 bytes). */
    static String text(String raw) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == 0x1B)
                i += (raw.charAt(i + 1) == '@' || raw.charAt(i + 1) == '2') ? 1 : 2;
            else if (c == 0x1D)
                i += 2;
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /** Whether one printed line matches the pattern in full. */
    static boolean hasLine(String text, String regex) {
        return Pattern.compile("(?m)^" + regex + "$").matcher(text).find();
    }

    /** Logs the collector in and opens Home as the login screen does. */
    static HomeActivity home(String code) {
        return next(TestSupport.login("101", code, "secret"), HomeActivity.class);
    }

    /** The activity that from started, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T openFromHome(HomeActivity home, int item, Class<T> type) {
        ((GridView) home.findViewById(R.id.list)).performItemClick(null, item, item);
        return next(home, type);
    }

    /** Settings, Select Printer, and the first paired device. */
    static void choosePrinter(HomeActivity home) {
        SettingsActivity settings = openFromHome(home, 8, SettingsActivity.class);
        settings.findViewById(R.id.selectPrinterButton).performClick();
        chooseFirstDevice(next(settings, DeviceActivity.class));
    }

    static void chooseFirstDevice(DeviceActivity devices) {
        ListView list = devices.findViewById(R.id.deviceListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** iCollection, a search by customer id, and PAY NOW on its first set-top box. */
    static ICashPaymentActivity2 openPayment(HomeActivity home, String customerId) {
        ICashActivity2 search = openFromHome(home, 2, ICashActivity2.class);
        ((EditText) search.findViewById(R.id.customerIdEditText)).setText(customerId);
        search.findViewById(R.id.iCashSearchButton).performClick();
        TestSupport.runTasks();
        ListView boxes = search.findViewById(R.id.stb_list);
        boxes.performItemClick(boxes.getAdapter().getView(0, null, boxes), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = shadowOf(search).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ICashPaymentActivity2.class, intent).setup().get();
    }

    /** Enters the amount and mode (a cheque gets its number, date and bank) and confirms with print. */
    static void payWithPrint(ICashPaymentActivity2 payment, String amount, String mode) {
        ((EditText) payment.findViewById(R.id.iCashAmountText)).setText(amount);
        ((Spinner) payment.findViewById(R.id.iCashPaymentModeSpinner)).setSelection(mode.equals("CASH") ? 0 : 1);
        ((EditText) payment.findViewById(R.id.cashPaymentChequeNo)).setText("CHQ778");
        ((EditText) payment.findViewById(R.id.iCashBankNameText)).setText("Canara Bank");
        ((DatePicker) payment.findViewById(R.id.iCashChequeDatePicker)).updateDate(2026, 11, 20);
        payment.findViewById(R.id.iCashConfirmButton).performClick();
        TestSupport.runTasks();
    }

    /** The message of the latest dialog. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
