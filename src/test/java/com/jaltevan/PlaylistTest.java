/*
 * Works a user's playlists through MainActivity and the backend store. A song row's menu leads to
 * a dialog that either creates a playlist or adds the song to an existing one. My Playlists lists
 * and opens them, and the row and playlist menus remove songs and whole playlists. Each test
 * checks both the screen and the stored copy under users/<uid>/playlists, and some also read
 * MediaDB's local copy of a playlist's songs. The last two tests cover a stopped backend and a
 * device with no active network; in the offline case the playlist's songs come from MediaDB.
 */
package com.jaltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.fragments.MyPlaylistsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A user's playlists, adding songs to them and taking songs and playlists away.
 */
public class PlaylistTest extends AppTestBase {
    /**
     * The activity each test launches, shared with the helpers below.
     */
    private MainActivity activity;

    private TableLayout openMorningPrayers() throws Exception {
        activity = launch();
        return openAlbum(activity, 2, 3);
    }

    /**
     * Depth-first search of a view tree that returns the first EditText, or null if there is none.
     * The dialog's name field is found this way rather than by id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the row's menu, picks add to playlist, and waits for the question whose buttons choose
     * between a new playlist and an existing one.
     */
    private void addToPlaylist(TableLayout songs, int row) throws Exception {
        songs.getChildAt(row).findViewById(R.id.imageview_audio_menu).performClick();
        choosePopupItem(R.id.pop_add_playlist);
        waitFor("the playlist question", () -> activity.getString(R.string.add_to_playlist_msg).equals(latestAlertMessage()));
    }

    /**
     * The first positive press answers the question with a new playlist. The name is then typed
     * into the new dialog's field, and the second press submits it.
     */
    private void createPlaylistNamed(String name) throws Exception {
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        editText(latestDialog().getWindow().getDecorView()).setText(name);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Asserts that the user has exactly one stored playlist and returns its data object.
     */
    private JsonObject onlyPlaylist(String uid) {
        JsonArray all = backend.store().query("users/" + uid + "/playlists", new JsonArray(), new JsonArray());
        assertEquals(1, all.size());
        return all.get(0).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Joins a stored playlist's songIds in stored order with single spaces. An empty list gives an
     * empty string, and two songs give, for example, "s2 s1".
     */
    private static String songsOf(JsonObject playlist) {
        StringBuilder songs = new StringBuilder();
        for (JsonElement song : playlist.getAsJsonArray("songs")) {
            songs.append(song.getAsJsonObject().get("songId").getAsString()).append(' ');
        }
        return songs.toString().trim();
    }

    /**
     * Menu item 1 opens My Playlists. The fragment's view exists only once the fragment
     * transaction has run, hence the wait.
     */
    private RecyclerView openMyPlaylists() throws Exception {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(1));
        waitFor("my playlists", () -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyPlaylistsFragment
                && activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.recyclerview_my_playlists);
    }

    @Test
    public void aPlaylistIsMadeFromASongGrowsOpensLosesASongAndIsDeleted() throws Exception {
        signedIn("p1");
        TableLayout songs = openMorningPrayers();

        addToPlaylist(songs, 0);
        // "ab" is rejected with a length-validation toast, so the song is offered again before the
        // real name is given.
        createPlaylistNamed("ab");
        assertEquals(activity.getString(R.string.enter_name_length_validation), ShadowToast.getTextOfLatestToast());
        addToPlaylist(songs, 0);
        createPlaylistNamed("Morning Mix");
        waitFor("the success message", () -> activity.getString(R.string.playlist_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Morning Mix", onlyPlaylist("p1").get("name").getAsString());

        addToPlaylist(songs, 1);
        // The negative button picks an existing playlist, offered as a list holding the one
        // playlist made above.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor("the playlist choice", () -> latestDialog() instanceof AlertDialog && ((AlertDialog) latestDialog()).getListView() != null
                && ((AlertDialog) latestDialog()).getListView().getCount() == 1);
        // Clearing the toasts keeps the earlier success toast from satisfying the next wait.
        ShadowToast.reset();
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor("the success message", () -> activity.getString(R.string.playlist_success).equals(ShadowToast.getTextOfLatestToast()));
        // The second song is stored ahead of the first, so the order reads s2 then s1.
        assertEquals("s2 s1", songsOf(onlyPlaylist("p1")));

        RecyclerView playlists = openMyPlaylists();
        // Rows come from the backend, so the adapter may be missing or empty at first.
        waitFor("the playlist row", () -> playlists.getAdapter() != null && playlists.getAdapter().getItemCount() == 1);
        layOut(playlists);
        assertEquals("Morning Mix", ((TextView) playlists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_playlist_name)).getText().toString());
        playlists.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The opened playlist shows both songs, and MediaDB holds two songs under the playlist's
        // id.
        TableLayout mix = shownSongs(activity, 2);
        assertEquals("Dawn Hymn", ((TextView) mix.getChildAt(1).findViewById(R.id.textview_song_sub_title)).getText().toString());
        String playlistId = onlyPlaylist("p1").get("id").getAsString();
        ArrayList<SongItem> kept = new ArrayList<>();
        new MediaDB(activity).getMyplaylist(playlistId, kept);
        assertEquals(2, kept.size());

        mix.getChildAt(1).findViewById(R.id.imageview_audio_menu).performClick();
        choosePopupItem(R.id.pop_delete_from_playlist);
        // Both the shown rows and the stored songs must shrink. Here the stored list ends as s2.
        waitFor("the song's removal", () -> mix.getChildCount() == 1);
        waitFor("the stored removal", () -> "s2".equals(songsOf(onlyPlaylist("p1"))));
        // The local copy is cleared and read again to check that MediaDB lost the song too.
        kept.clear();
        new MediaDB(activity).getMyplaylist(playlistId, kept);
        assertEquals(1, kept.size());

        // Back returns to My Playlists, whose adapter still holds the one playlist.
        activity.onBackPressed();
        waitFor("my playlists again", () -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyPlaylistsFragment
                && playlists.getAdapter().getItemCount() == 1);
        layOut(playlists);
        playlists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview_myplaylistaudio_menu).performClick();
        choosePopupItem(R.id.delete_playlist);
        // Confirming the deletion must empty both the list and the store.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the playlist's removal", () -> playlists.getAdapter().getItemCount() == 0);
        assertEquals(0, backend.store().query("users/p1/playlists", new JsonArray(), new JsonArray()).size());
    }

