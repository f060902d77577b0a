/*
 * Robolectric tests of two refusals. A customer search made after the saved company is switched to
 * offline mode shows a not-supported message and leaves the consumer name empty, and
 * ReportService.getLastCollection throws a ServiceException. Each test gets its own server
 * replacement from TestSupport.startServer and stops it afterwards.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dravevo.isolutions.cablenotestwo.service.ReportService;
import com.dravevo.isolutions.cablenotestwo.service.ServiceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CableServer;

/**
 * ReportService's refusals: offline mode for the v10 calls, and the last collection.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {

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
    public void searchRefusesAnOfflineCollectorOfAnOfflineCompany() {
        ICashActivity2Test.login("BC2");
        // This runs after the login because TestSupport rewrites the company JSON already stored
        // in shared preferences.
        TestSupport.setCompanyField("offlineEnabled", true);
        ICashActivity2 activity = ICashActivity2Test.search(R.id.customerIdEditText, "1001");
        assertEquals("Offline Mode not supported in CableNotes-2.0", ICashActivity2Test.message());
        assertEquals("", ICashActivity2Test.text(activity, R.id.consumerNameEditText));
    }

    @Test
    public void lastCollectionIsNotYetSupported() {
        ICashActivity2Test.login("BC1");
        try {
            new ReportService(RuntimeEnvironment.getApplication()).getLastCollection("device", "18-12-2026");
            // This is reached only if getLastCollection returns normally, which fails the test.
            fail();
        } catch (ServiceException e) {
            assertEquals("Not yet supported", e.getMessage());
        }
    }
}
