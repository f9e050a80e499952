/*
 * Tests MediaDB's SQL against a real SQLite file through Robolectric's application context, using
 * only MediaDB's public methods and reading rows back into lists the test owns. The playlist and
 * inbox tests start from a MediaDB built directly on the context. The upgrade test first writes a
 * database file by hand with three tables and one song row, then builds MediaDB on that same file.
 * It checks that the old row is still readable and that notifications can be stored.
 */
package com.jaltevan;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.model.Title;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * MediaDB's own SQL on a real SQLite database: playlist songs kept for offline use, and the
 * notification inbox with its unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDBTest {

    /**
     * Builds a minimal song that uses one text as its name and as both titles, with an empty src
     * list rather than none.
     */
    private static SongItem song(String albumId, String id, String en) {
        SongItem song = new SongItem();
        song.setAlbumId(albumId);
        song.setId(id);
        song.setName(en);
        Title title = new Title();
        title.setEn(en);
        title.setMr(en);
        song.setTitle(title);
        song.setSrc(new ArrayList<>());
        return song;
    }

    @Test
    public void playlistSongsAreKeptOncePerPlaylistAndRemovedOneByOne() {
        MediaDB db = new MediaDB(RuntimeEnvironment.getApplication());
        db.insertMyplaylist(song("a1", "s1", "Dawn Hymn"), "pl1");
        // The same song is inserted into pl1 again; the count of 2 below (three inserts, one
        // repeated) shows that the repeat is stored only once.
        db.insertMyplaylist(song("a1", "s1", "Dawn Hymn"), "pl1");
        db.insertMyplaylist(song("a2", "s4", "Lamp Song"), "pl1");
        // The same song in another playlist is a separate row: it is still there after pl1 is
        // deleted.
        db.insertMyplaylist(song("a2", "s4", "Lamp Song"), "pl2");
        ArrayList<SongItem> kept = new ArrayList<>();
        db.getMyplaylist("pl1", kept);
        assertEquals(2, kept.size());

        // Deletes by playlist, album and song id, so only s1 goes and Lamp Song stays.
        db.deleteplaylistsong("pl1", "a1", "s1");
        // Cleared before each reread so that the size counts only that read.
        kept.clear();
        db.getMyplaylist("pl1", kept);
        assertEquals(1, kept.size());
        assertEquals("Lamp Song", kept.get(0).getTitle().getEn());
        db.deleteplaylist("pl1");
        kept.clear();
        db.getMyplaylist("pl2", kept);
        assertEquals(1, kept.size());
    }

    @Test
    public void notificationsAreListedNewestFirstAndCountedUntilShown() {
        MediaDB db = new MediaDB(RuntimeEnvironment.getApplication());
        db.insertNotificationShown("First", "one", "a1", 0);
        db.insertNotificationShown("Second", "two", "a2", 0);
        // Both rows were inserted with the same final argument, and both are counted.
        assertEquals(2, db.get_notificationscount());
        ArrayList<NotificationDataJSON> inbox = new ArrayList<>();
        db.get_notifications(inbox);
        // Second was inserted last and is listed first.
        assertEquals("Second", inbox.get(0).getTitle());
        // After this, Second is no longer counted. Deleting First (index 1) then leaves one listed
        // row, so a shown notification stays in the list.
        db.update_NotificationShown(inbox.get(0).getId());
        assertEquals(1, db.get_notificationscount());
        db.deleteNotification(inbox.get(1).getId());
        inbox.clear();
        db.get_notifications(inbox);
        assertEquals(1, inbox.size());
    }

    /**
     * An install at version 3 already has the split-song columns and no notification table.
     */
    @Test
    public void anInstallAtVersionThreeUpgradesKeepingItsSongsAndGainsTheInbox() {
        Context context = RuntimeEnvironment.getApplication();
        // Creates the databases folder so that opening the file cannot fail on a missing
        // directory.
        context.getDatabasePath("MediaDB.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("MediaDB.db"), null);
        old.execSQL("create table images_dir (id_img_name text primary key ,dir_path text)");
        old.execSQL("create table songss_dir (id_song_name text primary key ,dir_path text,dir_path1 text,dir_path2 text,status INTEGER default 0)");
        old.execSQL("create table keys (id_key_name text primary key ,keyvalue text)");
        // The key joins album id and song name, so 'a1' + 'First Light' is the row that
        // getSongPath("a1", "First Light") reads below.
        old.execSQL("insert into songss_dir (id_song_name, dir_path, status) values ('a1First Light', '/kept.wav', 0)");
        // Stores 3 as the file's user_version, the number SQLite keeps for the schema version.
        old.setVersion(3);
        // Closed so that MediaDB opens the file on its own connection.
        old.close();

        MediaDB db = new MediaDB(context);
        assertEquals("/kept.wav", db.getSongPath("a1", "First Light"));
        // The hand-made file had no notification table, so this insert and count depend on MediaDB
        // having added one when it opened.
        db.insertNotificationShown("First", "one", "a1", 0);
        assertEquals(1, db.get_notificationscount());
    }
}
