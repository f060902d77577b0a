/*
 * Tests the re-print screen opened as item 6 of Home's grid. payWithoutPrint creates receipts
 * through confirm without print, and assertReprinted reads the printer pipe after a re-print. Two
 * payments of 100 and 250 against 400 owed give receipts 1 and 2. Receipt 2, the last one,
 * re-prints as 350 paid with 50 left, and receipt 1, asked for by number, as 100 paid with 300
 * left. Without a chosen printer the screen opens DeviceActivity. An empty receipt no or an
 * unsupported printer type gets a dialog, and nothing is printed.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;

import server.CableServer;

/**
 * Re-print from Home: the last receipt, one by receipt no, and the paths that print nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RePrintActivityTest {

    /**
     * Started fresh for each test, so receipt numbers begin at 1.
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

    /** Pays an amount of customer 1002's 400 with confirm without print. */
    private void payWithoutPrint(HomeActivity home, String amount) {
        ICashPaymentActivity2 payment = PrintSupport.openPayment(home, "1002");
        ((EditText) payment.findViewById(R.id.iCashAmountText)).setText(amount);
        // This button asks for confirmation before it saves; the dialog's positive button accepts.
        payment.findViewById(R.id.iCashConfirmWithoutPrintButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The receipt is created by a queued task, which must run before the next payment is
        // opened.
        TestSupport.runTasks();
    }

    /** The re-printed receipt shows the total paid and the balance as the receipt left them. */
    private static void assertReprinted(PipedInputStream printer, String receiptNo, String paid, String balance)
            throws Exception {
        assertEquals("Receipt re-printed", ShadowToast.getTextOfLatestToast());
        // Drops the ESC and GS command bytes and collapses runs of spaces, so the patterns allow
        // one optional space before the colon.
        String text = PrintSupport.text(PrintSupport.raw(printer)).replaceAll(" +", " ");
        assertTrue(text, text.contains("RE-PRINT RECEIPT DETAILS"));
        assertTrue(text, PrintSupport.hasLine(text, "RECEIPT NO ?: " + receiptNo));
        assertTrue(text, PrintSupport.hasLine(text, "TOTAL PAYMENT ?: Rs " + paid));
        assertTrue(text, PrintSupport.hasLine(text, "BALANCE ?: Rs " + balance));
        // A re-print shows TOTAL PAYMENT and BALANCE, not the REMAINING BALANCE line of a first
        // print.
        assertFalse(text, text.contains("REMAINING BALANCE"));
    }

    @Test
    public void reprintsTheLastReceiptAndOneByNumber() throws Exception {
        PipedInputStream printer = PrintSupport.pairPrinter();
        HomeActivity home = PrintSupport.home("BC1");
        PrintSupport.choosePrinter(home);
        // Becomes receipt 1, leaving 300.
        payWithoutPrint(home, "100");
        // Becomes receipt 2: 100 + 250 = 350 paid, leaving 50.
        payWithoutPrint(home, "250");

        RePrintActivity reprint = PrintSupport.openFromHome(home, 6, RePrintActivity.class);
        reprint.findViewById(R.id.lastReceiptButton).performClick();
        TestSupport.runTasks();
        // The last receipt is number 2: 350 paid and 400 - 350 = 50 left.
        assertReprinted(printer, "2", "350.00", "50.00");

        // The shadow keeps one socket, closed by that print: a new one for the next.
        ShadowBluetoothDevice.reset();
        // Later reads must use the new pipe, since the first one belongs to the closed socket.
        printer = PrintSupport.pairPrinter();
        // The print by number also covers a second printer type.
        TestSupport.setCollectorField("printerType", "Softland_Thermal_New");
        ((EditText) reprint.findViewById(R.id.receiptNoEdit)).setText("1");
        reprint.findViewById(R.id.reprintButton).performClick();
        TestSupport.runTasks();
        // Receipt 1 keeps the figures it left behind (100 paid, 300 left), not today's 50.
        assertReprinted(printer, "1", "100.00", "300.00");
    }

    @Test
    public void printsNothingWithoutNumberPrinterOrSupportedType() throws Exception {
        PipedInputStream printer = PrintSupport.pairPrinter();
        HomeActivity home = PrintSupport.home("BC1");
        // Opened before any printer is chosen.
        RePrintActivity reprint = PrintSupport.openFromHome(home, 6, RePrintActivity.class);
        reprint.findViewById(R.id.lastReceiptButton).performClick();
        // With no saved printer, the click starts DeviceActivity directly, so no tasks have to run
        // first.
        Intent intent = shadowOf(reprint).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Device is not paired", intent.getStringExtra("MESSAGE"));

        PrintSupport.choosePrinter(home);
        // The receipt no field is still empty.
        reprint.findViewById(R.id.reprintButton).performClick();
        assertEquals("Receipt No required", PrintSupport.dialogMessage());

        TestSupport.setCollectorField("printerType", "Coinel_Thermal");
        reprint.findViewById(R.id.lastReceiptButton).performClick();
        TestSupport.runTasks();
        assertEquals("Coinel_Thermal is not supported yet in CableNotes-2.0", PrintSupport.dialogMessage());
        // None of the three attempts sent any bytes to the printer.
        assertEquals("", PrintSupport.raw(printer));
    }
}
