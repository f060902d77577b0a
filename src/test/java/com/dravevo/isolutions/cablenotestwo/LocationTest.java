/*
 * Robolectric tests drive Home and the screens it opens against a local CableServer, checking when
 * the location prompt appears and that a simulated GPS fix reaches the server both inside a
 * receipt and through the poll alarm. They also check what the Help, About, Accounts and Search
 * screens show. Each test gets a fresh server from setUp and stops it in tearDown. Provider flags
 * and fixes set on the shadow LocationManager before home() builds an activity decide what that
 * activity sees. TestSupport.runTasks follows clicks and fixes so posted work and network
 * callbacks finish before the assertions.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;

import com.dravevo.isolutions.cablenotestwo.services.PollReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.Map;

import server.CableServer;

/**
 * Location (the prompt, tracking into payments and polls, the Help screen), About, and the plain
 * Accounts and Search screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Started before and stopped after every test, so recorded receipts and location posts never
     * carry over between tests.
     */
    private CableServer server;
    /**
     * Shadow of the application's own LocationManager, so the flags, simulated fixes and last
     * known locations set here are what the app reads.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Logs in to company 101 with the given collector code, then builds the activity the login
     * screen started next through its full lifecycle; calling it twice creates two separate Home
     * instances.
     */
    private static HomeActivity home(String code) {
        Intent next = shadowOf(TestSupport.login("101", code, "secret")).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /**
     * The fix carries the current wall clock and elapsed realtime rather than zero times, and the
     * coordinates are the ones later compared with server records to within 1e-9.
     */
    private static Location madurai() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(9.9252);
        location.setLongitude(78.1198);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * getNextStartedActivity consumes the recorded intent, and the class check makes a wrong
     * navigation fail here with both class names rather than later in the build.
     */
    private static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Whether the latest dialog is Home's location prompt. */
    private static boolean prompted() {
        // Matches by title only, so no dialog, or any other latest dialog, counts as not prompted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && "Uses Location".equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    /**
     * Clicks with a null view, passing the position as both position and id; callers derive
     * positions from HomeActivity.Section ordinals.
     */
    private static void gridClick(HomeActivity home, int position) {
        GridView grid = home.findViewById(R.id.list);
        grid.performItemClick(null, position, position);
    }

    @Test
    public void gpsCollectorWithBothProvidersOffIsPromptedToOpenLocationSettings() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = home("BC2");
        assertTrue(prompted());
        // Pressing the positive button should send the user to the system location settings, and
        // runTasks lets the click's work run before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.runTasks();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void noPromptWithOneProviderOnOrForACollectorWithoutGps() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        home("BC2");
        assertFalse(prompted());

        // With network off as well, both providers are off, the same state that prompts BC2 in the
        // test above, yet BC1 still gets no prompt.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        home("BC1");
        assertFalse(prompted());
    }

    @Test
    public void trackedLocationGoesIntoThePaymentRequest() {
        HomeActivity home = home("BC2");
        // The simulated fix goes to listeners Home registered at setup, so it must come after
        // home() is built.
        locations.simulateLocation(madurai());
        TestSupport.runTasks();

        // Follows the full collection path: iCollection tile, search for customer 1002, Pay now on
        // the first box, amount 100, Confirm Without Print, then Yes.
        gridClick(home, HomeActivity.Section.iCollection.ordinal());
        ICashActivity2 search = open(home, ICashActivity2.class);
        ICashActivity2Test.search(search, R.id.customerIdEditText, "1002");
        Intent pay = ICashActivity2Test.stbAction(search, 0);
        ICashPaymentActivity2 payment = Robolectric.buildActivity(ICashPaymentActivity2.class, pay).setup().get();
        ((EditText) payment.findViewById(R.id.iCashAmountText)).setText("100");
        payment.findViewById(R.id.iCashConfirmWithoutPrintButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.runTasks();

        // Exactly one receipt was recorded, and it carries the simulated coordinates.
        List<Map<String, Object>> receipts = server.receiptLocations();
        assertEquals(1, receipts.size());
        assertEquals(9.9252, (Double) receipts.get(0).get("latitude"), 1e-9);
        assertEquals(78.1198, (Double) receipts.get(0).get("longitude"), 1e-9);
    }

    @Test
    public void pollScheduledByHomeSendsTheLastLocationOnlyWithACollectorAndALocation() {
        Context app = RuntimeEnvironment.getApplication();
        // A last known fix exists but nobody has logged in yet, so a direct poll must post
        // nothing.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, madurai());
        new PollReceiver().onReceive(app, new Intent());
        TestSupport.runTasks();
        assertTrue(server.locationPosts().isEmpty());

        // Home is built twice, and a single scheduled alarm afterwards shows the second schedule
        // replaced the first instead of adding one.
        home("BC2");
        home("BC2");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        // Firing the fifteen-minute alarm posts the collector code BC2 with the last known fix.
        alarms.fireAlarm(alarm);
        TestSupport.runTasks();

        List<Map<String, Object>> posts = server.locationPosts();
        assertEquals(1, posts.size());
        assertEquals("BC2", posts.get(0).get("code"));
        assertEquals(9.9252, (Double) posts.get(0).get("latitude"), 1e-9);
        assertEquals(78.1198, (Double) posts.get(0).get("longitude"), 1e-9);

        // With the last fix cleared, a direct poll adds nothing, so the count stays at 1.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        new PollReceiver().onReceive(app, new Intent());
        TestSupport.runTasks();
        assertEquals(1, server.locationPosts().size());
    }

    @Test
    public void helpShowsProvidersAndLastLocationAndOpensLocationSettings() {
        // Only network is turned off; GPS keeps its default, which the Help screen reports as ON.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, madurai());
        HomeActivity home = home("BC1");
        shadowOf(home).clickMenuItem(R.id.help);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The controller is kept so pause and resume can later make Help re-read the providers.
        ActivityController<GPSServiceCheckerActivity> controller =
                Robolectric.buildActivity(GPSServiceCheckerActivity.class, intent).setup();
        GPSServiceCheckerActivity help = controller.get();
        assertEquals("Location: ON", ICashActivity2Test.text(help, R.id.locationStatusTextView));
        assertEquals("GPS provider: ON", ICashActivity2Test.text(help, R.id.gpsProviderTextView));
        assertEquals("Network provider: OFF", ICashActivity2Test.text(help, R.id.networkProviderTextView));
        // Coordinates show six decimals and accuracy whole metres, so 9.9252 becomes 9.925200 and
        // 12 becomes 12 m.
        assertEquals("Last location: 9.925200, 78.119800 (accuracy 12 m)",
                ICashActivity2Test.text(help, R.id.lastLocationTextView));

        help.findViewById(R.id.locationSettingsButton).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
        // After the settings button, both providers are off and the fix is cleared, so the pause
        // and resume below must refresh every line, showing Location OFF and no known location.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        controller.pause().resume();
        assertEquals("Location: OFF", ICashActivity2Test.text(help, R.id.locationStatusTextView));
        assertEquals("GPS provider: OFF", ICashActivity2Test.text(help, R.id.gpsProviderTextView));
        assertEquals("Last location: not known yet", ICashActivity2Test.text(help, R.id.lastLocationTextView));
    }

    @Test
    public void aboutShowsTheSelectedCompanyAndVersion() {
        HomeActivity home = home("BC1");
        shadowOf(home).clickMenuItem(R.id.aboutCompany);
        // The About screen is reached from the aboutCompany menu item, and open() checks that it
        // really started.
        AboutUsActivity about = open(home, AboutUsActivity.class);
        assertEquals("Star Cable", ICashActivity2Test.text(about, R.id.companyNameTextView));
        assertEquals("Madurai", ICashActivity2Test.text(about, R.id.companyPlaceTextView));
        assertEquals("Phone: 9876543210", ICashActivity2Test.text(about, R.id.companyPhoneTextView));
        assertEquals("Thank you for paying on time", ICashActivity2Test.text(about, R.id.companyMessageTextView));
        assertEquals("Version 2.1", ICashActivity2Test.text(about, R.id.appVersionTextView));
    }

    @Test
    public void accountsAndSearchOpenWithTheirTitles() {
        HomeActivity home = home("BC1");
        // Grid positions come from the Section enum, so a reordered enum still clicks the intended
        // tiles.
        gridClick(home, HomeActivity.Section.Accounts.ordinal());
        assertEquals("Accounts", open(home, AccountActivity.class).getTitle().toString());
        gridClick(home, HomeActivity.Section.Search.ordinal());
        assertEquals("Search", open(home, ISearchActivity.class).getTitle().toString());
    }
}
