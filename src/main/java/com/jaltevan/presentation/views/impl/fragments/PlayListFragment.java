/*
 * Shows one album or user playlist as a table of song rows under a cover image, and handles
 * playback, offline downloads and playlist edits for those rows. Songs come from MainActivity's
 * static lists: row i is built from mArrSongsPlayList_1.get(i) and gets i as its view id, and a
 * row tap may copy that list into mArrSongsPlayList, the queue handed to MainActivity through
 * sendSong. onCreateView wires the views and background, then onViewCreated calls initViews, which
 * builds the rows, so listeners and MediaDB exist before any row is used. Downloads ask the
 * backend for a signed URL, buffer the audio in memory, save it through AudioEncryptDecrypt and
 * pass it to SongSplit or an FFmpegConversion, with MediaDB holding paths and status. Playlist
 * requests go to the presenter, and setHasPlaylist, showExistingPlaylist and the onCreatePlaylist
 * methods are the view side that shows the dialogs.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevan.DownloadService;
import com.jaltevan.MediaDB;
import com.jaltevan.MessageBox;
import com.jaltevan.R;
import com.jaltevan.SongSplit;
import com.jaltevan.StorageUtil;
import com.jaltevan.conversion.FFmpegConversion;
import com.jaltevan.conversion.interfaces.ConversionCallback;
import com.jaltevan.data.ApiClient;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.CreatedPlaylistModel;
import com.jaltevan.presentation.presenter.impl.PlayerListPresenterImpl;
import com.jaltevan.presentation.presenter.inter.PlayerListPresenter;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.adapter.DynamicList;
import com.jaltevan.presentation.views.impl.listeners.OnDialogButtonClickListener;
import com.jaltevan.presentation.views.inter.PlayerListView;
import com.jaltevan.util.NetworkConnect;
import com.jaltevan.util.Utility;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.jaltevan.presentation.views.impl.activity.MainActivity.SHOW_LYRICS;
import static com.jaltevan.presentation.views.impl.activity.MainActivity.currentPlayingCounter;
import static com.jaltevan.presentation.views.impl.activity.MainActivity.mArrSongsPlayList;
import static com.jaltevan.presentation.views.impl.activity.MainActivity.mArrSongsPlayList_1;
import static com.jaltevan.presentation.views.impl.activity.MainActivity.playpause;
import static com.jaltevan.presentation.views.impl.activity.MainActivity.strPrevSelectedAlbumName;
import static com.jaltevan.presentation.views.impl.activity.MainActivity.strSelectedAlbumName;

/**
 * Serves as its own row click listener and as the ConversionCallback given to each
 * FFmpegConversion it starts; the presenter field used throughout is inherited from
 * BaseMvpFragment and built by createPresenter.
 */
