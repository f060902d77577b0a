package com.dravevo.isolutions.cablenotestwo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CableServer;

/**
 * WebViewActivity loads the page it is sent, here a set-top box's bill history.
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

    @Test
    public void loadsTheWebUrlItIsSent() {
        ICashActivity2 search = ICashActivity2Test.search(R.id.customerIdEditText, "1001");
        Intent history = ICashActivity2Test.stbAction(search, 2);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, history).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals(history.getStringExtra("WEB_URL"), shadowOf(webView).getLastLoadedUrl());
    }
}
