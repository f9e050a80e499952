/*
 * Shows the help manual: the activity inflates activity_help, enables JavaScript on its WebView
 * and loads a fixed help page, and the plain WebViewClient keeps clicked links inside this
 * WebView.
 */
package com.jaltevan;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class Help extends AppCompatActivity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mWebView = findViewById(R.id.helpweb_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String URL = "https://docs.example/help-manual.html";

        mWebView.loadUrl(URL);

    }
}
