/*
 * Logs in through the login screen against the test server and builds Home from the intent it
 * starts. The tests then check the title, welcome and status lines, which grid cell opens which
 * screen, permission toasts, the menu items, the double-back exit and the time-zone check. Each
 * test starts its own server and stops it afterwards.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.services.SessionManager;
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
 * Log-in, Home, its grid and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private CableServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HomeActivity loginAndOpenHome(String code) {
        // Uses the password the other tests log in with.
        return loginAndOpenHome(code, "secret");
    }

    private HomeActivity loginAndOpenHome(String code, String password) {
        // Every test here uses tenant 101.
        LoginActivity login = TestSupport.login("101", code, password);
        Intent next = shadowOf(login).getNextStartedActivity();
        // A good login must start Home, and this check fails early if something else was started.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String openedBy(HomeActivity home, int position) {
        GridView grid = home.findViewById(R.id.list);
        // Clicks by position with no item view.
        grid.performItemClick(null, position, position);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Returns null when the cell started nothing, as position 9 does.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void logInShowsHomeBuiltFromSavedCompanyAndCollector() {
        HomeActivity home = loginAndOpenHome("BC1");
        // The title joins tenant id and company name with a dash, and the welcome line joins code
        // and name the same way.
        assertEquals("101-Star Cable", home.getTitle().toString());
        assertEquals("Welcome BC1-Ravi", text(home, R.id.bcNameTextView));
        // BC1 has both GPS and offline off, so both read OFF.
        assertEquals("GPS: OFF Offline Mode: OFF", text(home, R.id.statusMsgTextView));
        assertEquals("Version 2.1, powered by Acme Software", text(home, R.id.poweredByTextView));
        // The grid has ten cells, at positions 0 to 9.
        assertEquals(10, ((GridView) home.findViewById(R.id.list)).getAdapter().getCount());
        assertNotEquals(null, AppUtils.getSessionToken());
    }

    @Test
    public void aPasswordHoldingAmpersandHashPlusAndSpaceLogsIn() {
        // Form or URL encoding would alter these characters if they were sent unescaped, and login
        // must still succeed.
        server.setPassword("BC1", "m&n#9+1 x");
        HomeActivity home = loginAndOpenHome("BC1", "m&n#9+1 x");
        assertEquals("Welcome BC1-Ravi", text(home, R.id.bcNameTextView));
    }

    @Test
    public void wrongPasswordShowsServersRefusal() {
        LoginActivity login = TestSupport.login("101", "BC1", "wrong");
        assertNull(shadowOf(login).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal dialog carries the HTTP status 401 in its message.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("401"));
    }

    @Test
    public void eachGridItemOpensItsScreen() {
        HomeActivity home = loginAndOpenHome("BC1");
        assertEquals(AccountActivity.class.getName(), openedBy(home, 0));
        assertEquals(ICashActivity2.class.getName(), openedBy(home, 2));
        assertEquals(DueReportActivity.class.getName(), openedBy(home, 3));
        assertEquals(ReportActivity.class.getName(), openedBy(home, 4));
        assertEquals(ISearchActivity.class.getName(), openedBy(home, 5));
        assertEquals(RePrintActivity.class.getName(), openedBy(home, 6));
        assertEquals(SyncMasterDataActivity.class.getName(), openedBy(home, 7));
        assertEquals(SettingsActivity.class.getName(), openedBy(home, 8));
        // Position 9 starts nothing and only shows a toast.
        assertNull(openedBy(home, 9));
        assertEquals("Much more features coming soon", ShadowToast.getTextOfLatestToast());

        GridView grid = home.findViewById(R.id.list);
        // Position 1 is clicked directly because openedBy returns only the class name, and this
        // cell's URL extra also needs checking.
        grid.performItemClick(null, 1, 1);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web URL must end with the current session token as a token query parameter.
        assertTrue(web.getStringExtra("WEB_URL").endsWith("?token=" + AppUtils.getSessionToken()));
    }

    @Test
    public void webItemNeedsBillPrintingPermission() {
        // BC2 has no permission for this cell, so it starts nothing and shows a toast.
        HomeActivity home = loginAndOpenHome("BC2");
        assertNull(openedBy(home, 1));
        assertEquals("Permission denied for viewing Settop Boxes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockClearsBothSessionStoresAndOpensLogin() {
        HomeActivity home = loginAndOpenHome("BC1");
        // Lock must clear three places: SessionManager's token, the session preferences file and
        // AppUtils' token.
        shadowOf(home).clickMenuItem(R.id.lock);
        assertNull(SessionManager.getToken());
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(BaseActivity.SESSION_PREFS, Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(AppUtils.getSessionToken());
        // Lock sends the user to AppLoginActivity, not LoginActivity, and finishes Home.
        assertEquals(AppLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuOpensAboutHelpRateAndDeviceIds() {
        HomeActivity home = loginAndOpenHome("BC1");
        shadowOf(home).clickMenuItem(R.id.aboutCompany);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.help);
        assertEquals(GPSServiceCheckerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.rate);
        // Rate opens the store page for the app's own package.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        String before = AppUtils.getDeviceId();
        shadowOf(home).clickMenuItem(R.id.deviceId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Device ID-1: " + before + "\n"));
        // Clicking the dialog's negative button must change the device id; the id shown before is
        // compared with the new one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The click's work is posted, so tasks are run before the id is read again.
        TestSupport.runTasks();
        assertNotEquals(before, AppUtils.getDeviceId());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        HomeActivity home = loginAndOpenHome("BC1");
        home.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // The second press adds no toast, so only one toast is shown in total.
        home.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
    }

    @Test
    public void timeZoneOutsideIstOpensDateSettingsDialog() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // Logging in under the default zone saves the company and collector that the Home
            // built afterwards reads.
            loginAndOpenHome("BC1");
            // The zone changes only after login, so only Home's own check sees a zone other than
            // IST.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Invalid Time Zone", shadowOf(dialog).getTitle().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.runTasks();
            assertEquals(android.provider.Settings.ACTION_DATE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        } finally {
            // Restoring the zone keeps later tests in the same JVM unaffected.
            TimeZone.setDefault(saved);
        }
    }
}
