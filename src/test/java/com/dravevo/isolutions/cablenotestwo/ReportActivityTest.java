/*
 * Tests ReportActivity opened as item 4 of Home's grid, after a server start and a BC1 login.
 * Receipts come from ReceiptService, on the server, and from OfflineReceiptStore, kept on the
 * device. Assertions read the dashboard rows, the cash report, the receipt list and its totals
 * line. The dashboard and cash report count only server receipts, while the receipt list also
 * holds the offline one. Tapping a dashboard row lists that collector's receipts, and picking
 * another date reloads the reports. Without network, only the error text and empty reports are
 * shown.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.data.CustomerBalanceStore;
import com.dravevo.isolutions.cablenotestwo.data.OfflineReceiptStore;
import com.dravevo.isolutions.cablenotestwo.service.ReceiptService;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.util.DateFormatter;
import com.dravevo.isolutions.cablenotestwo.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import server.CableServer;

/**
 * Reports: dashboard, cash report, the combined receipt list and a collector's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * A fresh server per test, so each test starts with no receipts today.
     */
    private CableServer server;
    /**
     * The application context, used for the stores, the services and the string resources.
     */
    private Context app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login("101", "BC1", "secret");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A cash receipt for the given customer and amount, to be created through a service or a
     * store.
     */
    private static ReceiptDetails receipt(long customerId, long amount) {
        ReceiptDetails receipt = new ReceiptDetails();
        receipt.setCustomerId(customerId);
        receipt.setReceiptAmount(amount);
        receipt.setPaymentMode("CASH");
        return receipt;
    }

    private static String text(ReportActivity report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    /**
     * The adapter item's string is the row text as shown.
     */
    private static String row(ReportActivity report, int listId, int position) {
        return ((ListView) report.findViewById(listId)).getAdapter().getItem(position).toString();
    }

    /**
     * Home is built without an intent. runTasks lets the report loading finish before the caller
     * asserts.
     */
    private ReportActivity openReportsFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.list)).performItemClick(null, 4, 4);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        TestSupport.runTasks();
        return report;
    }

    @Test
    public void todaysReportsAfterAServerAndAnOfflinePayment() throws Exception {
        // The balance of customer 1002 expected after the 100 paid.
        double balance1002 = server.balance(1002) - 100;
        new ReceiptService(app).createReceipt(receipt(1002, 100), AppUtils.getDeviceId(), true);
        CustomerDataModel arun = new CustomerDataModel();
        arun.setCustomerId(1001);
        arun.setName("Arun");
        arun.setUserDefinedId("U1001");
        // The local balance of 50, from which the offline receipt is taken.
        arun.setCb(50);
        new CustomerBalanceStore(app).replaceAll(Collections.singletonList(arun));
        // Stays on the device, so the server never sees this 80.
        new OfflineReceiptStore(app).createReceipt(receipt(1001, 80), AppUtils.getDeviceId(), true);

        ReportActivity report = openReportsFromHome();
        String today = DateFormatter.format(new Date(), "dd-MM-yyyy");

        assertEquals("", text(report, R.id.reportErrorTextView));
        assertEquals(View.VISIBLE, report.findViewById(R.id.dashboardLayout).getVisibility());
        // Only the server receipt counts here: Rs100 in 1 receipt, not the offline 80.
        assertEquals("BC1-Ravi\nToday: Rs100 (1 receipts)\nMonth: Rs100 (1 receipts)", row(report, R.id.dashboardListView, 0));
        assertTrue(text(report, R.id.cashReportTextView).startsWith("Cash Report " + today + "\nCash: Rs100\n"));
        assertTrue(text(report, R.id.cashReportTextView).endsWith("Total: Rs100 (1 receipts)"));

        assertEquals("Receipts of BC1-Ravi on " + today, text(report, R.id.receiptListTitleTextView));
        // The offline receipt lists first, with its balance computed locally: 50 - 80 = -30.
        assertEquals("Cust Id: 1001 - Arun\nUser ID: U1001\nAmount: Rs80  Balance: Rs-30",
                row(report, R.id.receiptListView, 0));
        // Rounded because the row shows whole rupees.
        assertEquals("Cust Id: 1002 - Bala\nUser ID: U1002\nAmount: Rs100  Balance: Rs" + Math.round(balance1002),
                row(report, R.id.receiptListView, 1));
        // Count 2 and total 100 + 80 = 180, while the balance shown equals customer 1002's alone.
        assertEquals("Count: 2  Total: Rs180  Balance: Rs" + Math.round(balance1002),
                text(report, R.id.receiptTotalsTextView));
    }

    @Test
    public void tappingACollectorInTheDashboardListsThatCollectorsReceipts() throws Exception {
        new ReceiptService(app).createReceipt(receipt(1003, 70), AppUtils.getDeviceId(), true);
        ReportActivity report = openReportsFromHome();
        ListView dashboard = report.findViewById(R.id.dashboardListView);
        // The order of the dashboard rows isn't fixed, so BC2's row is looked up among the first
        // two.
        int bc2 = row(report, R.id.dashboardListView, 0).startsWith("BC2-") ? 0 : 1;
        // The only receipt today belongs to BC1, so BC2 has none.
        assertTrue(row(report, R.id.dashboardListView, bc2).startsWith("BC2-Kumar\nToday: Rs0 (0 receipts)"));

        dashboard.performItemClick(null, bc2, bc2);
        TestSupport.runTasks();
        assertTrue(text(report, R.id.receiptListTitleTextView).startsWith("Receipts of BC2-Kumar on "));
        assertTrue(text(report, R.id.receiptListTitleTextView).endsWith(": No receipts"));

        // 1 - bc2 is the other of the two rows, BC1's.
        dashboard.performItemClick(null, 1 - bc2, 1 - bc2);
        TestSupport.runTasks();
        // BC1's single receipt, the 70 for customer 1003.
        assertEquals(1, ((ListView) report.findViewById(R.id.receiptListView)).getAdapter().getCount());
        assertTrue(row(report, R.id.receiptListView, 0).startsWith("Cust Id: 1003 - "));
        assertTrue(text(report, R.id.receiptTotalsTextView).startsWith("Count: 1  Total: Rs70  "));
    }

    @Test
    public void aDayWithNoReceiptsShowsEmptyReports() throws Exception {
        new ReceiptService(app).createReceipt(receipt(1002, 100), AppUtils.getDeviceId(), true);
        ReportActivity report = openReportsFromHome();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) report.findViewById(R.id.reportDatePicker)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        report.findViewById(R.id.reportShowButton).performClick();
        TestSupport.runTasks();

        String day = DateFormatter.format(yesterday.getTime(), "dd-MM-yyyy");
        // The receipt created today doesn't count for yesterday.
        assertTrue(text(report, R.id.cashReportTextView).endsWith("Total: Rs0 (0 receipts)"));
        assertEquals("Receipts of BC1-Ravi on " + day + ": No receipts", text(report, R.id.receiptListTitleTextView));
        assertEquals(0, ((ListView) report.findViewById(R.id.receiptListView)).getAdapter().getCount());
        // With no receipts, count, total and balance are all 0.
        assertEquals("Count: 0  Total: Rs0  Balance: Rs0", text(report, R.id.receiptTotalsTextView));
    }

    @Test
    public void withoutNetworkReportsShowTheOfflineReceiptsAndTheNoInternetText() throws Exception {
        // No active network for the whole test, reports loading included.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ReportActivity report = openReportsFromHome();
        assertEquals(app.getString(R.string.no_internet), text(report, R.id.reportErrorTextView));
        // The dashboard is hidden and the cash report is left empty.
        assertEquals(View.GONE, report.findViewById(R.id.dashboardLayout).getVisibility());
        assertEquals("", text(report, R.id.cashReportTextView));
        // No offline receipts were created here, so the totals are 0.
        assertEquals("Count: 0  Total: Rs0  Balance: Rs0", text(report, R.id.receiptTotalsTextView));
    }
}
