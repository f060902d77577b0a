/*
 * Robolectric tests of WebViewActivity against the server replacement, logged in as BC1 before
 * each test and stopped after it. One test opens the activity with the intent from the customer
 * search's set-top-box action at index 2 and checks that the web view loaded its WEB_URL extra.
 * The other follows the home grid's item at position 1 into the web view, calls the page's
 * Android.pay bridge by reflection, and carries that payment through to the server's period
 * balances.
 */
package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import server.CableServer;

/**
 * WebViewActivity loads the page it is sent, and the page's pay request opens the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private CableServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        ICashActivity2Test.login("BC1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The web view is taken as the first child of the activity's content frame, so the cast fails
     * if anything else comes first there.
     */
    private static WebView webView(WebViewActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }

    @Test
    public void loadsTheWebUrlItIsSent() {
        ICashActivity2 search = ICashActivity2Test.search(R.id.customerIdEditText, "1001");
        Intent history = ICashActivity2Test.stbAction(search, 2);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, history).setup().get();
        assertEquals(history.getStringExtra("WEB_URL"), shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void thePagesPayRequestOpensThePaymentOfThatBox() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.list);
        grid.performItemClick(null, 1, 1);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // The page's script calls Android.pay("1001", "5001", "false").
        Object page = shadowOf(webView(web)).getJavascriptInterface("Android");
        // The lookup is by name and three String parameters, and the annotation check matters
        // because a page's script can call only JavascriptInterface-annotated methods of a bridge
        // object.
        Method pay = page.getClass().getMethod("pay", String.class, String.class, String.class);
        assertNotNull(pay.getAnnotation(JavascriptInterface.class));
        pay.invoke(page, "1001", "5001", "false");

        // The bridge call started the customer search screen, and the intent that screen starts
        // next builds the payment screen.
        ICashActivity2 search = ICashActivity2Test.open(shadowOf(web).getNextStartedActivity());
        ICashPaymentActivity2 payment = Robolectric.buildActivity(ICashPaymentActivity2.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        PaymentTest.select(payment, R.id.periodSpinner, 1);
        PaymentTest.set(payment, R.id.iCashAmountText, "250");
        PaymentTest.yes(PaymentTest.confirmWithoutPrint(payment));
        // The balances are read from the server rather than the screen: period 7001 closes at zero
        // and 7002 at 300.
        assertEquals(0, server.periodBalance(7001), 0.001);
        assertEquals(300, server.periodBalance(7002), 0.001);
    }
}
