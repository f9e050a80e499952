/*
 * Loads the privacy policy page into its WebView each time the activity is created, so a recreated
 * activity fetches it again.
 */
package com.jaltevan;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy page in a WebView, as Help shows the manual.
 */
public class PrivacyPolicy extends AppCompatActivity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        mWebView = findViewById(R.id.web_privacy_policy);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Keeps followed links opening inside this view rather than an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("https://docs.example/privacy-policy.html");
    }
}