    @Test
    public void twoSongsTakenFromAPlaylistInTurnLeaveTheThird() throws Exception {
        signedIn("p4");
        // Seeds a three-song playlist straight into the store before launch, so the screens read
        // it from the backend.
        store("users/p4/playlists/pl8", "{\"id\":\"pl8\",\"name\":\"Dawn\",\"createDate\":\"2024-01-01 00:00:00\",\"songs\":["
                + "{\"albumId\":\"a1\",\"songId\":\"s1\"},{\"albumId\":\"a1\",\"songId\":\"s2\"},{\"albumId\":\"a1\",\"songId\":\"s3\"}]}");
        activity = launch();
        RecyclerView playlists = openMyPlaylists();
        waitFor("the playlist row", () -> playlists.getAdapter() != null && playlists.getAdapter().getItemCount() == 1);
        layOut(playlists);
        playlists.findViewHolderForAdapterPosition(0).itemView.performClick();
        TableLayout mix = shownSongs(activity, 3);

        mix.getChildAt(0).findViewById(R.id.imageview_audio_menu).performClick();
        choosePopupItem(R.id.pop_delete_from_playlist);
        // Each removal waits for the row count to drop before the next one, because the second
        // removal uses the re-indexed rows.
        waitFor("the first removal", () -> mix.getChildCount() == 2);
        mix.getChildAt(1).findViewById(R.id.imageview_audio_menu).performClick();
        choosePopupItem(R.id.pop_delete_from_playlist);
        waitFor("the second removal", () -> mix.getChildCount() == 1);
        assertEquals("First Light", ((TextView) mix.getChildAt(0).findViewById(R.id.textview_song_sub_title)).getText().toString());
        // After the two removals the store keeps only s2, the song still shown as First Light.
        waitFor("the stored removals", () -> "s2".equals(songsOf(stored("users/p4/playlists/pl8"))));
    }

    @Test
    public void withoutPlaylistsTheNoDataTextShows() throws Exception {
        signedIn("p2");
        activity = launch();
        openMyPlaylists();
        View noData = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.textview_no_data);
        // With no playlists stored for p2, the fragment must show its no-data text.
        waitFor("the no-data text", () -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedPlaylistQueryShowsTheErrorAndNotTheNoDataText() throws Exception {
        signedIn("p5");
        activity = launch();
        // Stopping the backend makes the playlist query fail. startBackend at the end restarts it
        // for the tests that follow.
        backend.stop();
        openMyPlaylists();
        waitFor("the error", () -> activity.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        View noData = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.textview_no_data);
        // A failed query must be reported as an error and not as an empty list.
        assertTrue(noData.getVisibility() != View.VISIBLE);
        startBackend();
    }

    @Test
    public void offlineAPlaylistOpensFromMediaDB() throws Exception {
        signedIn("p3");
        store("users/p3/playlists/pl7", "{\"id\":\"pl7\",\"name\":\"Kept\",\"createDate\":\"2024-01-01 00:00:00\",\"songs\":[]}");
        activity = launch();
        // Builds a song and inserts it under pl7 in MediaDB only, while the stored pl7 has no
        // songs. The offline open can therefore find it only locally.
        SongItem song = new SongItem();
        song.setId("s4");
        song.setAlbumId("a2");
        song.setAlbumName("Evening Bhajans");
        song.setName("Lamp Song");
        song.setImgSrc("http://localhost:8089/images/s4.png?alt=media");
        com.jaltevan.presentation.model.Title title = new com.jaltevan.presentation.model.Title();
        title.setEn("Lamp Song");
        title.setMr("Divyacha Geet");
        song.setTitle(title);
        song.setSrc(new ArrayList<>());
        new MediaDB(activity).insertMyplaylist(song, "pl7");
        RecyclerView playlists = openMyPlaylists();
        waitFor("the playlist row", () -> playlists.getAdapter().getItemCount() == 1);
        Context context = activity.getApplicationContext();
        // Clearing the active network after the list has loaded makes opening the row take the
        // offline path, which must show the song kept in MediaDB.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        layOut(playlists);
        playlists.findViewHolderForAdapterPosition(0).itemView.performClick();
        TableLayout kept = shownSongs(activity, 1);
        assertEquals("Lamp Song", ((TextView) kept.getChildAt(0).findViewById(R.id.textview_song_sub_title)).getText().toString());
    }
}
