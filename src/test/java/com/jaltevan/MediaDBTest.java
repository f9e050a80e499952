package com.jaltevan;

import static org.junit.Assert.assertEquals;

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
        db.insertMyplaylist(song("a1", "s1", "Dawn Hymn"), "pl1");
        db.insertMyplaylist(song("a2", "s4", "Lamp Song"), "pl1");
        db.insertMyplaylist(song("a2", "s4", "Lamp Song"), "pl2");
        ArrayList<SongItem> kept = new ArrayList<>();
        db.getMyplaylist("pl1", kept);
        assertEquals(2, kept.size());

        db.deleteplaylistsong("pl1", "a1", "s1");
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
        assertEquals(2, db.get_notificationscount());
        ArrayList<NotificationDataJSON> inbox = new ArrayList<>();
        db.get_notifications(inbox);
        assertEquals("Second", inbox.get(0).getTitle());
        db.update_NotificationShown(inbox.get(0).getId());
        assertEquals(1, db.get_notificationscount());
        db.deleteNotification(inbox.get(1).getId());
        inbox.clear();
        db.get_notifications(inbox);
        assertEquals(1, inbox.size());
    }
}
