package com.dravevo.isolutions.cablenotestwo;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the WEB_URL extra inside the app. The page's script asks for a payment with
 * Android.pay(customerNo, settopBoxId, renewAndPay), which opens iCollection straight at that box.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void pay(String customerNo, String settopBoxId, String renewAndPay) {
                Intent intent = new Intent(WebViewActivity.this, ICashActivity2.class);
                intent.putExtra("IS_FROM_WEB", true);
                intent.putExtra("CUSTOMER_NO", customerNo);
                intent.putExtra("SETTOPBOX_ID", settopBoxId);
                intent.putExtra("RENEW_AND_PAY", renewAndPay);
                startActivity(intent);
            }
        }, "Android");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("WEB_URL"));
    }
}
