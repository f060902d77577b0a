/*
 * Drives the app under Robolectric from Home to a payment of customer 1002 confirmed with print,
 * using the PrintSupport steps against a CableServer that each test starts and stops. Without a
 * saved printer, the payment opens DeviceActivity with its message. Picking the first bonded
 * device there stores its address, and confirm then succeeds. When the stored choice can't be
 * read, or the collector's printer type isn't supported, a dialog reports it, and the server's
 * balance for period 7003 stays at 400.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.util.DeviceStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PipedInputStream;

import server.CableServer;

/**
 * Confirm with print without a chosen printer, the choice of printer, and the printer types
 * the app can't print on.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintPathsTest {

    /**
     * A fresh server per test, started in setUp and stopped in tearDown, so balances start over
     * each time.
     */
    private CableServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutSavedPrinterDeviceActivityOpensAndChoosingOneSavesIt() throws Exception {
        // Bonds a printer without choosing one in Settings, so no address is saved yet.
        PrintSupport.pairPrinter();
        HomeActivity home = PrintSupport.home("BC1");
        ICashPaymentActivity2 payment = PrintSupport.openPayment(home, "1002");
        PrintSupport.payWithPrint(payment, "250", "CASH");

        // The payment started DeviceActivity instead of printing; its intent carries the reason as
        // the MESSAGE extra.
        Intent intent = shadowOf(payment).getNextStartedActivity();
        assertEquals("Device is not paired", intent.getStringExtra("MESSAGE"));
        // Built from that intent, so the screen can show the extra.
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        assertEquals("Device is not paired", ((TextView) devices.findViewById(R.id.deviceMessageTextView)).getText().toString());
        ListView list = devices.findViewById(R.id.deviceListView);
        // Each row shows the device name set by pairPrinter, then its address on a second line.
        assertEquals("Receipt Printer\n" + PrintSupport.ADDRESS, list.getAdapter().getItem(0));

        PrintSupport.chooseFirstDevice(devices);
        // A new DeviceStorage on the same files dir reads the address back, showing it was written
        // to storage under "Cash-Device".
        assertEquals(PrintSupport.ADDRESS, new DeviceStorage(devices.getFilesDir().getAbsolutePath()).readValue("Cash-Device"));
        assertTrue(devices.isFinishing());

        // Back on the payment, confirm takes and prints the receipt.
        assertTrue(payment.findViewById(R.id.iCashConfirmButton).isEnabled());
        payment.findViewById(R.id.iCashConfirmButton).performClick();
        // Runs the queued AsyncTasks, so the receipt is created and printed before the assertions.
        TestSupport.runTasks();
        assertEquals("Receipt payment successful", ShadowToast.getTextOfLatestToast());
        // 400 owed less the 250 paid leaves 150.
        assertEquals(150, server.periodBalance(7003), 0.001);
    }

    @Test
    public void anUnreadablePrinterChoiceIsShownAndConfirmStaysOpen() throws Exception {
        HomeActivity home = PrintSupport.home("BC1");
        // A directory where the choice file is expected, so reading the choice fails.
        assertTrue(new File(home.getFilesDir(), "device.properties").mkdirs());
        ICashPaymentActivity2 payment = PrintSupport.openPayment(home, "1002");
        PrintSupport.payWithPrint(payment, "250", "CASH");
        // The message is also the assertion's failure text, to show what the dialog said instead.
        assertTrue(PrintSupport.dialogMessage(), PrintSupport.dialogMessage().contains("device.properties"));
        assertTrue(payment.findViewById(R.id.iCashConfirmButton).isEnabled());
        // No receipt was taken, so the 400 is unchanged.
        assertEquals(400, server.periodBalance(7003), 0.001);
    }

    @Test
    public void unsupportedPrinterTypesEndWithTheirError() throws Exception {
        // The pipe is kept to check that no bytes were sent.
        PipedInputStream printer = PrintSupport.pairPrinter();
        HomeActivity home = PrintSupport.home("BC1");
        // A printer is chosen, so each payment gets as far as checking the printer type.
        PrintSupport.choosePrinter(home);
        for (String type : new String[]{"Analogic_Thermal", "Coinel_Thermal", "Softland_DotMatrix"}) {
            TestSupport.setCollectorField("printerType", type);
            // A new payment screen for each type.
            PrintSupport.payWithPrint(PrintSupport.openPayment(home, "1002"), "100", "CASH");
            assertEquals(type + " is not supported yet in CableNotes-2.0", PrintSupport.dialogMessage());
        }
        // An empty string: not one byte, commands included, reached the socket across the three
        // types.
        assertEquals("", PrintSupport.raw(printer));
        // No receipt was taken for the payments reported as failed.
        assertEquals(400, server.periodBalance(7003), 0.001);
    }
}
