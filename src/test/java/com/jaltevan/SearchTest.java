/*
 * Tests search from MainActivity's options menu: the signed-out path, album and song results,
 * playing results, the premium message and the offline path. Most tests sign a user in and open
 * SearchAlbumSongFragment through openSearch. They then submit a query through search and poll
 * until the song heading names that query, the sign that results arrived. The activity and the
 * fragment's root view are kept in fields so the small helpers can reach the edit box, the song
 * table and the album list.
 */
package com.jaltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.fragments.SearchAlbumSongFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Searching albums and songs, and what a result's tap does.
 */
public class SearchTest extends AppTestBase {
    /**
     * Set by openSearch. The helpers read through screen, so they throw a NullPointerException if
     * openSearch has not run first.
     */
    private MainActivity activity;
    private View screen;

    /**
     * Hosts the player service before launch, since several tests play a result. It then selects
     * the search menu item and waits until the fragment is shown with its view created. Only after
     * that wait can screen be captured.
     */
    private void openSearch() throws Exception {
        hostPlayerService();
        activity = launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_song));
        waitFor("the search screen", () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return shown instanceof SearchAlbumSongFragment && shown.getView() != null;
        });
        screen = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /**
     * Sets the query text and taps the search icon. Results arrive asynchronously, so every caller
     * polls afterwards.
     */
    private void search(String text) {
        ((EditText) screen.findViewById(R.id.id_edtSearchText)).setText(text);
        screen.findViewById(R.id.id_img_search).performClick();
    }

    private String heading(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private TableLayout songs() {
        return screen.findViewById(R.id.id_TableLayout_Song);
    }

    private RecyclerView albums() {
        return screen.findViewById(R.id.id_recy_searchedalbums);
    }

    /**
     * The heading text is polled as the sign that the lists for "chant" have been filled. User s1
     * is signed in before the screen opens.
     */
    private void searchChant() throws Exception {
        signedIn("s1");
        openSearch();
        search("chant");
        waitFor("the results", () -> heading(R.id.id_txtSong).equals("Songs result for: chant"));
    }

    @Test
    public void searchAsksASignedOutUserToSignIn() throws Exception {
        // No user is signed in, so selecting search starts the sign-in activity for a result with
        // RC_SIGN_IN instead of opening the fragment.
        MainActivity activity = launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_song));
        assertEquals(MainActivity.RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void searchListsTheMatchingAlbumsAndSongs() throws Exception {
        searchChant();
        assertEquals("Albums result for: chant", heading(R.id.id_txtAlbum));
        // "chant" gives one album and two songs, with Sunrise Chant in row 0 and Silver Chant in
        // row 1.
        assertEquals(1, albums().getAdapter().getItemCount());
        assertEquals(2, songs().getChildCount());
        assertEquals("Sunrise Chant", ((TextView) songs().getChildAt(0).findViewById(R.id.textview_song_sub_title)).getText().toString());
        assertEquals("Silver Chant", ((TextView) songs().getChildAt(1).findViewById(R.id.textview_song_sub_title)).getText().toString());
    }

    @Test
    public void aFreeSongPlaysAndAnotherOfTheSameSearchReplacesIt() throws Exception {
        signedIn("s3");
        openSearch();
        search("song");
        // Tapping row 0, then row 1, then row 0 again checks two things. A second result replaces
        // the first in the player, and the first can be played again afterwards.
        waitFor("the results", () -> songs().getChildCount() == 2);
        TextView title = activity.findViewById(R.id.textview_song_title_player);
        songs().getChildAt(0).performClick();
        // A seek bar max of 20 is checked together with the title, so the wait ends only when both
        // are set.
        waitFor("Lamp Song playing", 1000, () -> "Lamp Song".equals(title.getText().toString())
                && ((android.widget.SeekBar) activity.findViewById(R.id.id_seek_playProgress)).getMax() == 20);
        songs().getChildAt(1).performClick();
        waitFor("Rain Song playing", 1000, () -> "Rain Song".equals(title.getText().toString()));
        songs().getChildAt(0).performClick();
        waitFor("Lamp Song playing again", 1000, () -> "Lamp Song".equals(title.getText().toString()));
    }

    @Test
    public void aPremiumSongWithoutSubscriptionShowsTheSubscribeMessage() throws Exception {
        searchChant();
        // Row 1 is Silver Chant, whose album is Premium Collection. Instead of playback, the alert
        // asks the user to subscribe.
        songs().getChildAt(1).performClick();
        assertEquals("The song is from album Premium Collection, To listen please subscribe.", latestAlertMessage());
    }

    @Test
    public void anAlbumResultOpensItsSongs() throws Exception {
        searchChant();
        tapAlbum(albums(), 0);
        shownSongs(activity, 1);
    }

    @Test
    public void aSearchWithoutResultsShowsEmptyLists() throws Exception {
        searchChant();
        // A second search on the same screen checks that the earlier results give way to empty
        // lists.
        search("nothing like this");
        waitFor("the results", () -> heading(R.id.id_txtSong).equals("Songs result for: nothing like this"));
        assertEquals(0, albums().getAdapter().getItemCount());
        assertEquals(0, songs().getChildCount());
        // The decoration count stays at 1 after a repeated search, so a new search does not add
        // another item decoration to the album list.
        assertEquals(1, albums().getItemDecorationCount());
    }

    @Test
    public void withoutNetworkTheConnectionMessageShows() throws Exception {
        signedIn("s2");
        openSearch();
        Context context = activity.getApplicationContext();
        // The active network is removed only after the screen is open, so the submit itself meets
        // the offline check.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("chant");
        assertEquals("Please check internet connection", latestAlertMessage());
        // The song heading keeps its default string, showing that no result was applied.
        assertTrue(heading(R.id.id_txtSong).equals(activity.getString(R.string.songs)));
    }
}
