/*
 * Prepares the starting notification for a playing song without posting it. On Android O and later
 * it registers the "audio_aod" channel with default importance. It then returns a builder on that
 * channel titled with the album name, with the getMr() title as text and the getEn() title as
 * subtext, the given bitmap as large icon, the launch and delete intents, and public lock-screen
 * visibility. The caller finishes the builder and posts it.
 */
package com.jaltevan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import com.jaltevan.presentation.model.SongItem;

public class MediaStyleHelper {

    public static NotificationCompat.Builder from(Context context, MediaSessionCompat mediaSession, NotificationManager mNotMgr, SongItem mSong, Bitmap bmp, PendingIntent mlaunchActivity, PendingIntent mDelIntent) {

        MediaControllerCompat controller = mediaSession.getController();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values does nothing, so this
            // can run each time a notification is built.
            NotificationChannel channel = new NotificationChannel("audio_aod", "AOD", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("melody player description");

            mNotMgr.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mNotBldr = new NotificationCompat.Builder(context, "audio_aod");
        mNotBldr.setContentTitle(mSong.getAlbumName())
                .setContentText(mSong.getTitle().getMr())
                .setSubText(mSong.getTitle().getEn())
                .setLargeIcon(bmp)
                .setContentIntent(mlaunchActivity)
                .setDeleteIntent(mDelIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        return mNotBldr;
    }
}
