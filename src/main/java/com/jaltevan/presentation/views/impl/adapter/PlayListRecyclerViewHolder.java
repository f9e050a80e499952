/*
 * Holds one playlist row's views and downloads its song when the download icon is tapped. The
 * icon's id, which the adapter sets to the row position, picks the song from the list given at
 * construction. DownloadFile receives the song's first source URL, the row's progress bar and the
 * song name. In the background it reads the whole file into memory, reports percent progress, then
 * hands the bytes to AudioEncryptDecrypt.saveFile under the app's data directory. On the UI thread
 * it shows the result as a toast and, on success, switches the icon and fills the bar.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevan.MediaDB;
import com.jaltevan.R;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.views.impl.fragments.AudioEncryptDecrypt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PlayListRecyclerViewHolder extends RecyclerView.ViewHolder {

    TextView textSongTitle, txtSubTitle;
    ImageView imageview_audio_thumbnail;
    ImageView imageview_audio_toggle;

    @BindView(R.id.imageview_audio_menu)
    ImageView ivAudioMenu;

    ProgressBar progressBarDownloading;

    private Context mContext;

    /**
     * This is the list reference given at creation; a later setDataToList on the adapter does not
     * reach holders that already exist.
     */
    private ArrayList<SongItem> mArrSongsPlayList;
    MediaDB mDb;

    public PlayListRecyclerViewHolder(@NonNull View itemView, Context context, ArrayList<SongItem> songItems) {
        super(itemView);
        // Only ivAudioMenu is bound by ButterKnife; the other views are looked up with
        // findViewById below.
        ButterKnife.bind(this, itemView);

        mContext = context;
        mArrSongsPlayList = songItems;

        textSongTitle = itemView.findViewById(R.id.textview_song_title);
        txtSubTitle = itemView.findViewById(R.id.textview_song_sub_title);
        imageview_audio_thumbnail = itemView.findViewById(R.id.imageview_audio_thumbnail);
        imageview_audio_toggle = itemView.findViewById(R.id.imageview_audio_dwonload);
        progressBarDownloading = itemView.findViewById(R.id.progressBarDownloading);

        mDb = new MediaDB(mContext);

        imageview_audio_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DownloadFile downloadFile = new DownloadFile();
                // Reads getSrc().get(0), so a song with an empty source list throws here on the UI
                // thread.
                downloadFile.execute(mArrSongsPlayList.get(imageview_audio_toggle.getId()).getSrc().get(0), progressBarDownloading, mArrSongsPlayList.get(imageview_audio_toggle.getId()).getName());
            }
        });
    }

    private class DownloadFile extends AsyncTask<Object, String, String> {
        private ProgressBar progressBar;

        private String fileName;
        /**
         * Reset at the start of each run and set true only after the bytes are saved;
         * onPostExecute uses it to choose the success display.
         */
        boolean downloaded = false;

        @Override
        protected String doInBackground(Object... objects) {
            downloaded = false;
            String fileUrl = (String) objects[0];
            URL url = null;
            try {
                url = new URL(fileUrl);
                progressBar = (ProgressBar) objects[1];

                URLConnection urlConnection = url.openConnection();
                // This connection only supplies the content length; the bytes are read through a
                // second stream opened by url.openStream below.
                urlConnection.connect();

                int contentLength = urlConnection.getContentLength();

                fileName = (String) objects[2];

                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

                PackageManager m = mContext.getPackageManager();
                String s = mContext.getPackageName();
                PackageInfo p = null;
                try {
                    p = m.getPackageInfo(s, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // If the package lookup failed, p is null, so this line throws and the outer catch
                // returns the failure message.
                s = p.applicationInfo.dataDir;

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                try {
                    // The file is named by the current time in milliseconds, not by the song name,
                    // which is used only in the result message.
                    String filePath = s + "/" + System.currentTimeMillis();
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count = 0;
                    while ((count = inputStream.read(data)) != -1) {
                        total = total + count;
                        // total is a long, so total * 100 does not overflow for large files.
                        // Example: 1,000,000 of 4,000,000 bytes gives 25. A length of -1 (unknown)
                        // or 0 reports 0.
                        int progress = contentLength > 0 ? (int) ((total * 100) / contentLength) : 0;
                        publishProgress("" + progress);
                        // The whole file stays in memory until saveFile receives it as one array.
                        byteArrayOutputStream.write(data, 0, count);
                    }

                    new AudioEncryptDecrypt().saveFile(byteArrayOutputStream.toByteArray(), filePath);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The finally block still closes the streams before this value is returned.
                    return "Something went wrong - Download failed";
                } finally {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                downloaded = true;
                return "Downloaded : " + fileName;
            } catch (Exception e) {
                Log.e("Error: ", "Download failed", e);
            }
            return "Something went wrong - Download failed";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread with the percent string published by the loop above.
            progressBar.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // The toast shows for both outcomes; only a successful save changes the icon and sets
            // the bar to 100.
            Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
            if (downloaded) {
                imageview_audio_toggle.setImageResource(R.drawable.ic_file_download);
                progressBar.setProgress(100);
            }
        }
    }

}
