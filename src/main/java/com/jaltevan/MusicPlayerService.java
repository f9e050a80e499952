/*
 * Each request arrives as a Message on the main looper and ends in play, which swaps the player's
 * single media item and refreshes the foreground notification. The player listener then drives
 * onSongEnded and the PLAYING or PAUSED events. The handler, the listener and play share songs,
 * index and repeatStatus, all on the main thread. onCreate must build the player before any
 * message is handled, and songs stays empty until a SEND_SONG or SEND_RADIO loads it.
 */
package com.jaltevan;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.jaltevan.encryption.CipherEncryption;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.views.impl.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the list that StorageUtil holds, driven by MainActivity through a Messenger (the what
 * codes are MainActivity's SEND_* constants, arg1 the song's index). Every change of song or of
 * play state is posted as a MusicEvent. A song that MediaDB records as downloaded is played from
 * the device: status 0 a plain file, 1 split in two by SongSplit, 2 encrypted by
 * CipherEncryption; any other song from its first source URL.
 */
public class MusicPlayerService extends Service {
    private static final String TAG = "MusicPlayerService";
    /**
     * Each play posts under this one id, so the new song replaces the earlier notification instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 101;

    private final Messenger messenger = new Messenger(new IncomingHandler());
    private final Random random = new Random();
    private SimpleExoPlayer player;
    private MediaSessionCompat mediaSession;
    private MediaDB mediaDB;
    private ArrayList<SongItem> songs = new ArrayList<>();
    /**
     * Position in songs of the song last passed to play. Only play sets it, after its range check,
     * so it starts at 0.
     */
    private int index;
    /**
     * Starts from the value StorageUtil stored and changes on SEND_SONG_REPEAT.
     */
    private RepeatStatus repeatStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaDB = new MediaDB(this);
        mediaSession = new MediaSessionCompat(this, TAG);
        // The stored number is read as an ordinal, so it must lie within RepeatStatus's values.
        repeatStatus = RepeatStatus.values()[new StorageUtil(this).loadAudioRepeat()];
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this)).build();
        // True hands audio focus to the player, so it reacts when other apps take audio focus.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build(), true);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Only one media item is set at a time, so the ended state means the current song
                // finished.
                if (state == Player.STATE_ENDED) {
                    onSongEnded();
                }
            }

            /**
             * Play and pause follow playWhenReady: it stays set while one song ends and the next
             * one loads.
             */
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                postEvent(playWhenReady ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        player.release();
        mediaSession.release();
        stopForeground(true);
        super.onDestroy();
    }

    private class IncomingHandler extends Handler {

        IncomingHandler() {
            // The main looper puts message handling on the thread that built the player in
            // onCreate.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MainActivity.SEND_SONG || msg.what == MainActivity.SEND_RADIO) {
                // arg2 1 forces a fresh load from StorageUtil. Otherwise the list in hand is
                // reused unless it is still empty, as on the very first message.
                if (msg.arg2 == 1 || songs.isEmpty()) {
                    ArrayList<SongItem> stored = new StorageUtil(MusicPlayerService.this).loadAudio();
                    songs = stored != null ? stored : new ArrayList<SongItem>();
                }
                play(msg.arg1);
            } else if (msg.what == MainActivity.SEND_SONG_STATUS) {
                PlaybackStatus status = PlaybackStatus.values()[msg.arg2];
                if (status == PlaybackStatus.PLAYING) {
                    player.setPlayWhenReady(true);
                } else if (status == PlaybackStatus.PAUSED) {
                    player.setPlayWhenReady(false);
                } else if (status == PlaybackStatus.NEXT) {
                    // With five songs and index 4, (4 + 1) % 5 gives 0, the first song. Shuffle
                    // may draw the current index again.
                    play(repeatStatus == RepeatStatus.REPEAT_SHUFFLE ? randomIndex() : (index + 1) % songs.size());
                } else if (status == PlaybackStatus.CURRENT) {
                    // CURRENT steps back one song: with five songs, index 0 wraps to 4.
                    play(index == 0 ? songs.size() - 1 : index - 1);
                }
            } else if (msg.what == MainActivity.SEND_SONG_REPEAT) {
                // Codes 1 to 4 pick a mode; any other value leaves the mode as it is.
                switch (msg.arg2) {
                    case 1:
                        repeatStatus = RepeatStatus.REPEAT_CURRENT;
                        break;
                    case 2:
                        repeatStatus = RepeatStatus.REPEAT_ALL;
                        break;
                    case 3:
                        repeatStatus = RepeatStatus.REPEAT_NONE;
                        break;
                    case 4:
                        repeatStatus = RepeatStatus.REPEAT_SHUFFLE;
                        break;
                    default:
                        break;
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * At the end of a song: the same one again, the next one (wrapping round for repeat all, and
     * stopping after the last for repeat none) or a random one.
     */
    private void onSongEnded() {
        // Example: repeat none, three songs, index 2. index + 1 is 3, which is not below 3, and
        // the mode is not repeat all, so playback pauses on the last song.
        if (repeatStatus == RepeatStatus.REPEAT_CURRENT) {
            play(index);
        } else if (repeatStatus == RepeatStatus.REPEAT_SHUFFLE) {
            play(randomIndex());
        } else if (index + 1 < songs.size()) {
            play(index + 1);
        } else if (repeatStatus == RepeatStatus.REPEAT_ALL) {
            play(0);
        } else {
            // The finished item stays loaded, and the listener posts PAUSED for this change.
            player.setPlayWhenReady(false);
        }
    }

    private int randomIndex() {
        // Needs a non-empty list, since Random.nextInt rejects a bound of zero.
        return random.nextInt(songs.size());
    }

    private void play(int songIndex) {
        // When songs is empty every index lands here, leaving index and the player untouched.
        if (songIndex < 0 || songIndex >= songs.size()) {
            return;
        }
        index = songIndex;
        SongItem song = songs.get(index);
        // setMediaItem replaces any earlier item, so the player holds one song at a time.
        player.setMediaItem(MediaItem.fromUri(source(song)));
        player.prepare();
        // If playWhenReady is already true, setting it again would not fire
        // onPlayWhenReadyChanged, so PLAYING is posted here. Otherwise, setting it posts PLAYING
        // through the listener.
        if (player.getPlayWhenReady()) {
            postEvent(PlaybackStatus.PLAYING);
        } else {
            player.setPlayWhenReady(true);
        }
        showNotification(song);
    }

    /**
     * The device copy that MediaDB records for the song, or else its first source URL. The
     * downloads record a song under its album id and English title.
     */
    private Uri source(SongItem song) {
        String albumId = song.getAlbumId();
        String songId = song.getTitle().getEn();
        if (mediaDB.isSongPresent(albumId, songId)) {
            try {
                int status = mediaDB.getSongStatus(albumId, songId);
                if (status == 0) {
                    return Uri.fromFile(new File(mediaDB.getSongPath(albumId, songId)));
                } else if (status == 1) {
                    String[] message = new String[1];
                    String path = mediaDB.getSplitSongPath(albumId, songId, this, message);
                    // An empty path means the halves gave no playable file; the message is logged
                    // and the online source is used.
                    if (!path.isEmpty()) {
                        return Uri.fromFile(new File(path));
                    }
                    Log.w(TAG, message[0]);
                } else if (status == 2) {
                    // One cache file per song, so playing the same song again overwrites its
                    // earlier decrypted copy.
                    File plain = new File(getCacheDir(), "playing_" + albumId + songId);
                    // Decrypt returns false when the key is missing or is not the one the file was
                    // made with.
                    if (CipherEncryption.Decrypt(plain.getPath(), new File(mediaDB.getEncpSongPath(albumId, songId)), this, albumId + songId)) {
                        return Uri.fromFile(plain);
                    }
                    Log.w(TAG, "The downloaded copy could not be decrypted; playing online");
                }
            } catch (IOException e) {
                Log.w(TAG, "The downloaded copy could not be read; playing online", e);
            }
        }
        // Reached for songs not downloaded, for any status other than 0 to 2, and after a failed
        // local copy.
        return Uri.parse(song.getSrc().get(0));
    }

    private void postEvent(PlaybackStatus status) {
        // Skips the event when index points past a list since replaced by a shorter or empty one.
        if (index < songs.size()) {
            // Position goes out in whole seconds: 125400 ms becomes 125.
            EventBus.getDefault().post(new MusicEvent(songs.get(index), index, status,
                    (int) (player.getCurrentPosition() / 1000), player));
        }
    }

    private void showNotification(SongItem song) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent launch = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        // Dismissing the notification sends this intent to the service.
        PendingIntent delete = PendingIntent.getService(this, 1, new Intent(this, MusicPlayerService.class), 0);
        // Called on every play, it keeps the service in the foreground and switches the
        // notification to the new song.
        startForeground(NOTIFICATION_ID, MediaStyleHelper.from(this, mediaSession, manager, song,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_album_placeholder), launch, delete)
                .setSmallIcon(R.drawable.not_icon_white)
                .build());
    }
}
