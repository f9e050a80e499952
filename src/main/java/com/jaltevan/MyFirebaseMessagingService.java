/*
 * Receives push messages, and for each one with a non-empty data map stores its title, text and
 * album id through MediaDB with a flag of 0, then posts a system notification whose tap opens
 * MainActivity with those same values as extras. Token refreshes are logged and handed to
 * sendRegistrationToServer. The class also holds helpers that download an image over HTTP into a
 * Bitmap, take the last path segment of a URL, and write a Bitmap as a JPEG under the app's data
 * directory. saveFile relies on context, which only onMessageReceived sets.
 */
package com.jaltevan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static int NOTIFICATION_ON = 6;

    /**
     * Set to this service at the start of each onMessageReceived; saveFile reads it, so it is null
     * until a message has arrived.
     */
    Context context;
    MediaDB mdb;

    /**
     * Messages with an empty data map are only logged. A missing key gives null for that value,
     * and the null is passed on to both the database and the notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        context = this;
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            mdb  = new MediaDB(context);
                String title = remoteMessage.getData().get("title");
                String text  = remoteMessage.getData().get("text");
                String album_id = remoteMessage.getData().get("album_id");
                // The row is stored before the notification is posted, with 0 as the last
                // argument; NotificationAdapter treats a stored 0 as unread and draws such rows in
                // bold.
                mdb.insertNotificationShown(title,text,album_id,0);
                sendNotification(title, text, album_id);

            handleNow();
        }
    }

    //Download thumbnail
    protected Bitmap getBitmapThumbnail(String imgUrl) {
        // Stays null, and is returned as null, when the server answers with anything other than
        // 200 or BitmapFactory cannot decode the stream.
        Bitmap bitmap = null;

        try {

            if(!imgUrl.equals("")){
                getFileName(imgUrl);
            }

            String newURL = URLEncoder.encode(imgUrl, "utf-8");
            newURL = newURL.replace("%3A", ":"); //Replaces encoded : to once again human readable
            newURL = newURL.replace("%2F", "/"); //Replaces encoded / to once again human readable

            URL url = new URL(newURL);
            HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
            int responseCode = httpConn.getResponseCode();
            //Always get mp3 thumbnail from internet to keep it latest
            if (responseCode == 200) {
                InputStream in = new BufferedInputStream(httpConn.getInputStream());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            httpConn.disconnect();
        } catch (Exception exe) {
            // Any exception, such as a malformed URL, a network failure or a null imgUrl failing
            // at equals, makes the method return null.
            return null;
        }

        return bitmap;
    }

    private String getFileName(String url)
    {
        int lastSlash = url.lastIndexOf("/", url.length());

        return url.substring(lastSlash, url.length());
    }

    /**
     * Builds the target path by appending fname straight onto the app's data directory, so fname
     * needs its own leading separator, as getFileName's result has. If the package lookup fails,
     * the package name itself is returned and nothing is written; write errors are ignored and the
     * path is returned either way.
     */
    private String saveFile(String fname, Bitmap bmp) {
        PackageManager m = context.getPackageManager();
        String s = context.getPackageName();
        PackageInfo p = null;
        String path = s;

        try {
            p = m.getPackageInfo(s, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if(p != null)
        {
            path = p.applicationInfo.dataDir;

            FileOutputStream fos = null;
            try {
                path += fname;
                fos = new FileOutputStream(path);
                // Quality 100 is the highest JPEG quality setting.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
            } finally {
                // The stream is closed only if it was opened, and a failure while closing is
                // ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return path;
    }

    /**
     * Called with a new registration token, which is logged and then passed to
     * sendRegistrationToServer.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Only writes a log line; onMessageReceived calls it after the notification has been posted.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Does nothing; the token is not sent anywhere.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody, String album_id){

        // The same three values that were stored in the database go in as extras for MainActivity.
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task rather than
        // stacking another copy on top.
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("html_text",messageBody);
        intent.putExtra("album_id",album_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random id gives each message its own notification. A repeated id replaces the earlier
        // one. It is also the request code, so each notification keeps its own extras, which
        // PendingIntent matching ignores.
        int notificationId = new Random().nextInt();
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        // The same id is given to the builder and to the channel created below, so the
        // notification is posted to that channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.not_icon_white)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second one, so
            // repeating this for every message is harmless. From Oreo on, a notification posted to
            // a channel that does not exist is not shown.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Aniruddha_Bhajan_Music_App",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
