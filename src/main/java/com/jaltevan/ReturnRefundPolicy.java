/*
 * Shows the return and refund policy page in a WebView, with JavaScript enabled and links kept
 * inside the view by a plain WebViewClient.
 */
package com.jaltevan;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class ReturnRefundPolicy extends AppCompatActivity {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_refund_policy);

        mWebView = findViewById(R.id.return_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("https://files.example/refund-return-policy.html");
    }
}
