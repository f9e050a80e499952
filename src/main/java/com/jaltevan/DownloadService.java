/*
 * Downloads each song in the list saved by StorageUtil, one Intent at a time on the IntentService
 * worker thread, after first removing any offline copy of that song recorded in MediaDB. For every
 * song it requests a signed URL from the API, with a freshly refreshed Firebase ID token when
 * getPaid() is 2.0f and without one when it is 1.0f. It then reads the whole file into memory
 * while updating a progress notification, saves it under the app's data directory and starts
 * FFmpegConversion on it. The fields are shared state that must be set in order: onHandleIntent
 * sets context and mDb before anything else, and a prepare*Notification call must create
 * notificationBuilder and notificationManager before buildNotification uses them. Per-song
 * notifications share id 123, which onDestroy cancels, while the final notice uses 124.
 */
package com.jaltevan;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.jaltevan.conversion.FFmpegConversion;
import com.jaltevan.conversion.interfaces.ConversionCallback;
import com.jaltevan.data.ApiClient;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.views.impl.fragments.AudioEncryptDecrypt;
import com.jaltevan.util.NetworkConnect;
import com.jaltevan.util.Utility;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class DownloadService extends IntentService implements ConversionCallback {

    /**
     * Replaced at the start of every onHandleIntent call with the list StorageUtil holds; being
     * static, it is shared by every instance of this class.
     */
    public static ArrayList<SongItem> mArrSongsDownloadList;
    /**
     * Both notification methods register their channel under this one id and post to it.
     */
    private String NOTIFICATION_CHANNEL_ID = "melodyplayerchannelApp";
    /**
     * Replaced by each prepare*Notification call; buildNotification edits whichever builder was
     * made last, which during a download is the low-priority one.
     */
    private NotificationCompat.Builder notificationBuilder;
    private PendingIntent mIntent;
    private NotificationManager notificationManager;
    private Context context;
    /**
     * Posting again with the same id replaces the earlier notification, so all per-song and
     * progress notices under 123 show as one entry.
     */
    private int notificationId;
    /**
     * Set in onHandleIntent before the loop; deleteOfflineSong and the path lookups depend on it.
     */
    private MediaDB mDb;

    /**
     * The system needs a no-argument constructor to create the service; the string names the
     * worker thread.
     */
    public DownloadService() {
        super("melodyplayerDownloadService");
    }

    public DownloadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // ok, lets download the audio and update the database
        context = this;

        // Reads the queue fresh for each Intent, so songs added since the last run are picked up.
        mArrSongsDownloadList = new StorageUtil(getApplicationContext()).loadDownloadAudio();
        notificationId = 123;
        mDb = new MediaDB(context);
        // The user is read once for the whole loop and is only needed for songs whose getPaid() is
        // 2.0f.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        for (int i = 0; i < mArrSongsDownloadList.size(); i++) {
		
            // Without a connection this song is skipped after a notification and the loop goes on
            // to the next one.
            if (!Utility.isInternetAvailable(context)) {
                prepareNotification("", "Connection Error Please check internet connection.");	
            } else {
                // The stored status picks which path lookup applies: 0 the plain path, 1 the split
                // path, 2 the encrypted path; any other value leaves path as "".
                int song_status = mDb.getSongStatus(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
                // The one-element array lets getSplitSongPath write a value back through its
                // argument.
                String[] song_path = {""};
                String path = "";
                if (song_status == 0) {
                    path = mDb.getSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
                } else if (song_status == 1) {
                    try {
                        path = mDb.getSplitSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn(), context, song_path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (song_status == 2) {
                    path = mDb.getEncpSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
                }
                AudioEncryptDecrypt crypt = new AudioEncryptDecrypt();
                String key = mDb.getKey("song_key");
                // An existing file means a full offline copy is removed along with its record;
                // otherwise only the record is dropped, so the download below starts with no copy
                // recorded. An empty path never exists and takes the else branch.
                File f = new File(path);
                if (f.exists()) {
                    deleteOfflineSong(i);
                } else {
                    mDb.deleteSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
                }
                // A high-priority notice announces the song; after the 500 ms pause it is replaced
                // under the same id by the quiet notification that progress updates reuse.
                prepareNotification("Downloading ", mArrSongsDownloadList.get(i).getTitle().getEn());
                try {
                    Thread.sleep(500);
                    prepareLowPrioNotification("Downloading in progress", mArrSongsDownloadList.get(i).getTitle().getEn());
                    // Songs with any paid value other than 2.0f or 1.0f are not downloaded, though
                    // their old copy was already removed above.
                    if (mArrSongsDownloadList.get(i).getPaid() == 2.0f) {
                        // getIdToken(true) forces a token refresh, and Tasks.await blocks this
                        // worker thread until it arrives, which is allowed because onHandleIntent
                        // does not run on the main thread.
                        Task<GetTokenResult> tok = currentUser.getIdToken(true);
                        GetTokenResult res = Tasks.await(tok);
                        String realtoken = res.getToken();
                        DownloadFile(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getId(), mArrSongsDownloadList.get(i).getTitle().getEn(), realtoken);
                    } else if (mArrSongsDownloadList.get(i).getPaid() == 1.0f) {
                        DownloadFilewithoutToken(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getId(), mArrSongsDownloadList.get(i).getTitle().getEn());
                    }
                } catch (Exception e) {
                    // Any failure for one song is reported as a toast and the loop continues with
                    // the next song.
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Posted after the loop whatever happened to the individual songs, under an id of its own
        // that onDestroy leaves in place.
        notificationId = 124;
        prepareNotification("", "Album Download Completed ");
    }

    /**
     * Reads the status again and repeats the lookup by status: for 0 and 2 the file is deleted and
     * its record removed only if the delete succeeds, and a missing file just loses its record;
     * for 1 the work is left to deleteSplitSongPath, whose result decides the toast.
     */
    private void deleteOfflineSong(int i) {
        int song_status = mDb.getSongStatus(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
        String[] song_path = {""};
        if (song_status == 0) {
            String path = mDb.getSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
            File file = new File(path);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    mDb.deleteSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
                    Toast.makeText(context, "Deleted for offline listening.", Toast.LENGTH_LONG).show();
                }
            } else {
                mDb.deleteSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
            }
        } else if (song_status == 1) {
            try {
                boolean deleted = mDb.deleteSplitSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn(), context);
                if (deleted) {
                    Toast.makeText(context, "Deleted for offline listening.", Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (song_status == 2) {
            String path = mDb.getEncpSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
            File file = new File(path);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    mDb.deleteSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
                    Toast.makeText(context, "Deleted for offline listening.", Toast.LENGTH_LONG).show();
                }
            } else {
                mDb.deleteSongPath(mArrSongsDownloadList.get(i).getAlbumId(), mArrSongsDownloadList.get(i).getTitle().getEn());
            }
        }
    }


    /**
     * IntentService stops itself once its queue is empty; this clears the progress notification
     * (id 123) if one is left, and keeps the completion notice.
     */
    @Override
    public void onDestroy() {
        // The field is set only when a notification is posted, so it is null if onHandleIntent
        // failed before posting one.
        if (notificationManager != null) {
            notificationManager.cancel(123);
        }

        super.onDestroy();
    }

    /**
     * Registers a high-importance channel on Android O and later, then posts a sound-and-vibrate
     * notice titled with filename and with disc as its text under the current notificationId. It
     * reads context, so context must already be set, as onHandleIntent does first.
     */
    private void prepareNotification(String disc, String filename) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "AOD", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Melody Player");
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // This local variable only registers the channel; the field is assigned further down.
            final NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.not_icon_white)
                .setContentTitle(filename)
                .setContentText(disc)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_MAX);

        Notification notification = notificationBuilder.build();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Builds a quiet notice (lights only, vibration pattern {0}, low priority) on a low-importance
     * channel and leaves it in notificationBuilder for buildNotification. Before Android O the
     * field notificationManager is not set here, so an earlier prepareNotification call must have
     * set it, which onHandleIntent always makes first.
     */
    private void prepareLowPrioNotification(String disc, String filename) {
        // Prepare notification
        notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder
                .setContentTitle(filename)
                .setContentText("Downloading in progress")
                .setSmallIcon(R.drawable.not_icon_white)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setVibrate(new long[]{0})
                .setPriority(Notification.PRIORITY_LOW);

        // If OS is Oreo or higher, creates Notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "AOD", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Melody Player");
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Requests a signed URL for the song, passing the token to NetworkConnect. It downloads the
     * file, writes it to app storage and starts chunk conversion. Returns "false" when the
     * download or the save fails; a missing "url" key still returns "true".
     */
    private String DownloadFile(String AID, String SID, String SongName, String token) {
        try {
            String url = String.format(ApiClient.BASE_URL + "app/generateSignedURL?albumId=%s&songId=%s", AID, SID);
            NetworkConnect network = new NetworkConnect();
            String response = network.getResponse(url, token);
            JSONObject jsonResponse = null;
            ;
            // A response that is not JSON throws here and the outer catch returns "false".
            jsonResponse = new JSONObject(response);
            if (jsonResponse.has("url")) {
                URL presign = new URL(jsonResponse.getString("url"));
                // This connection is opened only to learn the length; the body is read through a
                // second stream from openStream. getContentLength gives -1 when the server sends
                // no length.
                URLConnection conn = presign.openConnection();
                conn.connect();
                int lengthOfFile = conn.getContentLength();
                InputStream input = new BufferedInputStream(presign.openStream(), 8192);
                PackageManager m = context.getPackageManager();
                String s = context.getPackageName();
                PackageInfo p = null;
                try {
                    p = m.getPackageInfo(s, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String internalStorage = p.applicationInfo.dataDir;
                // Naming the file by the current time in milliseconds gives each download a new
                // file.
                String pathFile = internalStorage + "/" + System.currentTimeMillis();
                // The whole song is held in memory before anything is written.
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                try {
                    {
                        byte buffer[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(buffer)) != -1) {
                            total += count;
                            // Percent done: with lengthOfFile 5,000,000 and total 1,250,000 this
                            // is 125,000,000 / 5,000,000 = 25. total is a long, so total * 100
                            // does not overflow for large files.
                            buildNotification(lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0);
                            arrayOutputStream.write(buffer, 0, count);
                        }
                        // Without a length the progress stays at 0 until the whole file is read.
                        if (lengthOfFile <= 0) {
                            buildNotification(100);
                        }
                        AudioEncryptDecrypt newEnc = new AudioEncryptDecrypt();
                        // Hands the buffered bytes and pathFile to AudioEncryptDecrypt.saveFile.
                        newEnc.saveFile(arrayOutputStream.toByteArray(), pathFile);

                        // Both part names share one timestamp with the suffixes _1 and _2, and are
                        // stored in SongSplit's static fields before setDestinationSongPath runs,
                        // so those fields hold the values of the latest download.
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        String str_song_name1 = timeStamp + "_1";
                        String str_song_name2 = timeStamp + "_2";
                        SongSplit songSplit = new SongSplit(context);
                        SongSplit.albumId = AID;
                        SongSplit.FileName = SongName;
                        SongSplit.str_song_name1 = str_song_name1;
                        SongSplit.str_song_name2 = str_song_name2;
                        String destinationPath = songSplit.setDestinationSongPath(str_song_name1);
                        // This string is what setDestinationSongPath returns when there is no
                        // space; conversion is not started and the saved file stays at pathFile.
                        if (destinationPath.equals("Error, No space available.")) {
                            return "true";
                        }
                        startChunkConversion(pathFile, destinationPath, AID, SongName);
                        return "true";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "false";
                } finally {
                    try {
                        arrayOutputStream.flush();
                        arrayOutputStream.close();
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Reached when the response has no "url" key.
            return "true";
        } catch (Exception e) {
            Log.e("Error: ", "Download failed", e);
            return "false";
        }
    }

    /**
     * Same steps as DownloadFile except that the signed URL is requested without a token;
     * everything after the request is identical, so the two bodies must be changed together.
     */
    private String DownloadFilewithoutToken(String AID, String SID, String SongName) {
        try {
            String url = String.format(ApiClient.BASE_URL + "app/generateSignedURL?albumId=%s&songId=%s", AID, SID);
            NetworkConnect network = new NetworkConnect();
            String response = network.getResponseWithoutToken(url);
            JSONObject jsonResponse;
            jsonResponse = new JSONObject(response);
            if (jsonResponse.has("url")) {
                URL presign = new URL(jsonResponse.getString("url"));
                URLConnection conn = presign.openConnection();
                conn.connect();
                int lengthOfFile = conn.getContentLength();
                InputStream input = new BufferedInputStream(presign.openStream(), 8192);
                PackageManager m = context.getPackageManager();
                String s = context.getPackageName();
                PackageInfo p = null;
                try {
                    p = m.getPackageInfo(s, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String internalStorage = p.applicationInfo.dataDir;
                String pathFile = internalStorage + "/" + System.currentTimeMillis();
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                try {
                    {
                        byte buffer[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(buffer)) != -1) {
                            total += count;
                            buildNotification(lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0);
                            arrayOutputStream.write(buffer, 0, count);
                        }
                        // Without a length the progress stays at 0 until the whole file is read.
                        if (lengthOfFile <= 0) {
                            buildNotification(100);
                        }
                        AudioEncryptDecrypt newEnc = new AudioEncryptDecrypt();
                        newEnc.saveFile(arrayOutputStream.toByteArray(), pathFile);

                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        String str_song_name1 = timeStamp + "_1";
                        String str_song_name2 = timeStamp + "_2";
                        SongSplit songSplit = new SongSplit(context);
                        SongSplit.albumId = AID;
                        SongSplit.FileName = SongName;
                        SongSplit.str_song_name1 = str_song_name1;
                        SongSplit.str_song_name2 = str_song_name2;
                        String destinationPath = songSplit.setDestinationSongPath(str_song_name1);
                        if (destinationPath.equals("Error, No space available.")) {
                            return "true";
                        }
                        startChunkConversion(pathFile, destinationPath, AID, SongName);
                        return "true";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "false";
                } finally {
                    try {
                        arrayOutputStream.flush();
                        arrayOutputStream.close();
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return "true";
        } catch (Exception e) {
            Log.e("Error: ", "Download failed", e);
            return "false";
        }
    }

    /**
     * FFmpegConversion reports its status here through the method reference passed in
     * startChunkConversion, and the reports are dropped.
     */
    @Override
    public void conversionStatus(String status) {

    }

    /**
     * Conversion starts only if the saved file exists; any exception from creating or starting it
     * is printed and ignored, so the download method still returns "true".
     */
    private void startChunkConversion(String inputPath, String outputPath,String AID, String FileName) {
        File sourceFile = new File(inputPath);
        if (sourceFile.exists()) {
            try {
                FFmpegConversion ffmpegConversion = new FFmpegConversion(this::conversionStatus, this.context, sourceFile.getAbsolutePath(), outputPath,AID,FileName);
                ffmpegConversion.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the builder left by the last prepare*Notification call. The second setDefaults
     * replaces the first, leaving lights only. A post happens only for even percentages: 37 is
     * skipped and 38 is shown. At 100 both branches post, the first with "Download complete". With
     * an unknown length every chunk calls this with 0, so every chunk posts.
     */
    private void buildNotification(int p) {
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        notificationBuilder.setVibrate(new long[]{0});
        notificationBuilder.setPriority(Notification.PRIORITY_LOW);

        // Display progress
        notificationBuilder.setProgress(100, p, false);

        // When download has completed, update notification text
        if (p == 100) {
            notificationBuilder.setContentText("Download complete");
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        if (p % 2 == 0) {
            notificationManager.notify(notificationId, notificationBuilder.build());

        }
    }

    /**
     * Writes the bytes from encodeSimpleFile to path; any exception is printed and the file may be
     * left partly written.
     */
    public void saveFile(byte[] song, String path, String songPath) {
        try {
            byte[] decodedBuffer = null;
            File someFile = new File(path);
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(someFile));
            decodedBuffer = encodeSimpleFile(song);
            fos.write(decodedBuffer);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the input through a 1024-byte buffer into a new array, so the result holds the same
     * bytes in the same order: 2,500 bytes are read as 1,024, 1,024 and 452.
     */
    private byte[] encodeSimpleFile(byte[] audioFileBytes)
    {
        byte[] encodedAudioFile = null;
        ByteArrayOutputStream audioOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream audioInputStream = new ByteArrayInputStream(audioFileBytes);
        try {
            byte[] audioBuffer = new byte[1024];
            long audioTotal = 0;
            // Each read returns at most 1,024, so the cast to int cannot lose data.
            while ((audioTotal = audioInputStream.read(audioBuffer)) != -1) {
                audioOutputStream.write(audioBuffer, 0, (int) audioTotal);
            }
            encodedAudioFile = audioOutputStream.toByteArray();
            audioOutputStream.flush();
            audioOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedAudioFile;
    }

}
