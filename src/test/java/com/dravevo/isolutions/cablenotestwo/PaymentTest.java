/*
 * Robolectric tests cover the payment screen that Pay now opens, logged in as BC1 against a local
 * CableServer and paying with Confirm Without Print. Each test opens the search screen for a
 * customer and then ICashPaymentActivity2 for its first box. It then sets the period and
 * payment-mode spinners, fills fields and answers the confirmation prompt. Finally it checks the
 * toast or message, where the screen goes next, and per-period balances on the server.
 * TestSupport.runTasks follows selections and answers so the spinner listeners and the receipt
 * request finish before the assertions.
 */
package com.dravevo.isolutions.cablenotestwo;

import static com.dravevo.isolutions.cablenotestwo.ICashActivity2Test.intent;
import static com.dravevo.isolutions.cablenotestwo.ICashActivity2Test.message;
import static com.dravevo.isolutions.cablenotestwo.ICashActivity2Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.dravevo.isolutions.cablenotestwo.service.ReportService;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.ws.model.v10.ReceiptDetailsOutputV11;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import server.CableServer;

/**
 * The payment screen without print: periods by connection type, its checks, receipts taken on the
 * server, the submission lock, and the ways back.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private CableServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Logs in before every test, after the server starts, so every screen built here runs as
        // collector BC1.
        ICashActivity2Test.login("BC1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The payment screen Pay now opens for the customer's first box. */
    static ICashPaymentActivity2 payNow(ICashActivity2 search) {
        Intent intent = ICashActivity2Test.stbAction(search, 0);
        return Robolectric.buildActivity(ICashPaymentActivity2.class, intent).setup().get();
    }

    /**
     * The IS_FORM_REPORTS extra decides the exit: true finishes with a result code, false goes
     * back by starting the search screen.
     */
    private static ICashPaymentActivity2 pay(String customerNo, boolean fromReports) {
        return payNow(ICashActivity2Test.open(intent(ICashActivity2.class)
                .putExtra("CUSTOMER_NO", customerNo).putExtra("IS_FORM_REPORTS", fromReports)));
    }

    /** The spinner's entries, comma separated. */
    static String items(Activity activity, int id) {
        Spinner spinner = activity.findViewById(id);
        StringBuilder items = new StringBuilder();
        // For example "-- SELECT --, 01-Dec-26 to 31-Dec-26" — the first entry gets no separator.
        for (int i = 0; i < spinner.getCount(); i++) {
            items.append(i > 0 ? ", " : "").append(spinner.getItemAtPosition(i));
        }
        return items.toString();
    }

    static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position, false);
        TestSupport.runTasks();
    }

    static void set(Activity activity, int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
    }

    /** Taps Confirm Without Print and returns the confirmation prompt (or the message shown). */
    static AlertDialog confirmWithoutPrint(Activity activity) {
        // When a check fails the latest dialog is that message instead of the prompt, so callers
        // that need the prompt pass it to yes().
        activity.findViewById(R.id.iCashConfirmWithoutPrintButton).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void yes(AlertDialog prompt) {
        // Checks that the dialog is the confirmation prompt before pressing Yes, so a failed check
        // shows as a message mismatch.
        assertEquals("Submit without print?", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.runTasks();
    }

    @Test
    public void aCashReceiptForThePrepaidCurrentPeriodMovesItsBalanceAndUpdatesTheMobile() {
        ICashActivity2 search = ICashActivity2Test.open(intent(ICashActivity2.class).putExtra("CUSTOMER_NO", "1001"));
        set(search, R.id.mobileNoEditText, "9876500099");
        ICashPaymentActivity2 activity = payNow(search);
        // With two periods there is a placeholder first and no balance until one is chosen;
        // position 1 is the December period, due Rs250.
        assertEquals("-- SELECT --, 01-Dec-26 to 31-Dec-26, 01-Jan-27 to 31-Jan-27", items(activity, R.id.periodSpinner));
        assertEquals("", text(activity, R.id.balanceTextView));
        select(activity, R.id.periodSpinner, 1);
        assertEquals("Rs250", text(activity, R.id.balanceTextView));
        set(activity, R.id.iCashAmountText, "250");
        yes(confirmWithoutPrint(activity));

        assertEquals("Receipt payment successful", ShadowToast.getTextOfLatestToast());
        assertEquals(ICashActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Paying 250 clears period 7001 and leaves 7002 at 300.
        assertEquals(0, server.periodBalance(7001), 0.001);
        assertEquals(300, server.periodBalance(7002), 0.001);

        // Searched again: the new mobile, and with nothing due now only the renewal is offered.
        search = ICashActivity2Test.search(R.id.customerIdEditText, "1001");
        assertEquals("9876500099", text(search, R.id.mobileNoEditText));
        activity = payNow(search);
        // With only one period left there is no placeholder, and its Rs300 balance shows at once.
        assertEquals("01-Jan-27 to 31-Jan-27", items(activity, R.id.periodSpinner));
        assertEquals("Rs300", text(activity, R.id.balanceTextView));
    }

    @Test
    public void aChequeReceiptNeedsNumberAndBankAndReturnsToReports() throws Exception {
        ICashPaymentActivity2 activity = pay("1002", true);
        // Customer 1002's single period is preselected, so its Rs400 balance shows without a
        // selection.
        assertEquals("01-Dec-26 to 31-Dec-26", items(activity, R.id.periodSpinner));
        assertEquals("Rs400", text(activity, R.id.balanceTextView));
        set(activity, R.id.iCashAmountText, "150");
        // Mode position 1 is what the receipt later records as CHEQUE, and choosing it shows the
        // cheque form.
        select(activity, R.id.iCashPaymentModeSpinner, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iCashChequeFormDisplay).getVisibility());

        // The checks run in order: the cheque number first, then the bank name.
        confirmWithoutPrint(activity);
        assertEquals("Cheque/DD/MO No is required", ShadowToast.getTextOfLatestToast());
        set(activity, R.id.cashPaymentChequeNo, "CH77");
        confirmWithoutPrint(activity);
        assertEquals("Bank Name is required", ShadowToast.getTextOfLatestToast());
        set(activity, R.id.iCashBankNameText, "State Bank");
        ((DatePicker) activity.findViewById(R.id.iCashChequeDatePicker)).updateDate(2026, 11, 20);
        yes(confirmWithoutPrint(activity));

        // Opened from reports, the screen finishes with RESULT_OK; the period falls from 400 to
        // 250 after paying 150.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(250, server.periodBalance(7003), 0.001);
        ReceiptDetailsOutputV11 receipt = new ReportService(activity).getLastReceiptDetailsForMobile(AppUtils.getDeviceId());
        assertEquals(150, receipt.getReceiptAmount());
        assertEquals("CHEQUE", receipt.getPaymentMode());
        assertEquals("CH77", receipt.getChequeOrDdOrMoNo());
        assertEquals("State Bank", receipt.getBankName());
        assertEquals(LocalDate.of(2026, 12, 20).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                receipt.getChequeOrDdOrMoDate());
    }

    @Test
    public void confirmRefusesAMissingPeriodAndAnEmptyZeroOrDecimalAmount() {
        ICashPaymentActivity2 activity = pay("1001", false);
        // Each check fails in order: no period, then an empty amount, then zero.
        confirmWithoutPrint(activity);
        assertEquals("Please select period for which customer is paying amount", message());
        // Position 2 is the January period, due Rs300.
        select(activity, R.id.periodSpinner, 2);
        assertEquals("Rs300", text(activity, R.id.balanceTextView));
        confirmWithoutPrint(activity);
        assertEquals("Amount is required", message());
        set(activity, R.id.iCashAmountText, "0");
        confirmWithoutPrint(activity);
        assertEquals("Amount should be greater than zero", message());
        set(activity, R.id.iCashAmountText, "12.5");
        // "12.5" fails integer parsing behind both confirm buttons, and the message is the parse
        // exception text.
        activity.findViewById(R.id.iCashConfirmButton).performClick();
        assertEquals("For input string: \"12.5\"", message());
        confirmWithoutPrint(activity);
        assertEquals("For input string: \"12.5\"", message());
        // After a failed check both confirm buttons stay enabled and nothing is charged, so 7002
        // is still 300.
        assertTrue(activity.findViewById(R.id.iCashConfirmButton).isEnabled());
        assertTrue(activity.findViewById(R.id.iCashConfirmWithoutPrintButton).isEnabled());
        assertEquals(300, server.periodBalance(7002), 0.001);
    }

    @Test
    public void noCancelAndBackLeaveWithoutAReceipt() {
        ICashPaymentActivity2 activity = pay("1001", false);
        select(activity, R.id.periodSpinner, 1);
        set(activity, R.id.iCashAmountText, "100");
        AlertDialog prompt = confirmWithoutPrint(activity);
        // Cancel is disabled while the prompt is open, and No re-enables it.
        assertFalse(activity.findViewById(R.id.iCashCancelButton).isEnabled());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.runTasks();
        assertTrue(activity.findViewById(R.id.iCashCancelButton).isEnabled());
        activity.findViewById(R.id.iCashCancelButton).performClick();
        // Without the reports flag, Cancel starts the search screen and the payment screen is left
        // open.
        assertEquals(ICashActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        ICashPaymentActivity2 fromReports = pay("1002", true);
        // Back from the reports path finishes with RESULT_CANCELED, and neither period's balance
        // moved.
        fromReports.onBackPressed();
        assertTrue(fromReports.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fromReports).getResultCode());
        assertEquals(250, server.periodBalance(7001), 0.001);
        assertEquals(400, server.periodBalance(7003), 0.001);
    }

    @Test
    public void aSecondYesWhileTheRequestRunsTakesNoSecondReceipt() {
        ICashPaymentActivity2 activity = pay("1001", false);
        select(activity, R.id.periodSpinner, 1);
        set(activity, R.id.iCashAmountText, "100");
        AlertDialog prompt = confirmWithoutPrint(activity);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Yes is pressed twice before the request runs, and 250 − 100 = 150 proves only one
        // receipt was taken.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.runTasks();
        assertEquals(150, server.periodBalance(7001), 0.001);
    }
}
