/*
 * Calls ReceiptService directly, as collector BC1 logged in, against a CableServer started for
 * each test. A created receipt lowers the server's balance for the customer and can be read back
 * by its number and as the device's last receipt. lastReceiptError turns a failing getLastReceipt
 * into its message, which is compared with the app's no_internet and internet_error strings. A
 * receipt number the server doesn't know gives a message with the status 404.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dravevo.isolutions.cablenotestwo.config.AppConfig;
import com.dravevo.isolutions.cablenotestwo.service.ReceiptService;
import com.dravevo.isolutions.cablenotestwo.service.ServiceException;
import com.dravevo.isolutions.cablenotestwo.util.AppUtils;
import com.dravevo.isolutions.cablenotestwo.ws.model.ReceiptDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import server.CableServer;

/**
 * ReceiptService through the server for a collector without offline mode, and its error texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptServiceTest {

    private CableServer server;
    /**
     * Created after login, so it acts for collector BC1.
     */
    private ReceiptService service;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login("101", "BC1", "secret");
        service = new ReceiptService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createGetAndLastReceiptGoToTheServer() throws Exception {
        // Read before the payment, to compare the drop afterwards.
        double before = server.balance(1002);
        ReceiptDetails input = new ReceiptDetails();
        input.setCustomerId(1002);
        input.setReceiptAmount(150);
        input.setPaymentMode("CASH");
        ReceiptDetails created = service.createReceipt(input, AppUtils.getDeviceId(), true);

        assertTrue(created.getReceiptNo() > 0);
        // The server balance falls by exactly the 150 paid.
        assertEquals(before - 150, server.balance(1002), 0.001);
        ReceiptDetails read = service.getReceipt(created.getReceiptNo(), AppUtils.getDeviceId());
        assertEquals(1002, read.getCustomerId());
        assertEquals(150, read.getReceiptAmount());
        // The device's last receipt is the one just created.
        assertEquals(created.getReceiptNo(), service.getLastReceipt(AppUtils.getDeviceId()).getReceiptNo());
    }

    private String lastReceiptError() {
        try {
            service.getLastReceipt(AppUtils.getDeviceId());
            // An AssertionError is not a ServiceException, so it escapes the catch and fails the
            // test when no error occurs.
            throw new AssertionError("no error");
        } catch (ServiceException e) {
            return e.getMessage();
        }
    }

    @Test
    public void withoutNetworkNoRequestIsSent() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the service gives the no_internet text instead of sending a
        // request.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), lastReceiptError());
    }

    @Test
    public void refusedConnectionGivesTheInternetErrorText() throws Exception {
        // A socket bound to a free port and closed at once leaves a port where nothing listens, so
        // the request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/cablenotes";
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.internet_error), lastReceiptError());
    }

    @Test
    public void unknownReceiptGivesTheServersRefusal() {
        try {
            // A number that no receipt on the server has.
            service.getReceipt(999999, AppUtils.getDeviceId());
            throw new AssertionError("no error");
        } catch (ServiceException e) {
            // The exception message carries the server's HTTP status.
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
    }
}
