/*
 * Drives iCollection against the test server: it types an id into the customer id or user id
 * field, taps Search, runs pending tasks, and reads the account fields, the set-top box row and
 * any dialogs or toasts. Several helpers are package-visible, and DueListTest reuses login, open
 * and message. Each test logs in as BC1 first; some log in again as BC2, whose permissions and
 * checks differ.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import server.CableServer;

/**
 * iCollection: the customer search and its error paths, the set-top box rows and their actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ICashActivity2Test {

    /**
     * Prefix of the web page opened by the bill and history actions; the tests append a path, the
     * box id and the token.
     */
    private static final String CRM = "https://crm.example/2.1/mobile-crm/index.html#/";

    private CableServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Every test starts logged in as BC1, and tests that need BC2 log in again over it.
        login("BC1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs the collector in and takes Home, which the login screen opens, off the started list. */
    static void login(String code) {
        // The started intent is taken off the queue, so the next getNextStartedActivity call sees
        // only what the test itself triggers.
        shadowOf(TestSupport.login("101", code, "secret")).getNextStartedActivity();
    }

    static Intent intent(Class<?> screen) {
        // Builds an explicit intent with no extras, as Home sends when opening the screen.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Opens iCollection with the intent a caller sends; a CUSTOMER_NO is searched at once. */
    static ICashActivity2 open(Intent intent) {
        ICashActivity2 activity = Robolectric.buildActivity(ICashActivity2.class, intent).setup().get();
        // With CUSTOMER_NO the search starts at once; running tasks lets its reply land before the
        // test reads the screen.
        TestSupport.runTasks();
        return activity;
    }

    /** Types the id into the field and taps Search. */
    static ICashActivity2 search(ICashActivity2 activity, int field, String id) {
        ((EditText) activity.findViewById(field)).setText(id);
        // The lookup runs as posted work, which the next line runs.
        activity.findViewById(R.id.iCashSearchButton).performClick();
        TestSupport.runTasks();
        return activity;
    }

    static ICashActivity2 search(int field, String id) {
        return search(open(intent(ICashActivity2.class)), field, id);
    }

    /** Taps the first set-top box row and picks the action (0 pay, 1 bill, 2 history, 3 copy). */
    static Intent stbAction(ICashActivity2 activity, int action) {
        ListView list = activity.findViewById(R.id.stb_list);
        // Clicks row 0 using a real row view built by the adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Picks the action by its index in the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        // Returns null when the action started nothing, as with a refusal, a validation message or
        // copy.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String message() {
        // Reads the newest dialog, so it must be called right after the action that showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row(ICashActivity2 activity) {
        // Reads the text of the first box row.
        return (String) ((ListView) activity.findViewById(R.id.stb_list)).getAdapter().getItem(0);
    }

    @Test
    public void searchByCustomerIdShowsTheAccountAndItsBoxRow() {
        ICashActivity2 activity = search(R.id.customerIdEditText, "1001");
        assertEquals("Arun", text(activity, R.id.consumerNameEditText));
        assertEquals("9876500001", text(activity, R.id.mobileNoEditText));
        assertEquals("Prepaid", text(activity, R.id.connectionTypeTextView));
        // The row gives card and box numbers, status and rental, then a blank line and one line
        // per period with its amount; this prepaid customer has two periods.
        assertEquals("SC No: SC5001\nSTB No: STB5001\nStatus: Active\nMonthly Rental: Rs300\n\n"
                + "[01-Dec-26 to 31-Dec-26]: Rs250\n[01-Jan-27 to 31-Jan-27]: Rs300\n", row(activity));
        // A found account enables proceed and shows the editable name area.
        assertTrue(activity.findViewById(R.id.cashProceedButton).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nameEditableLayout).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchByUserDefinedIdShowsOnlyThePostpaidCurrentPeriod() {
        ICashActivity2 activity = search(R.id.userDefinedIdEditText, "U1002");
        assertEquals("Bala", text(activity, R.id.consumerNameEditText));
        assertEquals("Postpaid", text(activity, R.id.connectionTypeTextView));
        // The row text doubles as the failure message, so a mismatch prints it; this postpaid
        // customer has a single period.
        assertTrue(row(activity), row(activity).endsWith("\n\n[01-Dec-26 to 31-Dec-26]: Rs400\n"));
    }

    @Test
    public void unknownAndNonNumericIdsShowTheirErrorAndClearTheAccount() {
        ICashActivity2 activity = search(R.id.customerIdEditText, "1001");
        // A second search for an unknown id must clear what the first search showed.
        search(activity, R.id.customerIdEditText, "9999");
        // The dialog shows the server's HTTP status line.
        assertEquals("404 Not Found", message());
        assertEquals("", text(activity, R.id.consumerNameEditText));
        assertEquals(0, ((ListView) activity.findViewById(R.id.stb_list)).getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.cashProceedButton).isEnabled());

        search(activity, R.id.customerIdEditText, "12a");
        // A non-numeric id fails number parsing, and the NumberFormatException message is shown
        // unchanged.
        assertEquals("For input string: \"12a\"", message());
    }

    @Test
    public void payNowChecksAChangedMobileAndName() {
        ICashActivity2 activity = search(R.id.customerIdEditText, "1001");
        Intent pay = stbAction(activity, 0);
        assertEquals(ICashPaymentActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("1001", pay.getStringExtra("connectionNo"));
        // With mobile and name unchanged, updateCustomer is false.
        assertFalse(pay.getBooleanExtra("updateCustomer", true));
        assertTrue(pay.getBooleanExtra("payAndRenew", false));
        assertFalse(pay.hasExtra("IS_FROM_REPORTS"));

        EditText mobile = activity.findViewById(R.id.mobileNoEditText);
        // A mobile starting with 0 is refused before payment; the next case tries 8 digits.
        mobile.setText("0987650001");
        assertNull(stbAction(activity, 0));
        assertEquals("Mobile no should not start with zero..!!", message());
        mobile.setText("98765000");
        assertNull(stbAction(activity, 0));
        assertEquals("Mobile no should 10 digits..!!", message());

        // A valid changed number turns updateCustomer on and carries the new number in mobileNo.
        mobile.setText("9876500099");
        pay = stbAction(activity, 0);
        assertTrue(pay.getBooleanExtra("updateCustomer", false));
        assertEquals("9876500099", pay.getStringExtra("mobileNo"));

        ((EditText) activity.findViewById(R.id.consumerNameEditText)).setText("");
        assertNull(stbAction(activity, 0));
        // An empty name is refused as well.
        assertEquals("Name required..!!", message());
    }

    @Test
    public void viewBillAndBillHistoryOpenTheWebPageWithTheTokenAndCopyTakesTheSmartCardNo() {
        ICashActivity2 activity = search(R.id.customerIdEditText, "1001");
        String token = AppUtils.getSessionToken();
        Intent bill = stbAction(activity, 1);
        assertEquals(WebViewActivity.class.getName(), bill.getComponent().getClassName());
        // The bill and history URLs use the paths viewbill and stbbills, followed by the box id
        // 5001 and the token.
        assertEquals(CRM + "viewbill/5001?token=" + token, bill.getStringExtra("WEB_URL"));
        assertEquals(CRM + "stbbills/5001?token=" + token, stbAction(activity, 2).getStringExtra("WEB_URL"));

        // Copy starts no screen and puts the smart card number on the clipboard.
        assertNull(stbAction(activity, 3));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SC5001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void viewBillAndBillHistoryAreRefusedWithoutTheirPermissions() {
        // BC2 has neither permission, so both actions only show toasts.
        login("BC2");
        ICashActivity2 activity = search(R.id.customerIdEditText, "1001");
        assertNull(stbAction(activity, 1));
        assertEquals("Permission denied for View Bill", ShadowToast.getTextOfLatestToast());
        assertNull(stbAction(activity, 2));
        assertEquals("Permission denied for Bill History", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlinePayNowNeedsIstAndAClockInStepWithTheLastSync() {
        // In this test, pay now for BC2 opens payment only while the clock checks pass.
        login("BC2");
        ICashActivity2 activity = search(R.id.customerIdEditText, "1001");
        assertEquals(ICashPaymentActivity2.class.getName(), stbAction(activity, 0).getComponent().getClassName());
        // One day in milliseconds is 24 × 3600 × 1000 = 86,400,000.
        long day = 24 * 3600 * 1000L;
        // A last sync one day in the future means the device clock is behind, so payment is
        // refused with Incorrect Date & Time.
        TestSupport.setCompanyField("serverDate", System.currentTimeMillis() + day);
        assertNull(stbAction(activity, 0));
        assertEquals("Incorrect Date & Time", title());
        // A sync 40 days old is refused with Out of Sync, and that dialog's positive button opens
        // SyncMasterDataActivity.
        TestSupport.setCompanyField("serverDate", System.currentTimeMillis() - 40 * day);
        assertNull(stbAction(activity, 0));
        assertEquals("Out of Sync", title());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.runTasks();
        assertEquals(SyncMasterDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TimeZone zone = TimeZone.getDefault();
        // A zone other than IST is refused even with a good sync time; finally restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertNull(stbAction(activity, 0));
            assertEquals("Invalid Time Zone", title());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheStorePage() {
        // With server version 22 the search shows an update toast and opens the store page.
        server.setMobileAppVer(22);
        ICashActivity2 activity = search(R.id.customerIdEditText, "1001");
        assertEquals("CableNotes-2.1 new version is available. Install update now", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dravevo.isolutions.cablenotestwo", store.getDataString());
    }
}
