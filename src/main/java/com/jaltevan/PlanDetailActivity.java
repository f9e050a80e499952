/*
 * Shows a fixed HTML description of the premium subscription plan in a WebView, under a "Plan
 * Details" action bar title, with the up arrow acting as back.
 */
package com.jaltevan;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class PlanDetailActivity extends AppCompatActivity {
    private WebView webView;
    private String strdata="";
    private Context context;
    private ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        webView=findViewById(R.id.id_web_plandetails);
        actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the title and up
        // arrow are set only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Plan Details");
        }
        // The whole page is one inline HTML string built at creation, with justified paragraphs
        // and no external resources.
        strdata="<html><body>" +
                "<u><b>About 'Aniruddha Bhajan Music' Premium Plan</b></u>" +
                "<br/><p align='justify'>'Aniruddha Bhajan Music' app is the music app wherein you will be able to immerse yourself in 'Bhaktibhav Chaitanya' (Devotion Sentience) by listening to devotional songs composed on Sadguru Shree Aniruddha. The available albums are Pipasa 1, Pipasa 2, Ailatari Pailatari, Gajtiya Dhol and so on. Most albums are available free of cost.</p><br/>" +
                "<p align='justify'>Pipasa 3 which was launched in October 2018 and Pipasa 4 that was launched in Feb 2019 are included in the Premium plan i.e. you need to subscribe to a Premium plan (1 yr, 2.5 yrs or 5 yrs) to be able to listen to these albums. New releases such as Goonj Uthi Pipasa - part 1, Pipasa 5, Aniruddha Bhaktibhav Chaitanya - Mahasatsang (and other new albums thereafter) will also be included in the Premium plan. A user who has subscribed to the premium plan would be able to listen to all new albums for the time period of the plan without any additional cost.</p><br/>" +
                "<p align='justify'>Premium plan will also include videos on Aniruddha TV app and they will also be available to the user free of cost.</p>\n" +
                "        <u><b>Addtional benefit:</b></u><p align='justify'>A user who has purchased Pipasa 3 and/or Pipasa 4 will be able to purchase the premium plan at a discounted rate. The amount that the user has already paid before will be deducted from the cost of the premium plan.</p></body></html>";

        // loadData renders the markup string directly, declared as text/html in UTF-8.
        webView.loadData(strdata, "text/html", "UTF-8");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. It is routed to onBackPressed, so
        // it finishes this screen like the back key instead of opening a parent activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Other menu items go to the default handling.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
}
