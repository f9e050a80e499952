/*
 * Opens the web address passed in the "webUrl" intent extra in a full-screen WebView with
 * JavaScript enabled. Navigation stays inside the view, the status bar is hidden, and drag
 * gestures are consumed so the page cannot be scrolled by touch.
 */
package com.jaltevan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

public class RadioWebView extends AppCompatActivity {

    String webUrl;
    Intent intent;
    WebView webview_full_screen;
    Context context;

    private HashMap<String, String> hashBitmapBase64;
    HtmlJSInterface htmlJSInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_web_view);

        context = RadioWebView.this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        webview_full_screen = findViewById(R.id.webview_full_screen);
        // Without a WebViewClient, link clicks would be handed to an outside browser instead of
        // loading here.
        webview_full_screen.setWebViewClient(new WebViewClient());
        hashBitmapBase64 = new HashMap<String, String>();
        htmlJSInterface = new HtmlJSInterface();

        WebSettings webSettings = webview_full_screen.getSettings();
        webSettings.setUseWideViewPort(true);
        // JavaScript is off in a WebView by default, so pages that need scripts would not run
        // without this.
        webSettings.setJavaScriptEnabled(true);

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");

        // Swallow drag gestures so the page cannot be scrolled
        webview_full_screen.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                // Other events, such as taps, return false so the WebView still handles them.
                return false;
            }
        });

        webview_full_screen.loadUrl(webUrl);
    }

}
