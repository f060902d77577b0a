/*
 * Robolectric tests cover offline mode for collector BC2 against a local CableServer. Sync Data
 * downloads customer balances and the company record into local stores, Pay now compares the
 * device clock with the synced server date, and ReceiptService, once offlineEnabled is set, writes
 * receipts locally that a later sync uploads. Within a test the steps share state through these
 * stores, so sync() must run before the clock checks and before local receipts, and
 * TestSupport.setCompanyField edits the stored company between steps. The last test points
 * AppConfig.baseUrl at a closed port to force the upload to fail.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.config.AppConfig;
import com.dravevo.isolutions.cablenotestwo.data.CompanyLoader;
import com.dravevo.isolutions.cablenotestwo.data.CustomerBalanceStore;
import com.dravevo.isolutions.cablenotestwo.data.OfflineReceiptStore;
import com.dravevo.isolutions.cablenotestwo.service.ReceiptService;
import com.dravevo.isolutions.cablenotestwo.service.ServiceException;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

import server.CableServer;

/**
 * Sync Data, offline mode on Home, the offline clock checks of Pay now, and receipts taken offline.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {
    /**
     * One day in milliseconds, 86,400,000; the clock test shifts the server date by +1 and −4
     * days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private CableServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds Home with no intent rather than from the login's started activity, and returns the
     * controller so callers can pause and resume it.
     */
    private ActivityController<HomeActivity> loginOfflineCollector() {
        TestSupport.login("101", "BC2", "secret");
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * Runs the smart sync on a fresh sync screen and waits for it, then returns the whole status
     * text, which callers match at its start or end or in full.
     */
    private String sync() {
        SyncMasterDataActivity sync = Robolectric.buildActivity(SyncMasterDataActivity.class).setup().get();
        sync.findViewById(R.id.smartSyncButton).performClick();
        TestSupport.runTasks();
        return ((TextView) sync.findViewById(R.id.syncStatusTextView)).getText().toString();
    }

    /**
     * A new store is made on every call, so it reflects whatever the last sync or receipt wrote.
     */
    private CustomerBalanceStore balances() {
        return new CustomerBalanceStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void syncDataFillsStoresAndHomeShowsOfflineModeOn() {
        ActivityController<HomeActivity> home = loginOfflineCollector();
        TextView status = home.get().findViewById(R.id.statusMsgTextView);
        // Before any sync, the status line reports offline mode as OFF.
        assertEquals("GPS: ON Offline Mode: OFF", status.getText().toString());

        GridView grid = home.get().findViewById(R.id.list);
        // Position 7 is hardcoded here, unlike the Section ordinals used in other tests, and it is
        // expected to open the sync screen.
        grid.performItemClick(null, 7, 7);
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SyncMasterDataActivity.class.getName(), opened.getComponent().getClassName());
        String text = sync();

        // The status is checked for 21 downloaded balances, and the store must then hold customer
        // 1001 by name and 1002 with the server's balance.
        assertTrue(text, text.contains("Customer balances downloaded: 21"));
        assertTrue(text, text.endsWith("Sync completed"));
        assertEquals("Arun", balances().getCustomer(1001).getName());
        assertEquals(server.balance(1002), balances().getCustomer(1002).getCb(), 0.001);
        // A stored serverDate above zero is what the Pay now clock check compares against.
        assertTrue(new CompanyLoader(home.get()).getCompany().getServerDate() > 0);

        // Only after pause and resume does the status line re-read the stores and switch to ON.
        home.pause().resume();
        assertEquals("GPS: ON Offline Mode: ON", status.getText().toString());
    }

    /**
     * Presets customer 1001 and clears earlier started intents so none can be mistaken for Pay
     * now's result. It then taps the first box and picks the first action. It returns the started
     * screen's short class name, or, when no screen started, the title of the dialog shown
     * instead.
     */
    private String payNowTitle() {
        ICashActivity2 cash = Robolectric.buildActivity(ICashActivity2.class,
                new Intent().putExtra("CUSTOMER_NO", "1001")).setup().get();
        TestSupport.runTasks();
        shadowOf(cash).clearNextStartedActivities();
        ListView stbs = cash.findViewById(R.id.stb_list);
        stbs.performItemClick(stbs.getAdapter().getView(0, null, stbs), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = shadowOf(cash).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            return next.getComponent().getShortClassName();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void payNowChecksTheDeviceClockAgainstTheSyncedServerTime() {
        loginOfflineCollector();
        sync();
        assertEquals(".ICashPaymentActivity2", payNowTitle());

        // A server date one day ahead of the device blocks payment as a wrong clock, while four
        // days behind (345,600,000 ms) blocks it as out of sync; the freshly synced date lets it
        // through.
        TestSupport.setCompanyField("serverDate", System.currentTimeMillis() + DAY);
        assertEquals("Incorrect Date & Time", payNowTitle());

        TestSupport.setCompanyField("serverDate", System.currentTimeMillis() - 4 * DAY);
        assertEquals("Out of Sync", payNowTitle());
    }

    @Test
    public void receiptsTakenOfflineMoveTheLocalBalanceAndSyncUploadsThem() throws Exception {
        loginOfflineCollector();
        sync();
        // Turns on offline receipts in the stored company, after sync so the customer is already
        // in the local store.
        TestSupport.setCompanyField("offlineEnabled", true);
        double before = balances().getCustomer(1001).getCb();
        double serverBefore = server.balance(1001);

        ReceiptService service = new ReceiptService(RuntimeEnvironment.getApplication());
        ReceiptDetails input = new ReceiptDetails();
        input.setCustomerId(1001);
        input.setReceiptAmount(100);
        input.setPaymentMode("CASH");
        // The local balance drops by the amount, so a balance of 500 would become 400. The receipt
        // can be read back locally, while the server balance stays unchanged until the next sync.
        ReceiptDetails created = service.createReceipt(input, AppUtils.getDeviceId(), true);

        assertEquals(before - 100, created.getCb(), 0.001);
        assertEquals(before - 100, balances().getCustomer(1001).getCb(), 0.001);
        assertEquals(100, service.getReceipt(created.getReceiptNo(), AppUtils.getDeviceId()).getReceiptAmount());
        assertEquals(created.getReceiptNo(), service.getLastReceipt(AppUtils.getDeviceId()).getReceiptNo());
        assertEquals(serverBefore, server.balance(1001), 0.001);

        // The upload count leads the status, then the offline store is emptied and the server and
        // local balances agree at the old server balance minus 100.
        String text = sync();
        assertTrue(text, text.startsWith("Offline receipts uploaded: 1\n"));
        assertTrue(new OfflineReceiptStore(RuntimeEnvironment.getApplication()).getReceipts().isEmpty());
        assertEquals(serverBefore - 100, server.balance(1001), 0.001);
        assertEquals(serverBefore - 100, balances().getCustomer(1001).getCb(), 0.001);
    }

    @Test
    public void offlineReceiptForACustomerNotSyncedIsRefused() throws Exception {
        // No sync has run, so customer 1001 is missing locally; if creation succeeds, the
        // AssertionError is not a ServiceException and escapes the catch, failing the test.
        loginOfflineCollector();
        TestSupport.setCompanyField("offlineEnabled", true);
        ReceiptDetails input = new ReceiptDetails();
        input.setCustomerId(1001);
        input.setReceiptAmount(100);
        try {
            new ReceiptService(RuntimeEnvironment.getApplication()).createReceipt(input, AppUtils.getDeviceId(), true);
            throw new AssertionError("created");
        } catch (ServiceException e) {
            assertEquals("Unable to create receipt..!!", e.getMessage());
        }
    }

    @Test
    public void failedUploadKeepsTheOfflineReceiptsAndShowsTheError() throws Exception {
        loginOfflineCollector();
        sync();
        TestSupport.setCompanyField("offlineEnabled", true);
        ReceiptDetails input = new ReceiptDetails();
        input.setCustomerId(1002);
        input.setReceiptAmount(50);
        ReceiptDetails created = new ReceiptService(RuntimeEnvironment.getApplication())
                .createReceipt(input, AppUtils.getDeviceId(), true);
        double local = balances().getCustomer(1002).getCb();

        // Port 0 takes a free port, and closing the socket at the end of the block leaves nothing
        // listening there, so the upload's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/cablenotes";
        }
        String text = sync();

        String internetError = RuntimeEnvironment.getApplication().getString(R.string.internet_error);
        // On failure the whole status is the one error line, with no upload count.
        assertEquals("Sync failed: " + internetError, text);
        OfflineReceiptStore store = new OfflineReceiptStore(RuntimeEnvironment.getApplication());
        // The failed upload leaves the offline receipt queued and the local balance where the
        // receipt left it.
        assertEquals(created.getReceiptNo(), store.getReceipts().get(0).getReceiptNo());
        assertNotNull(balances().getCustomer(1002));
        assertEquals(local, balances().getCustomer(1002).getCb(), 0.001);
    }
}
