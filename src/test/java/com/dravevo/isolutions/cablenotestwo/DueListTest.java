/*
 * Drives the due and not-paid list screen against the test server. Each test logs in, opens the
 * report menu, taps one button, follows the intent it starts into ICalculateActivity, and runs
 * pending tasks so server replies arrive. Helpers read spinner items, list rows and toasts. One
 * test follows a payment through iCollection and back to check that the list drops the paid
 * customer.
 */
package com.dravevo.isolutions.cablenotestwo;

import static com.dravevo.isolutions.cablenotestwo.PaymentTest.items;
import static com.dravevo.isolutions.cablenotestwo.PaymentTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.CableServer;

/**
 * The due and not-paid lists: locations and colonies, pages of 15 while scrolling, and a customer
 * paid from the list leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class DueListTest {

    private CableServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Logging in before each test gives the list screen a session for its requests.
        ICashActivity2Test.login("BC1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens DueReportActivity, taps one of its buttons and opens the list it starts. */
    private ICalculateActivity openList(int button) {
        // setup runs create through resume, so the report screen is fully shown before its button
        // is clicked.
        DueReportActivity report = Robolectric.buildActivity(DueReportActivity.class).setup().get();
        report.findViewById(button).performClick();
        Intent intent = shadowOf(report).getNextStartedActivity();
        // Both buttons open ICalculateActivity, and the tests tell the two lists apart by title.
        assertEquals(ICalculateActivity.class.getName(), intent.getComponent().getClassName());
        ICalculateActivity list = Robolectric.buildActivity(ICalculateActivity.class, intent).setup().get();
        // Locations load as posted work; running the tasks lets the spinners fill before the test
        // reads them.
        TestSupport.runTasks();
        return list;
    }

    private static ListView rows(ICalculateActivity activity) {
        return activity.findViewById(R.id.consumers_list);
    }

    private static void search(ICalculateActivity activity) {
        activity.findViewById(R.id.searchButton).performClick();
        TestSupport.runTasks();
    }

    /** Scrolls the list to its end, as a user does. */
    private static void scrollToEnd(ICalculateActivity activity) {
        ListView list = rows(activity);
        int count = list.getAdapter().getCount();
        // Reports the last 3 of count rows as visible: with 15 rows, first is 12, visible is 3 and
        // total is 15, which asks for the next page.
        shadowOf(list).getOnScrollListener().onScroll(list, count - 3, 3, count);
        TestSupport.runTasks();
    }

    private static String firstRow(ICalculateActivity activity) {
        // The adapter's items are the row strings as shown.
        return (String) rows(activity).getAdapter().getItem(0);
    }

    @Test
    public void dueListLoadsPagesOf15WhileScrolling() {
        ICalculateActivity activity = openList(R.id.dueListButton);
        assertEquals("Due List Report", activity.getTitle().toString());
        assertEquals("North Street, South Street", items(activity, R.id.locationSpinner));
        assertEquals("select colony, Anna Nagar, KK Nagar", items(activity, R.id.colonySpinner));

        search(activity);
        // The first search brings one page of 15 rows.
        assertEquals(15, rows(activity).getAdapter().getCount());
        assertEquals("Cust Id : 1001\nUser ID: U1001\nName: Arun\nAddress: 1, Anna Nagar, Madurai\n"
                + "Prepaid[01-Dec-26 to 31-Dec-26]\nPrev Bal: Rs0 Bal: Rs250", firstRow(activity));
        scrollToEnd(activity);
        // Reaching the end adds a second page of 5, giving 20. A second scroll adds nothing,
        // because no more rows come back.
        assertEquals(20, rows(activity).getAdapter().getCount());
        scrollToEnd(activity);
        assertEquals(20, rows(activity).getAdapter().getCount());
    }

    @Test
    public void aCustomerPaidFromTheListLeavesIt() {
        ICalculateActivity activity = openList(R.id.dueListButton);
        search(activity);
        ListView list = rows(activity);
        // Clicking row 0 opens iCollection for a result, carrying that customer's id and a reports
        // flag.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity.IntentForResult toSearch = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ICashActivity2.class.getName(), toSearch.intent.getComponent().getClassName());
        assertEquals("1001", toSearch.intent.getStringExtra("CUSTOMER_NO"));
        assertTrue(toSearch.intent.getBooleanExtra("IS_FORM_REPORTS", false));

        ICashActivity2 search = ICashActivity2Test.open(toSearch.intent);
        ICashPaymentActivity2 payment = PaymentTest.payNow(search);
        assertTrue(payment.getIntent().getBooleanExtra("IS_FROM_REPORTS", false));
        // Period index 1 with an amount of 250 pays the first customer's balance, which the list
        // row shows as Bal Rs250.
        select(payment, R.id.periodSpinner, 1);
        PaymentTest.set(payment, R.id.iCashAmountText, "250");
        PaymentTest.yes(PaymentTest.confirmWithoutPrint(payment));
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());

        // Robolectric does not deliver results by itself, so each result is handed back manually:
        // from payment to search, then from search to the list.
        shadowOf(search).receiveResult(payment.getIntent(), Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(activity).receiveResult(toSearch.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // Receiving RESULT_OK removes the paid row locally, going from 15 to 14, with no new
        // search.
        assertEquals(14, list.getAdapter().getCount());
        assertTrue(firstRow(activity).startsWith("Cust Id : 1002\n"));

        // A fresh search refills the list to 15, and the paid customer stays out of it.
        search(activity);
        assertEquals(15, list.getAdapter().getCount());
        assertTrue(firstRow(activity).startsWith("Cust Id : 1002\n"));
    }

    @Test
    public void notPaidListOfAColonyAndTheEmptyDueListOfALocation() {
        ICalculateActivity activity = openList(R.id.notPaidListButton);
        assertEquals("Not Paid List Report", activity.getTitle().toString());
        // Index 2 is the second named colony, because index 0 is the select colony placeholder.
        select(activity, R.id.colonySpinner, 2);
        search(activity);
        assertEquals(9, rows(activity).getAdapter().getCount());
        assertTrue(firstRow(activity).startsWith("Cust Id : 1004\n"));

        // Changing the location clears the rows and reloads that location's colonies.
        select(activity, R.id.locationSpinner, 1);
        assertEquals(0, rows(activity).getAdapter().getCount());
        assertEquals("select colony, Gandhi Nagar", items(activity, R.id.colonySpinner));
        search(activity);
        assertEquals("Cust Id : 1021", firstRow(activity).split("\n")[0]);

        ICalculateActivity due = openList(R.id.dueListButton);
        select(due, R.id.locationSpinner, 1);
        search(due);
        // An empty result shows a toast, leaves the list empty and keeps Search enabled for
        // another try.
        assertEquals("No customers found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(due).getAdapter().getCount());
        assertTrue(due.findViewById(R.id.searchButton).isEnabled());
    }

    @Test
    public void locationsThatCannotLoadShowTheError() {
        // The server is stopped before the screen opens, so the locations request fails.
        server.stop();
        ICalculateActivity activity = openList(R.id.dueListButton);
        assertEquals("Unable to reach the server. Please try again later.", ICashActivity2Test.message());
        // With no locations the spinner is empty, yet Search stays enabled and reports the missing
        // location by toast.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.locationSpinner)).getCount());
        assertTrue(activity.findViewById(R.id.searchButton).isEnabled());
        search(activity);
        assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
    }
}
