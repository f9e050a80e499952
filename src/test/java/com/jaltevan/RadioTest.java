/*
 * Exercises the radio feature through its activities, with data seeded into and served by the test
 * backend from AppTestBase. Each test launches an activity and then polls with waitFor before
 * asserting, because menu items, station tables and adapters fill in only after the backend
 * answers. The last test stops the backend partway through and starts it again at its end, so that
 * later tests find it running.
 */
package com.jaltevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.fragments.RadioFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The radio item, playing a station, and the station list with its pages.
 */
public class RadioTest extends AppTestBase {

    @Test
    public void theRadioItemIsHiddenWithoutActiveStations() throws Exception {
        // Both stations are stored with "activeInd" set to "N", so neither counts as active.
        store("radio/r1", "{\"activeInd\":\"N\"}");
        store("radio/r2", "{\"activeInd\":\"N\"}");
        MainActivity activity = launch();
        waitFor("the radio item", () -> activity.menu_radio != null);
        // The item exists before the station query has answered. The pause gives that query time
        // to finish before the GONE state is polled.
        Thread.sleep(500);
        waitFor("the radio query", () -> activity.menu_radio.getVisibility() == View.GONE);
    }

    @Test
    public void aStationTapPlaysItsStream() throws Exception {
        // The player service is hosted before launch because this test ends by checking the
        // player's title and seek bar.
        hostPlayerService();
        MainActivity activity = launch();
        waitFor("the radio item", () -> activity.menu_radio != null && activity.menu_radio.getVisibility() == View.VISIBLE);
        // The menu may be built twice, each time reloading the stations: let both loads finish.
        Thread.sleep(500);
        waitFor("the radio item", () -> activity.menu_radio.getVisibility() == View.VISIBLE);
        activity.menu_radio.performClick();
        waitFor("the stations", () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Two rows are expected. The station under test sits at index 1, as the title check
            // below shows.
            return shown instanceof RadioFragment && shown.getView() != null
                    && ((TableLayout) shown.getView().findViewById(R.id.id_TableLayout_Song)).getChildCount() == 2;
        });
        TableLayout stations = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.id_TableLayout_Song);
        assertEquals("Kirtan Radio live", ((TextView) stations.getChildAt(1).findViewById(R.id.textview_song_title)).getText().toString());
        // The row reads "Kirtan Radio live" but the player shows "Kirtan Radio". The title and a
        // seek bar max of 30 are polled together, so the wait ends only when both have been set.
        stations.getChildAt(1).performClick();
        TextView title = activity.findViewById(R.id.textview_song_title_player);
        waitFor("the station playing", 1000, () -> "Kirtan Radio".equals(title.getText().toString())
                && ((android.widget.SeekBar) activity.findViewById(R.id.id_seek_playProgress)).getMax() == 30);
    }

    @Test
    public void theStationListOpensAStationsPage() throws Exception {
        // RadioChannel is started directly here, not through the menu item.
        RadioChannel channels = start(new Intent(RuntimeEnvironment.getApplication(), RadioChannel.class), RadioChannel.class);
        RecyclerView list = channels.findViewById(R.id.recycler_radio_view);
        waitFor("the stations", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The RecyclerView needs a layout pass to create view holders. Without it,
        // findViewHolderForAdapterPosition returns null.
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Under Robolectric the tap only records the intent. It is read here and started by hand.
        Intent page = shadowOf(channels).getNextStartedActivity();
        assertEquals("https://radio.example/r1", page.getStringExtra("webUrl"));
        RadioWebView web = start(page, RadioWebView.class);
        assertEquals("https://radio.example/r1", shadowOf((WebView) web.findViewById(R.id.webview_full_screen)).getLastLoadedUrl());

        // With the backend stopped, a fresh RadioChannel cannot load stations and is expected to
        // show the connection toast instead.
        backend.stop();
        start(new Intent(RuntimeEnvironment.getApplication(), RadioChannel.class), RadioChannel.class);
        waitFor("the connection message", () -> "Please check internet connection.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        startBackend();
    }
}
