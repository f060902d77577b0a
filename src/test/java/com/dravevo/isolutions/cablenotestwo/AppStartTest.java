/*
 * Starts the test server, launches HomeActivity with no company saved, and checks that Home
 * finishes and asks for LoginActivity. It then builds that login screen from the same intent and
 * checks its labels. The screen text is printed to standard output.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CableServer;

/**
 * The app's start: the launcher with no saved company sends the user to the login screen. Run
 * alone (README), it prints that screen's text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private CableServer server;

    @Before
    public void setUp() {
        // Each test gets a fresh server, and tearDown stops it so the next test can start its own.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherWithoutCompanyOpensLoginScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        // Only create is run, so Home must finish during onCreate when no company is saved.
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the intent Home sent, so it sees any extras Home added.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        String text = TestSupport.screenText(login);
        System.out.println("---- screen ----\n" + text + "----------------");
        // Only substrings are checked, so other text on the screen does not break the test.
        assertTrue(text.contains("Tenant Id") && text.contains("Password") && text.contains("Login"));
    }
}
