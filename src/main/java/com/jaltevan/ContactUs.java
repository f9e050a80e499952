/*
 * Loads the contact page into its WebView each time the activity is created, so a recreated
 * activity fetches the page again.
 */
package com.jaltevan;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the contact us page in a WebView, as Help shows the manual.
 */
public class ContactUs extends AppCompatActivity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        mWebView = findViewById(R.id.web_contact_us);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Keeps followed links opening inside this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("https://docs.example/contact-us.html");
    }
}