public class PlayListFragment extends BaseMvpFragment<PlayerListView, PlayerListPresenter>
        implements PlayerListView, View.OnClickListener, ConversionCallback {

    private ImageView img_hide;
    private AlbumModel albumModel;
    private Context context;
    /**
     * Static, so one lyrics view is shared by all instances, and each onCreateView replaces it
     * with the view it just inflated; the same holds for id_linear_lyrics below.
     */
    public static TextView id_txt_lyrics;
    public static LinearLayout id_linear_lyrics;
    private TableLayout id_TableLayout_Song;
    /**
     * Holds the latest ID token from a token callback. DownloadFile reads it in doInBackground,
     * not when the task is built, so a later token request can replace it before an earlier queued
     * download reads it.
     */
    private String userToken;
    /**
     * When true, initViews replaces the main layout's params with match-parent ones and a zero top
     * margin.
     */
    private boolean mIsFromDetailList;
    private Tracker mTracker;
    private FloatingActionButton mFloatBtnSongCover;
    private FirebaseFirestore mFireDb;
    /**
     * Opened in onCreateView and used for song status, stored paths, the song key and playlist
     * rows; setUpPlayListRecyclerView opens its own local instance for the help flag.
     */
    MediaDB mDb;
    public MenuItem menu_lyrics_turnon;
    private static final String TAG = "audio";
    /**
     * Screen density set in onCreateView and used to turn the dp heights of the cover toggle into
     * pixels; being static, the most recently created instance sets it for all.
     */
    private static double dp;
    public static FirebaseAuth mAuth;
    /**
     * True for a user playlist: it selects the playlist popup menu, the bundled-image background,
     * the playlist name label and the delete option, and it skips the album download help dialog.
     */
    public boolean isFromPlayList = false;
    /**
     * Built in onCreateView with the activity context; DownloadFile asks it for a destination path
     * and DownloadFilewithoutToken hands it the saved file.
     */
    public SongSplit songsplit;
    private RelativeLayout id_linearLayout_SongCover;
    private Button btnDownloadAlbum;
    private TextView txt_PlaylistName;

    /**
     * Return a new instance of this fragment
     */
    public static PlayListFragment getInstance(AlbumModel albumModel, boolean isFromDetailList, boolean isFromPlayList) {
        // The values are kept in the arguments bundle too, which the system hands back to a
        // fragment that it recreates through the no-arg constructor.
        PlayListFragment fragment = new PlayListFragment();
        // Fields are filled directly so the instance works at once; onCreateView falls back to the
        // bundle only while albumModel is still null.
        fragment.albumModel = albumModel;
        fragment.mIsFromDetailList = isFromDetailList;
        fragment.isFromPlayList = isFromPlayList;
        Bundle args = new Bundle();
        args.putSerializable("albumModel", albumModel);
        args.putBoolean("isFromDetailList", isFromDetailList);
        args.putBoolean("isFromPlayList", isFromPlayList);
        fragment.setArguments(args);
        return fragment;
    }

    // Bindings
    @BindView(R.id.img_song_cover) ImageView ivSongCover;
    /**
     * Bound by ButterKnife.bind in onCreateView, so this and ivSongCover are null before that
     * call.
     */
    @BindView(R.id.playlist_main_layout) ConstraintLayout mMainLayout;
    /**
     * The equalizer drawable last started by resetProgressbars, or null when no row matched.
     */
    private Animatable mAnimat;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        // The bundle is read only when the fields are empty, which is the case when the system
        // recreated the fragment with its no-arg constructor instead of getInstance.
        if (albumModel == null && getArguments() != null) {
            albumModel = (AlbumModel) getArguments().getSerializable("albumModel");
            mIsFromDetailList = getArguments().getBoolean("isFromDetailList");
            isFromPlayList = getArguments().getBoolean("isFromPlayList");
        }
        // Binding must come before any use of mMainLayout, which the background code below sets.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        // The hosting activity serves as context for every listener, task and dialog in this
        // class, including the background download tasks.
        context = getActivity();
        mFireDb = FirebaseFirestore.getInstance();
        img_hide = view.findViewById(R.id.id_img_hide);
        id_linearLayout_SongCover = view.findViewById(R.id.id_linearLayout_SongCover);
        id_TableLayout_Song = view.findViewById(R.id.id_TableLayout_Song);
        id_txt_lyrics = view.findViewById(R.id.id_txt_lyrics);
        id_linear_lyrics = view.findViewById(R.id.id_linear_lyrics);
        mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
        songsplit = new SongSplit(context);
        btnDownloadAlbum= view.findViewById(R.id.btnDownloadAlbum);
        txt_PlaylistName= view.findViewById(R.id.txt_PlaylistName);


        // Shows the status message, writes mArrSongsPlayList_1 through StorageUtil and only then
        // starts DownloadService from the application context, so the song list is already stored
        // when the service is started.
        btnDownloadAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MessageBox mmsg = new MessageBox(context);
                mmsg.show("Status", "Downloading started in background, Please check Notification for downloading progress.", "Ok");

                /* Copy the array list in storageUtil and store it. */
                StorageUtil storageUtil = new StorageUtil(context);
                storageUtil.storeDownloadAudio(mArrSongsPlayList_1);

                Intent bindToActivity = new Intent(context, DownloadService.class);
                getActivity().getApplicationContext().startService(bindToActivity);
            }
        });

        /* positions and height for animation */
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, a density of 2.0 turns the 40, 41 and 240 dp values of the cover toggle
        // into 80, 82 and 480 pixels.
        dp = displayMetrics.density;

        mDb = new MediaDB(context);

        /* background gradient from the album cover colors */
        if (!isFromPlayList) {
            // Album pages colour the background from the cached cover: getFileName reduces the
            // cover URL to the name passed to MediaDB.getImagePath, and readFile decodes the file
            // at that path. If it yields no bitmap the bundled image is used, and if that also
            // fails fixed colours are set directly.
            String mode = getFileName(albumModel.getAlbumSrc());
            String filepath = mDb.getImagePath(mode);

            Bitmap bitmap = readFile(filepath);

            if (bitmap != null) {
                // Palette generates off the main thread and calls onGenerated on the main thread;
                // the gradient runs from the dominant colour at the top to the light muted colour
                // at the bottom, and each hex value is what Palette returns when it finds no such
                // swatch.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {

                        int color1 = palette.getDominantColor(0xFF101441);
                        int color2 = palette.getLightMutedColor(0xFFECE5CB);

                        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
                        gd.setCornerRadius(0f);
                        mMainLayout.setBackground(gd);
                    }
                });
            } else {

                // BitmapFactory returns null for a resource it cannot decode as a bitmap, such as
                // a vector drawable, which leads to the fixed gradient in the else branch.
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.download);
                if (bm != null) {
                    Palette.from(bm).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {

                            int color1 = palette.getDominantColor(0xFF101441);
                            int color2 = palette.getLightMutedColor(0xFFECE5CB);

                            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
                            gd.setCornerRadius(0f);
                            mMainLayout.setBackground(gd);
                        }
                    });
                }else{

                    // Assign default Gradient
                    int color1 = 0xFF101441;
                    // The fixed pair equals the Palette fallbacks above, so an undecodable image
                    // and an image without swatches give the same background.
                    int color2 = 0xFFECE5CB;

                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
                    gd.setCornerRadius(0f);
                    mMainLayout.setBackground(gd);

                }
            }
        } else{

            // Playlist pages skip the cover lookup entirely and go straight to the bundled image,
            // with the same fixed-colour fallback.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.download);
            if (bm != null) {
                Palette.from(bm).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {

                        int color1 = palette.getDominantColor(0xFF101441);
                        int color2 = palette.getLightMutedColor(0xFFECE5CB);

                        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
                        gd.setCornerRadius(0f);
                        mMainLayout.setBackground(gd);
                    }
                });
            }else{

                // Assign default Gradient
                int color1 = 0xFF101441;
                int color2 = 0xFFECE5CB;

                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
                gd.setCornerRadius(0f);
                mMainLayout.setBackground(gd);

            }

        }

        /* hide the song cover image to show list of songs */
        img_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taller than 41 dp, the cover area is animated with 40 dp, otherwise with 240 dp,
                // both over 2000 ms. The threshold sits just above the collapsed value, so if the
                // animation leaves the view at the height it was given, the next tap takes the
                // other branch; with density 2.0 a height of 80 px expands and anything above 82
                // px collapses.
                if (id_linearLayout_SongCover.getHeight() > ((int) (dp * 41))) {
                    Animations anim = new Animations((int) (dp * 40), id_linearLayout_SongCover);
                    anim.setDuration((long) 2000);
                    id_linearLayout_SongCover.startAnimation(anim);
                } else {
                    Animations anim = new Animations((int) (dp * 240), id_linearLayout_SongCover);
                    anim.setDuration((long) 2000);
                    id_linearLayout_SongCover.startAnimation(anim);
                }
            }
        });

        /* Analytics */
        try {
            // One Clicked event per view creation, with the album id as action and the album name
            // as label; any exception, a null albumModel included, is printed and ignored so the
            // view is still returned.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Clicked")
                    .setAction(albumModel.getId())
                    .setLabel(albumModel.getAlbumName())
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The per-fragment lyrics area starts hidden; the popup menu shows full lyrics in
        // MainActivity's own panel instead.
        id_linear_lyrics.setVisibility(View.GONE);

        /* return content view */
        return view;
    }

    /* Split album src to get file name */
    private String getFileName(String src) {

        String otherSign=src.replace("%2F", "/");
        return otherSign.substring(otherSign.lastIndexOf("/",otherSign.length()), otherSign.lastIndexOf("?", otherSign.length()));
    }

    /*read image from local path */
    private Bitmap readFile(String filepath) {

        Bitmap myBitmap = null;
        File imgFile;
        try {
            imgFile = new File(filepath);

            myBitmap = BitmapFactory.decodeStream(new FileInputStream(imgFile));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    /**
     * Averages every pixel of the top-left block that is one tenth of the bitmap's width and
     * height: a 200 by 100 bitmap gives a 20 by 10 block of 200 pixels. The drawable must be a
     * BitmapDrawable and the bitmap at least 10 pixels each way, otherwise n stays 0 and the
     * integer division throws.
     */
    private int getImageViewAvgColor(ImageView view) {
        view.invalidate();
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        // Long totals keep the sums exact for large blocks, where 255 per channel times many
        // pixels passes the int range.
        long redTotal = 0, greenTotal = 0, blueTotal = 0, n = 0;

        for (int i = 0; i < bitmap.getHeight() / 10; i++) {
            for (int j = 0; j < bitmap.getWidth() / 10; j++) {
                int c = bitmap.getPixel(j, i);
                n++;
                redTotal += Color.red(c);
                greenTotal += Color.green(c);
                blueTotal += Color.blue(c);
            }
        }
        return Color.rgb((int) (redTotal / n), (int) (greenTotal / n), (int) (blueTotal / n));  // return the average colour
    }

    /**
     * Returns true at once when WRITE_EXTERNAL_STORAGE is held or the device is below API 23,
     * where the permission is granted at install. Otherwise it asks through the activity with
     * request code 1 and returns false, so callers do nothing now and the user has to repeat the
     * action after granting.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {
                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    /**
     * Starts an FFmpegConversion from the saved file to the destination path, with this fragment's
     * conversionStatus as callback and the album and song ids passed along. Nothing happens when
     * the input file is missing, and any exception while building or starting it is printed and
     * dropped, so the caller cannot tell a failed start from a good one.
     */
    private void startChunkConversion(String inPutFile, String outPutFile, String mAlbumId, String mSongId) {
         File srcFile = new File(inPutFile);

        if (srcFile.exists()) {
            try {
                FFmpegConversion conversion = new FFmpegConversion(this::conversionStatus, getContext(), srcFile.getAbsolutePath(), outPutFile, mAlbumId, mSongId);
                conversion.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the table rows and, for each song whose stored path does not exist, starts a download
     * into that row's icon and percentage text. Row i is paired with mArrSongsPlayList_1.get(i),
     * so the table must still hold one row per song in list order; a removed row shifts the
     * pairing. Permission is checked once, and a false answer skips the whole album.
     */
    private void DownloadAllAlbum() {

        if (isStoragePermissionGranted()) {

            // Disabled before the loop and never re-enabled in this method, so the same album
            // download cannot be started twice from it.
            btnDownloadAlbum.setEnabled(false);

            String mFilePath = "";

            // The counter is advanced at the bottom of the body instead of in the header; every
            // pass reaches that line, so it still steps by one row.
            for (int i = 0; i < id_TableLayout_Song.getChildCount();) {

                // Status 0 means one stored file; any other status goes through
                // isSplitSongPath_Present, which fills arr and may throw IOException, in which
                // case mFilePath keeps the value from the previous row.
                int mStatus = mDb.getSongStatus(mArrSongsPlayList_1.get(i).getAlbumId(),
                        mArrSongsPlayList_1.get(i).getTitle().getEn());

                String[] arr=new String[]{""};
                if (mStatus == 0) {
                    mFilePath = mDb.getSongPath(mArrSongsPlayList_1.get(i).getAlbumId(),
                            mArrSongsPlayList_1.get(i).getTitle().getEn());
                } else {
                    try {
                        mFilePath = mDb.isSplitSongPath_Present(mArrSongsPlayList_1.get(i).getAlbumId(),
                                mArrSongsPlayList_1.get(i).getTitle().getEn(), context, arr);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                /* check downloaded or not */
                new AudioEncryptDecrypt();
                // Passes the key stored under song_key to AudioEncryptDecrypt's static
                // decodeKeyFromString; the download tasks make the same call again just before
                // they save.
                AudioEncryptDecrypt.decodeKeyFromString(mDb.getKey("song_key"));

                File check_dir = new File(mFilePath);
                // An existing file means only a toast for this song; the loop then moves on to the
                // next row.
                if (check_dir.exists()) {
                    Toast.makeText(context,"Already Downloaded", Toast.LENGTH_LONG).show();
                } else {

                    // Both views are found by row position; a row missing either one is skipped
                    // without a message.
                    final ImageView imgToggle=(ImageView) id_TableLayout_Song.getChildAt(i).findViewById(R.id.imageview_audio_dwonload);

                    final TextView txtDownPer=(TextView) id_TableLayout_Song.getChildAt(i).findViewById(R.id.id_txt_download_per);
                    final int index=i;
                    if(imgToggle!=null && txtDownPer!=null) {

                        // Songs with getPaid() 2 need a signed-in user to obtain a token. The
                        // sign-in and connection checks both run, so both messages can appear for
                        // one song, and either check skips only the current song, so a long album
                        // can raise one dialog per song.
                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                        boolean bval = true;
                        if (user == null && mArrSongsPlayList_1.get(i).getPaid() == 2) {
                            MessageBox mmsg = new MessageBox(context);
                            mmsg.show("Sign in !", "Please sign in.", "Ok");
                            bval = false;
                        }

                        if (!Utility.isInternetAvailable(context)) {
                            MessageBox mmsg = new MessageBox(context);
                            mmsg.show("Connection Error", "Please check internet connection.", "Ok");
                            bval = false;
                        }

                        // A paid value of 2 downloads after a fresh token arrives, 1 downloads
                        // without a token, and any other value starts nothing. Both queue on
                        // SERIAL_EXECUTOR, so album downloads run one after another, though token
                        // downloads are queued only when their callback fires.
                        if (bval) {
                            if (mArrSongsPlayList_1.get(i).getPaid() == 2) {
                                // getIdToken(true) forces a refresh; the task is started inside
                                // the callback, which can capture only final values, hence index
                                // as a copy of the loop counter.
                                user.getIdToken(true)
                                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                                if (task.isSuccessful()) {
                                                    try {
                                                        // The token lands in the shared userToken field,
                                                        // which DownloadFile reads once its background work
                                                        // begins.
                                                        userToken = task.getResult().getToken();
                                                        /* download Audio */
                                                        new DownloadFile(imgToggle,txtDownPer).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                                                mArrSongsPlayList_1.get(index).getAlbumId(),
                                                                mArrSongsPlayList_1.get(index).getId(),
                                                                mArrSongsPlayList_1.get(index).getTitle().getEn(),
                                                                index);
                                                    } catch (Exception e) {
                                                        // Any exception while starting the task is shown as
                                                        // a short toast with its message.
                                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        });
                            } else if (mArrSongsPlayList_1.get(i).getPaid() == 1) {
                                new DownloadFilewithoutToken(imgToggle,txtDownPer).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                        mArrSongsPlayList_1.get(i).getAlbumId(),
                                        mArrSongsPlayList_1.get(i).getId(),
                                        mArrSongsPlayList_1.get(i).getTitle().getEn(),
                                        i);
                            }
                        }
                    }
                }
                i++;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        //Hide Download Button for Playlist and display only Playlist name
        if(isFromPlayList){
            btnDownloadAlbum.setVisibility(View.GONE);
            txt_PlaylistName.setVisibility(View.VISIBLE);
            // The playlist's display name comes from albumModel.getAlbumName, the same field used
            // for album names elsewhere.
            txt_PlaylistName.setText(albumModel.getAlbumName());
        }else{
            btnDownloadAlbum.setVisibility(View.VISIBLE);
            txt_PlaylistName.setVisibility(View.GONE);
            txt_PlaylistName.setText("");
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one TableRow per song in mArrSongsPlayList_1 with the getMr title, the getEn
     * subtitle, a popup menu, a stored-state menu icon and a thumbnail, then may show the album
     * download help. Each row's id and its download icon's tag equal the song index, which onClick
     * and DeletePlaylistsong use to find the song or the row again.
     */
    private void setUpPlayListRecyclerView() {

        /* prevent multiple album duplicate songs */
        if (id_TableLayout_Song.getChildCount() == 0) {
            id_TableLayout_Song.removeAllViews();
            id_TableLayout_Song.removeAllViewsInLayout();
            for (int i = 0; i < mArrSongsPlayList_1.size(); i++) {
                final TableRow tableRow = (TableRow) LayoutInflater.from(context).inflate(R.layout.recycler_player_list_item, id_TableLayout_Song, false);

                /* define item */
                TextView tvSongTitle = tableRow.findViewById(R.id.textview_song_title);
                final TextView tvSongSubTitle = tableRow.findViewById(R.id.textview_song_sub_title);
                ImageView ivSongThumbnail = tableRow.findViewById(R.id.imageview_audio_thumbnail);
                final ImageView imageview_audio_toggle = tableRow.findViewById(R.id.imageview_audio_dwonload);
                final TextView txtDownloadPer =tableRow.findViewById(R.id.id_txt_download_per);
                final ImageView imageview_audio_menu = tableRow.findViewById(R.id.imageview_audio_menu);

                imageview_audio_toggle.setTag(i);
                // songIndex is the final copy of i that every listener of this row captures.
                final int songIndex = i;
                tvSongTitle.setText(mArrSongsPlayList_1.get(i).getTitle().getMr());
                tvSongSubTitle.setText(mArrSongsPlayList_1.get(i).getTitle().getEn());

                // The download icon starts hidden; the menu icon colour set below is what shows
                // whether a song is stored.
                imageview_audio_toggle.setVisibility(View.GONE);

                /* bind events */
                imageview_audio_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is rebuilt on each tap, so the Download or Re-download title
                        // reflects MediaDB at that moment.
                        PopupMenu popup = new PopupMenu(context, imageview_audio_menu);
                        if (isFromPlayList) {
                            popup.getMenuInflater().inflate(R.menu.myplaylist_popmenu, popup.getMenu());
                        } else popup.getMenuInflater().inflate(R.menu.play_popmenu, popup.getMenu());

                        boolean isExistsdb_playList = mDb.isSplitSongPresent(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                                mArrSongsPlayList_1.get(songIndex).getTitle().getEn());

                        if (isExistsdb_playList) {
                            popup.getMenu().findItem(R.id.pop_download).setTitle("Re-download");
                        } else {
                            popup.getMenu().findItem(R.id.pop_download).setTitle("Download");
                        }

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                if (item.getItemId() == R.id.pop_delete_from_playlist) {
                                    if (isFromPlayList) {
                                        // A playlist must keep at least one song: with one row
                                        // left an error dialog appears instead of a delete
                                        // request. A signed-out user gets neither a request nor a
                                        // message.
                                        if (id_TableLayout_Song.getChildCount() > 1) {

                                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                            if (user != null) {
                                                user.getIdToken(true)
                                                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                                                if (task.isSuccessful()) {
                                                                    userToken = task.getResult().getToken();
                                                                    // Arguments are the playlist id, which is
                                                                    // albumModel's id on a playlist page, the song's
                                                                    // album id, the song id, the fresh token and the
                                                                    // index used later to find the row by id.
                                                                    new DeletePlaylistsong().execute(albumModel.getId(), mArrSongsPlayList_1.get(songIndex).getAlbumId(), mArrSongsPlayList_1.get(songIndex).getId(), userToken,songIndex);
                                                                }
                                                            }
                                                        });
                                            }
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle("Error...!");
                                            builder.setMessage("You should have atleast one song in playlist");
                                            builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });

                                            builder.show();
                                        }
                                    }
                                }


                                if (item.getItemId() == R.id.pop_show_lyrics) {


                                    // The two-argument Html.fromHtml exists only from API 24;
                                    // older devices use the single-argument form. Null lyrics show
                                    // a fixed message instead, as on a row tap.
                                    String fullLyrics = mArrSongsPlayList_1.get(songIndex).getFullLyrics() != null ? mArrSongsPlayList_1.get(songIndex).getFullLyrics() : "No lyrics found";
                                    if(Build.VERSION.SDK_INT >= 24){
                                        ((MainActivity) getActivity()).id_txt_fulllyrics.setText(Html.fromHtml(fullLyrics, Html.FROM_HTML_MODE_LEGACY));
                                    } else{
                                        ((MainActivity) getActivity()).id_txt_fulllyrics.setText(Html.fromHtml(fullLyrics));
                                    }

                                    /*showing Lyrics*/

                                    ((MainActivity) getActivity()).id_releative_lyrics.setVisibility(View.VISIBLE);

                                    // MainActivity's static SHOW_LYRICS records that the panel is
                                    // open, and the window is kept awake while lyrics show.
                                    SHOW_LYRICS = true;
                                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }

                                // Re-download removes the stored copy first through
                                // deleteOfflineSong and only then reads the status and path again,
                                // so the existence check below sees the state after deletion.
                                if (item.getItemId() == R.id.pop_download) {
                                    if (isStoragePermissionGranted()) {

                                        /*remove downloaded Audio */

                                       deleteOfflineSong(songIndex);

                                       String mFilePath ="";

                                       int mStatus=mDb.getSongStatus(mArrSongsPlayList_1.get(songIndex).getAlbumId()
                                               ,mArrSongsPlayList_1.get(songIndex).getTitle().getEn());
                                        String[] arr=new String[]{""};

                                        // Status 0 is a single file, 1 a split song whose path
                                        // comes from getSplitSongPath, and 2 a file whose path
                                        // comes from getEncpSongPath.
                                        if (mStatus == 0) {
                                            mFilePath = mDb.getSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                                                    mArrSongsPlayList_1.get(songIndex).getTitle().getEn());
                                        }else if(mStatus == 1){
                                            try {
                                                mFilePath = mDb.getSplitSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                                                        mArrSongsPlayList_1.get(songIndex).getTitle().getEn(),context,arr);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }else if(mStatus==2){
                                            mFilePath = mDb.getEncpSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                                                    mArrSongsPlayList_1.get(songIndex).getTitle().getEn());
                                        }

                                        /* check downloaded or not */
                                        new AudioEncryptDecrypt();
                                        AudioEncryptDecrypt.decodeKeyFromString(mDb.getKey("song_key"));

                                        File check_dir = new File(mFilePath);
                                        if (check_dir.exists()) {
                                            Toast.makeText(context,"Already Downloaded", Toast.LENGTH_LONG).show();
                                        } else {
                                            boolean bval = true;

                                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                            // Songs with getPaid() equal to 2 or 0 download with the
                                            // user's token, so they need a signed-in user. Both
                                            // checks always run, so both messages can appear
                                            // together.
                                            if (user == null && (mArrSongsPlayList_1.get(songIndex).getPaid() == 2 ||
                                                    mArrSongsPlayList_1.get(songIndex).getPaid() == 0)) {
                                                MessageBox mmsg = new MessageBox(context);
                                                mmsg.show("Sign in !", "Please sign in.", "Ok");
                                                bval = false;
                                            }

                                            if (!Utility.isInternetAvailable(context)) {
                                                MessageBox mmsg = new MessageBox(context);
                                                mmsg.show("Connection Error", "Please check internet connection.", "Ok");
                                                bval = false;
                                            }

                                            if (bval) {
                                                if(mArrSongsPlayList_1.get(songIndex).getPaid() == 2 ||
                                                        mArrSongsPlayList_1.get(songIndex).getPaid() == 0 ) {
                                                    // The menu item stays enabled and the menu icon
                                                    // switches to the stored colour as soon as the
                                                    // download is requested, before it completes.
                                                    item.setEnabled(true);
                                                    imageview_audio_menu.setImageResource(R.drawable.ic_outline_more_vert_blue);
                                                    // Unlike the album loop, this token download uses
                                                    // THREAD_POOL_EXECUTOR, so it can run alongside
                                                    // other downloads, while the paid-1 branch below
                                                    // stays on SERIAL_EXECUTOR.
                                                    user.getIdToken(true)
                                                            .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                                public void onComplete(@NonNull Task<GetTokenResult> task) {
                                                                    if (task.isSuccessful()) {
                                                                        userToken = task.getResult().getToken();
                                                                        /* download Audio */
                                                                        new DownloadFile(imageview_audio_toggle,txtDownloadPer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                                                mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                                                                                mArrSongsPlayList_1.get(songIndex).getId(),
                                                                                mArrSongsPlayList_1.get(songIndex).getTitle().getEn(),
                                                                                songIndex);

                                                                    }
                                                                }
                                                            });
                                                }else if(mArrSongsPlayList_1.get(songIndex).getPaid() == 1) {
                                                    new DownloadFilewithoutToken(imageview_audio_toggle,txtDownloadPer).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                                            mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                                                            mArrSongsPlayList_1.get(songIndex).getId(),
                                                            mArrSongsPlayList_1.get(songIndex).getTitle().getEn(),
                                                            songIndex);
                                                }
                                            }
                                        }
                                    }
                                }


                                // Only signed-in users reach the presenter, which receives the
                                // song index; the playlist callbacks further down index
                                // mArrSongsPlayList_1 with the position they are given.
                                if (item.getItemId() == R.id.pop_add_playlist) {

                                    if (FirebaseAuth.getInstance().getCurrentUser() != null)
                                        presenter.checkIfExistingPlaylistPresent(songIndex);
                                    else {
                                        Toast toast = Toast.makeText(context, "Please sign in.", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.show();
                                    }
                                }


                                // Every item returns true, marking the click handled, including
                                // items that match none of the checks above.
                                return true;
                            }
                        });

                        /* show menu options */
                        popup.show();
                    }
                });


                /* change image for already downloaded song */

                boolean isExistsdb = mDb.isSplitSongPresent(mArrSongsPlayList_1.get(i).getAlbumId(),
                        mArrSongsPlayList_1.get(i).getTitle().getEn());

                // Blue marks songs for which MediaDB reports a split copy; the other icon marks
                // songs without one.
                if (isExistsdb) {
                    imageview_audio_menu.setImageResource(R.drawable.ic_outline_more_vert_blue);
                }else{
                    imageview_audio_menu.setImageResource(R.drawable.ic_outline_more_vert_24px);
                }

                /* bind events */
                tableRow.setClickable(true);
                // The row id equals the song index; onClick reads it back to pick the song to
                // play.
                tableRow.setId(i);
                tableRow.setOnClickListener(PlayListFragment.this);

                // Added at position i so table order follows list order, which DownloadAllAlbum
                // depends on.
                id_TableLayout_Song.addView(tableRow, i);

                /* load thumbnail */
                DynamicList mImageLoader = new DynamicList(context);
                // DynamicList gets the thumbnail view, the image source and the English title and
                // runs on the thread pool, so thumbnails load in parallel.
                mImageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ivSongThumbnail, mArrSongsPlayList_1.get(i).getImgSrc(),mArrSongsPlayList_1.get(i).getTitle().getEn());

            }
        }
        /* show help dialog for album downloading */
        final MediaDB mDb = new MediaDB(context);
        // A local MediaDB shadows the field here. The help dialog shows once per album id and
        // never on playlist pages; it is marked shown right after being displayed, so dismissing
        // it also counts. The first button stores the song list and starts DownloadService, the
        // same as the header button.
        if (!mDb.getHelpShown(albumModel.getId()) && isFromPlayList==false) {
            Utility.displayAlert(context, getResourceString(R.string.blank_header)
                    , getResourceString(R.string.album_download), getResourceString(R.string.downloadalbum)
                    , getResourceString(R.string.negative_button), new OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClickListener(int buttonIndex, String selectedValue) {
                    if (buttonIndex == 0) {
                        /* Copy the array list in storageUtil and store it. */
                        StorageUtil storageUtil = new StorageUtil(context);
                        storageUtil.storeDownloadAudio(mArrSongsPlayList_1);


                        MessageBox mmsg = new MessageBox(context);
                        mmsg.show("Status", "Downloading started in background, Please check Notification for downloading progress.", "Ok");

                        Intent bindToActivity = new Intent(context, DownloadService.class);
                        getActivity().getApplicationContext().startService(bindToActivity);
                    }
                }
            });
            mDb.insertHelpShown(albumModel.getId());
        }
    }

    /**
     * Removes the stored copy of one song according to its status: 0 and 2 delete one file and its
     * database path, 1 hands removal to deleteSplitSongPath. A missing file still clears the
     * database path, while a file that exists but fails to delete keeps its entry. A toast appears
     * only after an actual deletion, and other status values change nothing.
     */
    private void deleteOfflineSong(int songIndex) {

        String mFilePath = "";
        int mStatus = mDb.getSongStatus(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                mArrSongsPlayList_1.get(songIndex).getTitle().getEn());

        String[] arr = new String[]{""};

        if (mStatus == 0) {
            mFilePath = mDb.getSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                    mArrSongsPlayList_1.get(songIndex).getTitle().getEn());

            File check_dir = new File(mFilePath);
            if (check_dir.exists()) {
                boolean bResult = check_dir.delete();
                if (bResult) {
                    /* Delete song path from database */
                    mDb.deleteSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                            mArrSongsPlayList_1.get(songIndex).getTitle().getEn());
                    Toast.makeText(context, "Deleted for offline listening.", Toast.LENGTH_LONG).show();
                }
            } else { //file path not available, apply deletion to update database
                mDb.deleteSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                        mArrSongsPlayList_1.get(songIndex).getTitle().getEn());
            }
        } else if (mStatus == 1) {

            try {
                boolean bResult = mDb.deleteSplitSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                        mArrSongsPlayList_1.get(songIndex).getTitle().getEn(),context);
                if (bResult) {
                    Toast.makeText(context, "Deleted for offline listening.", Toast.LENGTH_LONG).show();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (mStatus == 2) {

            // Status 2 gets its path from getEncpSongPath but is cleared through the same
            // deleteSongPath call as status 0.
            mFilePath = mDb.getEncpSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                    mArrSongsPlayList_1.get(songIndex).getTitle().getEn());

            File check_dir = new File(mFilePath);
            if (check_dir.exists()) {
                boolean bResult = check_dir.delete();
                if (bResult) {
                    /* Delete song path from database */
                    mDb.deleteSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                            mArrSongsPlayList_1.get(songIndex).getTitle().getEn());
                    Toast.makeText(context, "Deleted for offline listening.", Toast.LENGTH_LONG).show();
                }
            } else { //file path not available, apply deletion to update database
                mDb.deleteSongPath(mArrSongsPlayList_1.get(songIndex).getAlbumId(),
                        mArrSongsPlayList_1.get(songIndex).getTitle().getEn());
            }

        }
    }

    /**
     * Does nothing while detached, because getContext here returns the activity. Loads the cover,
     * then either shows the coming-soon message and hides the download button, or builds the rows;
     * a null albumModel skips both.
     */
    private void initViews() {
        /* get context */
        if (getContext() != null) {
            if (mIsFromDetailList) {
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT);
                lp.topMargin = 0;
                mMainLayout.setLayoutParams(lp);
            }
            if (albumModel != null) {
                /* load song cover image */
                DynamicList mImageLoader = new DynamicList(context);
                mImageLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ivSongCover, albumModel.getAlbumSrc());
                /* setup play list recycler view */
                if (albumModel.getCmgSoonInd().equals("Y")) {

                    MessageBox mmsg = new MessageBox(context);
                    mmsg.show("", "Album songs will be available after launch.", "Ok");
                    // INVISIBLE keeps the button's space in the layout, unlike GONE.
                    btnDownloadAlbum.setVisibility(View.INVISIBLE);

                } else {
                    setUpPlayListRecyclerView();
                    btnDownloadAlbum.setVisibility(View.VISIBLE);
                    txt_PlaylistName.setVisibility(View.GONE);

                }
            }
        }
    }

    @NonNull
    @Override
    public PlayerListPresenter createPresenter() {

        // Each call returns a new PlayerListPresenterImpl.
        return new PlayerListPresenterImpl();
    }

    @Override
    public void onClick(View view) {

        ((MainActivity) getActivity()).viewBottom.setVisibility(View.VISIBLE);



        int id = view.getId();

        /* show spinner */
        ((MainActivity) getActivity()).dialog = ProgressDialog.show(context, "", "Loading. Please wait...", true, true);

        // Set before the comparison, so the branch choice depends on the tapped album's name
        // against the previous one.
        strSelectedAlbumName = albumModel.getAlbumName();

        /* Take the main array */

        int Player_List_Flag = -1;
        // Only the third branch writes strPrevSelectedAlbumName; the empty-queue branch copies and
        // sends 1 but leaves the previous name as it was.
        if (mArrSongsPlayList.size() == 0) {
            // ArrayList.clone gives a new list holding the same song objects, so changes to one
            // list's size or order do not reach the other.
            mArrSongsPlayList = (ArrayList) mArrSongsPlayList_1.clone();
            StorageUtil storageUtil = new StorageUtil(context);
            storageUtil.storeAudio(mArrSongsPlayList);
            storageUtil.storeAudioIndex(id);
            Player_List_Flag = 1;

        } else if (strSelectedAlbumName.equals(strPrevSelectedAlbumName)) {
            Player_List_Flag = -1;
        } else {
            mArrSongsPlayList = (ArrayList) mArrSongsPlayList_1.clone();
            StorageUtil storageUtil = new StorageUtil(context);
            storageUtil.storeAudio(mArrSongsPlayList);
            storageUtil.storeAudioIndex(id);

            strPrevSelectedAlbumName = albumModel.getAlbumName();
            Player_List_Flag = 1;
        }

        /* play song */
        ((MainActivity) getActivity()).txtPlayerTitle.setText(mArrSongsPlayList.get(id).getTitle().getEn());
        ((MainActivity) getActivity()).btnPlay.setImageResource(R.drawable.ic_outline_pause_circle_outline_24px);

        currentPlayingCounter = id;
        playpause = true;

        // After the song is sent, the full lyrics of the new current song are written into
        // MainActivity's lyrics text with the same API 24 split and fallback text as the popup
        // menu, but the panel's visibility is left as it is.
        if (Player_List_Flag == 1) {
            /* pass position to activity */
            ((MainActivity) getActivity()).sendSong(1);
        } else {
            /* pass position to activity */
            ((MainActivity) getActivity()).sendSong(0);
        }

        /* for full lyrics */
        if(Build.VERSION.SDK_INT >= 24){
            ((MainActivity) getActivity()).id_txt_fulllyrics.setText(Html.fromHtml(mArrSongsPlayList.get(currentPlayingCounter).getFullLyrics()!=null ? mArrSongsPlayList.get(currentPlayingCounter).getFullLyrics() : "No lyrics found", Html.FROM_HTML_MODE_LEGACY));
        } else{
            ((MainActivity) getActivity()).id_txt_fulllyrics.setText(Html.fromHtml(mArrSongsPlayList.get(currentPlayingCounter).getFullLyrics()!=null ? mArrSongsPlayList.get(currentPlayingCounter).getFullLyrics() : "No lyrics found"));
        }

    }

    /**
     * Marks vw as the playing row: its download icon is hidden and its equalizer shown and
     * started, so that drawable must be Animatable, and it is kept in mAnimat. Every other row
     * shows its download icon and hides its equalizer, which is not stopped; rows lacking either
     * view are left alone, and mAnimat stays null when no row equals vw.
     */
    public void resetProgressbars(View vw) {
        mAnimat = null;
        for (int i = 0; i < id_TableLayout_Song.getChildCount(); i++) {

            ImageView imageView_download = id_TableLayout_Song.getChildAt(i).findViewById(R.id.imageview_audio_dwonload);
            ImageView imageView_equi = id_TableLayout_Song.getChildAt(i).findViewById(R.id.imageview_audio_equi);
            View view = id_TableLayout_Song.getChildAt(i);

            if (imageView_download != null && imageView_equi != null) {
                if (view.equals(vw)) {
                    imageView_equi.setVisibility(View.VISIBLE);
                    imageView_download.setVisibility(View.GONE);
                    mAnimat = (Animatable) imageView_equi.getDrawable();
                    mAnimat.start();
                } else {
                    imageView_equi.setVisibility(View.GONE);
                    imageView_download.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Asks for a new playlist name and, on Create, sends it with the song's album and song ids and
     * the mode NEW. Empty text gets one toast and names of one or two characters another: ab is
     * refused and abc is sent. The dialog closes on either button, as AlertDialog buttons dismiss
     * by default, so a refused name must be typed again from the menu.
     */
    private void displayCustomAlert(String albumId, String songId) {
        // Create custom dialog object
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Set dialog title
        builder.setTitle(getResourceString(R.string.playlist_name));
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMarginStart(1000);
        lp.setMarginEnd(1000);
        input.setLayoutParams(lp);
        input.setHint(getResourceString(R.string.enter_playlist_name));
        builder.setView(input);

        builder.setPositiveButton(getResourceString(R.string.create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!TextUtils.isEmpty(input.getText().toString())) {
                    if (input.getText().length() > 2) {
                        presenter.createNewPlaylist(albumId, songId, input.getText().toString(), "NEW");
                    } else {
                        Utility.showToast(getContext(), getResourceString(R.string.enter_name_length_validation), Toast.LENGTH_SHORT);
                    }
                }else{
                    Utility.showToast(getContext(), getResourceString(R.string.enter_name_validation), Toast.LENGTH_SHORT);
                }
            }
        });

        builder.setNegativeButton(getResourceString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Create and show the dialog.
        builder.show();
    }

    @Override
    public void onCreatePlaylistSuccess() {
        Utility.showToast(getContext(), getResourceString(R.string.playlist_success), Toast.LENGTH_LONG);
    }

    @Override
    public void onCreatePlaylistFailed(String message) {
        // The button callback does nothing, so the alert only reports the message.
        Utility.displayAlert(getContext(), getResourceString(R.string.alert)
                , message, new OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClickListener(int buttonIndex, String selectedValue) {
                        /* for now not required */
                    }
                });
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setHasPlaylist(boolean hasPlaylist, int position) {

        if (hasPlaylist) {
            String playlist_msg = getResourceString(R.string.add_to_playlist_msg);
            String playlist_title = getResourceString(R.string.playlist);

            Utility.displayAlert(getContext(), playlist_title, playlist_msg, new OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClickListener(int buttonIndex, String selectedValue) {
                    if (buttonIndex == 0) {
                        displayCustomAlert(mArrSongsPlayList_1.get(position).getAlbumId(), mArrSongsPlayList_1.get(position).getId());
                    } else if (buttonIndex == 1) {
                        presenter.getCreatedPlaylists(position);
                    }
                }
            }, getResourceString(R.string.create_new_playlist), getResourceString(R.string.add_to_existing), getResourceString(R.string.cancel), null);
        } else {
            String playlist_msg = getResourceString(R.string.add_to_playlist_msg);
            String playlist_title = getResourceString(R.string.playlist);
            Utility.displayAlert(getContext(), playlist_title, playlist_msg, getResourceString(R.string.create_new_playlist), getResourceString(R.string.cancel)
                    , new OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClickListener(int buttonIndex, String selectedValue) {
                            if (buttonIndex == 0) {
                                displayCustomAlert(mArrSongsPlayList_1.get(position).getAlbumId(), mArrSongsPlayList_1.get(position).getId());
                            }
                        }
                    });
        }
    }

    @Override
    public void showExistingPlaylist(List<CreatedPlaylistModel> list, int position) {
        displayExistingPlaylist(list, position);
    }


    /**
     * Lists each playlist's id as a choice and maps the choice back through which; the chosen id
     * goes in the name slot of createNewPlaylist with mode EXISTING, so one presenter call serves
     * new and existing playlists, told apart by that mode.
     */
    private void displayExistingPlaylist(List<CreatedPlaylistModel> list, final int position) {
        final String tempItems[] = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            tempItems[i] = list.get(i).getId();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResourceString(R.string.choose_playlist)).setItems(tempItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                presenter.createNewPlaylist(mArrSongsPlayList_1.get(position).getAlbumId(), mArrSongsPlayList_1.get(position).getId(), tempItems[which], "EXISTING");
            }
        });
        // Cancel has no listener and just closes the list.
        builder.setNegativeButton("CANCEL", null);
        builder.create().show();
    }

    /*Download the File*/
    public class DownloadFile extends AsyncTask<Object, Integer, String> {

        /**
         * Each task serves one song and one row; its args are album id, song id, English title and
         * index. This failure text stays the result unless the file is saved and a destination
         * path found.
         */
        private String msg = "Error! Download failed.";
        int counter;
        private String fileName;
        /**
         * Set in doInBackground and read in onPostExecute, which the task runs afterwards on the
         * UI thread.
         */
        boolean bval = false;
        private ImageView imgToggle;
        private TextView txtDownloadPer;

        Animation rotation;

        DownloadFile(ImageView img,TextView txt){
            imgToggle=img;
            txtDownloadPer=txt;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(context,"Downloading..", Toast.LENGTH_LONG).show();
            imgToggle.setImageResource(R.drawable.ic_outline_autorenew_24px);
            rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            rotation.setFillAfter(true);
            imgToggle.startAnimation(rotation);
            txtDownloadPer.setText("0%");
        }

        @Override
        protected String doInBackground(Object... args) {
            try {
                String strAlbumId = (String) args[0];
                String strSongId = (String) args[1];

                counter = (int) args[3];

                // Album and song ids are placed in the query as given, without URL encoding.
                String endPoint = String.format(ApiClient.BASE_URL + "app/generateSignedURL?albumId=%s&songId=%s", strAlbumId, strSongId);

                NetworkConnect mPostCall = new NetworkConnect();
                String strResult = mPostCall.getResponse(endPoint, userToken);

                JSONObject jsonObject = new JSONObject(strResult);
                if (jsonObject.has("url")) {

                    bval = false;
                    URL url = new URL(jsonObject.getString("url"));
                    fileName = (String) args[2];

                    // This connection only supplies the content length; url.openStream below opens
                    // a second connection for the data.
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    /* get file size for percentage calc */
                    int fileLength = connection.getContentLength();


                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // get the app data directory
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = context.getPackageName();
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = packageManager.getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // packageInfo stays null when the lookup fails, and this dereference then
                    // throws into the outer catch.
                    String dataDir = packageInfo.applicationInfo.dataDir;

                    // The whole file is held in memory before saving, because saveFile takes a
                    // byte array.
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    try {
                        // The temporary file is named by the current time in milliseconds inside
                        // the app data directory.
                        String fname= dataDir + "/" + System.currentTimeMillis();
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            // writing the file
                            total += count;
                            // The percentage comes from bytes read so far against the advertised
                            // length. For example, with a length of 1,048,576, reading 262,144
                            // bytes gives 25. Without a length (getContentLength -1) it shows 0.
                            publishProgress(fileLength > 0 ? (int) (total * 100 / fileLength) : 0);
                            output.write(data, 0, count);
                        }

                        // The key is loaded again on this background thread right before the save
                        // to fname.
                        AudioEncryptDecrypt.decodeKeyFromString(mDb.getKey("song_key"));
                        AudioEncryptDecrypt audioEncryptDecrypt = new AudioEncryptDecrypt();
                        audioEncryptDecrypt.saveFile(output.toByteArray(),fname);

                        // A second timestamp names the two parts with suffixes _1 and _2. These
                        // names, the album id and the title go into SongSplit's static fields,
                        // shared by every SongSplit use, before the destination path is requested.
                        String timeStamp=String.valueOf(System.currentTimeMillis());
                        String str_song_name1=timeStamp+"_"+"1";
                        String str_song_name2=timeStamp+"_"+"2";

                        SongSplit.albumId=strAlbumId;
                        SongSplit.FileName=fileName;
                        SongSplit.str_song_name1=str_song_name1;
                        SongSplit.str_song_name2=str_song_name2;

                        /* convert the downloaded file into chunks at the destination path */
                        String destinationPath = songsplit.setDestinationSongPath(str_song_name1);
                        // setDestinationSongPath reports a full disk with this exact text, which
                        // becomes the result; any other value is used as the output path.
                        if (destinationPath.equals("Error, No space available.")) {
                            msg = destinationPath;
                        } else {
                            startChunkConversion(fname, destinationPath, strAlbumId, fileName);
                            // Set once the conversion has been started; startChunkConversion
                            // catches its own errors, so this text means a start was attempted,
                            // not that conversion finished.
                            msg = "Download Completed";
                        }
                    } catch (Exception e) {
                        // Failures in saving or splitting leave msg at its failure text, which
                        // keeps bval false below.
                        e.printStackTrace();
                    } finally {
                        try {
                            // Streams are closed on every path out of the inner try; an
                            // IOException from closing is only printed.
                            output.flush();
                            output.close();
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // bval is set when the song was stored: every failure above leaves an "Error" text
                // in msg. onPostExecute uses it to decide on tracking and on the downloaded icon.
                bval = !msg.startsWith("Error");
                return msg;
            } catch (Exception e) {
                Log.e("Error: ", "Download failed", e);
                return "Something went wrong - Download failed";
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread for each publishProgress call, which happens once per read of
            // up to 1024 bytes.
            txtDownloadPer.setText(progress[0]+"%");
        }

        @Override
        protected void onPostExecute(String mresult) {
            // Stops the rotation and toasts the result. Only a success sends the Downloaded event
            // with the message as label and swaps in the downloaded icon; on failure the icon
            // keeps the refresh image, now still.
            imgToggle.clearAnimation();
            Toast.makeText(context,mresult, Toast.LENGTH_LONG).show();
            if(bval) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Downloaded")
                        .setAction("Downloaded")
                        .setLabel(mresult)
                        .build());

                imgToggle.setImageResource(R.drawable.ic_vector_downloaded);

            }

            // The percentage text is cleared whatever the outcome.
            txtDownloadPer.setText("");
        }
    }

    /*Download the File*/
    public class DownloadFilewithoutToken extends AsyncTask<Object, Integer, String> {

        /**
         * Same flow as DownloadFile, except the signed URL is requested without a token and the
         * saved file goes to SongSplit.setSong, whose returned text becomes the result.
         */
        private String msg = "Error! Download failed.";
        int counter;
        private String fileName;
        boolean bval = false;
        private ImageView imgToggle;
        private TextView txtDownloadPer;

        Animation rotation;

        DownloadFilewithoutToken(ImageView img,TextView txt){
            imgToggle=img;
            txtDownloadPer=txt;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(context,"Downloading..", Toast.LENGTH_LONG).show();
            imgToggle.setImageResource(R.drawable.ic_outline_autorenew_24px);
            rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            rotation.setFillAfter(true);
            imgToggle.startAnimation(rotation);
            txtDownloadPer.setText("0%");
        }

        @Override
        protected String doInBackground(Object... args) {
            try {
                String strAlbumId = (String) args[0];
                String strSongId = (String) args[1];

                counter = (int) args[3];

                String endPoint = String.format(ApiClient.BASE_URL + "app/generateSignedURL?albumId=%s&songId=%s", strAlbumId, strSongId);

                NetworkConnect mPostCall = new NetworkConnect();
                // No token is sent; this task is started for songs whose getPaid() is 1.
                String strResult = mPostCall.getResponseWithoutToken(endPoint);

                JSONObject jsonObject = new JSONObject(strResult);
                if (jsonObject.has("url")) {

                    bval = false;
                    URL url = new URL(jsonObject.getString("url"));
                    fileName = (String) args[2];

                    URLConnection connection = url.openConnection();
                    connection.connect();
                    /* get file size for percentage calc */
                    int fileLength = connection.getContentLength();


                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // get the app data directory
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = context.getPackageName();
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = packageManager.getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String dataDir = packageInfo.applicationInfo.dataDir;

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    try {
                        String fname= dataDir + "/" + System.currentTimeMillis();
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            // writing the file
                            total += count;
                            // Same percentage rule as DownloadFile: 524,288 of 2,097,152 bytes
                            // gives 25, and an unknown length shows 0 throughout.
                            publishProgress(fileLength > 0 ? (int) (total * 100 / fileLength) : 0);
                            output.write(data, 0, count);
                        }

                        AudioEncryptDecrypt.decodeKeyFromString(mDb.getKey("song_key"));
                        AudioEncryptDecrypt audioEncryptDecrypt = new AudioEncryptDecrypt();
                        audioEncryptDecrypt.saveFile(output.toByteArray(),fname);

                        String timeStamp=String.valueOf(System.currentTimeMillis());
                        String str_song_name1=timeStamp+"_"+"1";
                        String str_song_name2=timeStamp+"_"+"2";

                        SongSplit.albumId=strAlbumId;
                        SongSplit.FileName=fileName;
                        SongSplit.str_song_name1=str_song_name1;
                        SongSplit.str_song_name2=str_song_name2;
                        // setSong receives the saved file and both part names; its message decides
                        // bval through the Error prefix, so a failure reported without that prefix
                        // counts as success.
                        msg=  songsplit.setSong(fname,str_song_name1, str_song_name2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            output.flush();
                            output.close();
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A reply without url, or an exception in the inner try, leaves the initial text,
                // so bval is false.
                bval = !msg.startsWith("Error");
                return msg;
            } catch (Exception e) {
                Log.e("Error: ", "Download failed", e);
                return "Something went wrong - Download failed";
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            txtDownloadPer.setText(progress[0]+"%");
        }

        @Override
        protected void onPostExecute(String mresult) {
            // Same ending as DownloadFile: rotation stopped, result toasted, and the event and
            // downloaded icon only on success.
            imgToggle.clearAnimation();
            Toast.makeText(context,mresult, Toast.LENGTH_LONG).show();
            if(bval) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Downloaded")
                        .setAction("Downloaded")
                        .setLabel(mresult)
                        .build());

                imgToggle.setImageResource(R.drawable.ic_vector_downloaded);

            }

            txtDownloadPer.setText("");
        }
    }

    /**
     * Removes one song from a user playlist on the server, then from MediaDB and from the table.
     * Params are playlist id, album id, song id, token and song index, in that order.
     */
    public class DeletePlaylistsong extends AsyncTask<Object, String, String> {

        private String strResp ="";
        NetworkConnect network = new NetworkConnect();
        /**
         * Read when the task is constructed on the UI thread; its uid is the userId sent in the
         * body.
         */
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        String delplayListId, delalbumId, delsongId;
        int pos;

        @Override
        protected String doInBackground(Object... params) {


            delplayListId =params[0].toString();
            delalbumId =params[1].toString();
            delsongId =params[2].toString();
            String token = params[3].toString();
            // pos is the song index, equal to the row id given in setUpPlayListRecyclerView.
            pos=(int)params[4];

            JSONArray nameList = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("userId", firebaseUser.getUid());
                obj.put("playListId", delplayListId);
                obj.put("albumId", delalbumId);
                obj.put("songId", delsongId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String endPoint = String.format(ApiClient.BASE_URL + "deleteSongFromPlaylist");
            // The body carries userId, playListId, albumId and songId, posted with the token
            // passed in params.
            strResp = network.postRespWithToken(endPoint, obj, token);


            return strResp;
        }

        @Override
        protected void onPostExecute(String response) {

            // The response text is not checked: the local playlist row and the table row are
            // removed whatever the server answered.
            mDb.deleteplaylistsong(delplayListId, delalbumId, delsongId);
            // pos is the song index, which is also the row's id; rows removed before this one
            // shift the later rows' positions, not their ids.
            id_TableLayout_Song.removeView(id_TableLayout_Song.findViewById(pos));
        }
    }


    @Override
    public void conversionStatus(String status) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns false on every call.
        return false;
    }

}
