/*
 * Shows one album or playlist as a screen: a cover image above a table of song rows, with a
 * gradient background taken from an image palette and a cover area that can be collapsed.
 * getInstance stores the album and two flags, onCreateView restores them from the arguments, and
 * onViewCreated then fills the table from MainActivity.mArrSongsPlayList_1 through initViews.
 * Tapping a row hands MainActivity a playback queue and start index through its static fields and
 * StorageUtil, then starts the queue as a new radio or continues the current one. The
 * PlayerListView callbacks open dialogs that create a playlist or add a song to one through the
 * presenter.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevan.MediaDB;
import com.jaltevan.MessageBox;
import com.jaltevan.R;
import com.jaltevan.SongSplit;
import com.jaltevan.StorageUtil;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioFragment extends BaseMvpFragment<PlayerListView, PlayerListPresenter> implements PlayerListView, View.OnClickListener, ConversionCallback
{

    @BindView(R.id.img_song_cover)
    ImageView ivSongCover; // Album cover image
    /**
     * Album being shown. getInstance sets it directly; after the system re-creates the fragment it
     * is read back from the arguments in onCreateView. It can still be null, which initViews
     * checks.
     */
    private AlbumModel albumModel;

    private Context context;
    /**
     * When true, initViews gives the main layout match-parent size with a top margin of 0.
     */
    private boolean mIsFromDetailList;
    private Animatable mAnimat;
    private static final String TAG = "audio";
    /**
     * Static, so all instances share the density last read in onCreateView; it turns the dp sizes
     * of the cover toggle into pixels.
     */
    private static double dp;
    /**
     * When true, onViewCreated makes the playlist name label visible.
     */
    public boolean isFromPlayList = false;
    private FloatingActionButton mFloatBtnSongCover;
    private FirebaseFirestore mFireDb;
    MediaDB mDb;
    private TableLayout id_TableLayout_Song;
    private RelativeLayout id_linearLayout_SongCover;
    private String userToken;
    @BindView(R.id.playlist_main_layout)
    ConstraintLayout mMainLayout;
    private Tracker mTracker;
    private ImageView img_hide;
    public SongSplit songsplit;
    /**
     * Static, so other code can reach the lyrics views of the most recently created instance
     * without a reference to it; the panel starts hidden.
     */
    public static LinearLayout id_linear_lyrics;
    public static TextView id_txt_lyrics;
    public MenuItem menu_lyrics_turnon;
    public static FirebaseAuth mAuth;

    // Playlist Name
    private TextView txt_PlaylistName;

    public RadioFragment() {
    }

    /**
     * Values are kept in fields and in the arguments Bundle, which the system hands back to a
     * fragment that it re-creates through the empty constructor.
     */
    public static RadioFragment getInstance(AlbumModel albumModel, boolean isFromDetail, boolean isFromPlayList) {
        RadioFragment radioFragment = new RadioFragment();
        radioFragment.albumModel = albumModel;
        radioFragment.mIsFromDetailList = isFromDetail;
        radioFragment.isFromPlayList = isFromPlayList;
        Bundle args = new Bundle();
        args.putSerializable("albumModel", albumModel);
        args.putBoolean("isFromDetailList", isFromDetail);
        args.putBoolean("isFromPlayList", isFromPlayList);
        radioFragment.setArguments(args);
        return radioFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        // Fields set by getInstance are lost when the system re-creates the fragment through the
        // empty constructor, so they are reloaded from the arguments only when albumModel is still
        // null.
        if (albumModel == null && getArguments() != null) {
            albumModel = (AlbumModel) getArguments().getSerializable("albumModel");
            mIsFromDetailList = getArguments().getBoolean("isFromDetailList");
            isFromPlayList = getArguments().getBoolean("isFromPlayList");
        }
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        // getContext is overridden below to return this same activity.
        context = getActivity();

        mFireDb = FirebaseFirestore.getInstance();
        img_hide=view.findViewById(R.id.id_img_hide);
        id_linearLayout_SongCover=view.findViewById(R.id.id_linearLayout_SongCover);
        id_TableLayout_Song=view.findViewById(R.id.id_TableLayout_Song);
        id_txt_lyrics= view.findViewById(R.id.id_txt_lyrics);
        id_linear_lyrics= view.findViewById(R.id.id_linear_lyrics);

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        mTracker = analytics.newTracker(R.xml.global_tracker);

        songsplit=new SongSplit(context);

        // Playlist Name
        txt_PlaylistName = view.findViewById(R.id.txt_PlaylistName);

        dp = context.getResources().getDisplayMetrics().density;

        mDb=new MediaDB(context);

        // Gradient background built from the cover image palette
        if (isFromPlayList) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.download);
            if (bitmap != null) {
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        int startColor = palette.getDominantColor(0xFF101441);
                        int endColor = palette.getLightMutedColor(0xFFECE5CB);
                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{startColor, endColor}
                        );
                        gradient.setCornerRadius(0f);
                        mMainLayout.setBackground(gradient);
                    }
                });
            } else {
                // Used only when the resource cannot be decoded into a bitmap.
                GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {0xFF101441, 0xFFECE5CB} // Default Colors
                );
                gradient.setCornerRadius(0f);
                mMainLayout.setBackground(gradient);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.download);
            if (bitmap != null) {
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        int startColor = palette.getDominantColor(0xFF101441);
                        int endColor = palette.getLightMutedColor(0xFFECE5CB);
                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{startColor, endColor}
                        );
                        gradient.setCornerRadius(0f);
                        mMainLayout.setBackground(gradient);
                    }
                });
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.download);
                if (bitmap != null) {
                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            int startColor = palette.getDominantColor(0xFF101441);
                            int endColor = palette.getLightMutedColor(0xFFECE5CB);
                            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                    new int[]{startColor, endColor}
                            );
                            gradient.setCornerRadius(0f);
                            mMainLayout.setBackground(gradient);
                        }
                    });
                } else {
                    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{0xFF101441, 0xFFECE5CB} // Default Colors
                    );
                    gradient.setCornerRadius(0f);
                    mMainLayout.setBackground(gradient);
                }
            }
        }

        img_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover area toggles between two heights. With density 2.0 the threshold is 82
                // px: a taller area gets an animation to 80 px (40 dp), and an area of 82 px or
                // less gets one to 480 px (240 dp), each over 2000 ms.
                if(id_linearLayout_SongCover.getHeight()>(dp*41)) {
                    Animations anim2 = new Animations((int)(dp*40),id_linearLayout_SongCover);
                    anim2.setDuration(2000);
                    id_linearLayout_SongCover.startAnimation(anim2);
                }
                else
                {
                    Animations anim1 = new Animations((int)(dp*240),id_linearLayout_SongCover);
                    anim1.setDuration(2000);
                    id_linearLayout_SongCover.startAnimation(anim1);
                }
            }
        });

        // albumModel may be null at this point, so the analytics hit is sent inside a try and a
        // failure is only printed.
        try {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Clicked").setAction(albumModel.getId()).setLabel(albumModel.getAlbumName()).build());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        id_linear_lyrics.setVisibility(View.GONE);

        return view;
    }

    /**
     * Expects a '/' and a later '?'. Example: "a%2Fb%2Fc.jpg?x=1" becomes "a/b/c.jpg?x=1", and the
     * substring between index 3 and index 9 gives "/c.jpg", which keeps the leading slash.
     */
    private String getFileName(String url) {
        url = url.replace("%2F", "/");
        return url.substring(url.lastIndexOf("/", url.length()),
                url.lastIndexOf("?", url.length()));
    }

    /**
     * Returns null when the file cannot be opened or read, or when its bytes do not decode to an
     * image.
     */
    private Bitmap readFile(String fileName) {
        Bitmap b = null;
        try {
            File f = new File(fileName);

            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Averages only the top-left block of the bitmap. The view's drawable must be a
     * BitmapDrawable, and the bitmap must be at least 10 px in each dimension, or pixelCount stays
     * 0 and the long division throws.
     */
    private int getImageViewAvgColor(ImageView imageView) {
        imageView.invalidate();
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable(); // get drawable
        Bitmap bitmap = drawable.getBitmap();
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;
        long pixelCount = 0;

        // Example: a 100×200 bitmap reads columns 0–9 and rows 0–19, so 200 pixels are summed.
        for (int y = 0; y < bitmap.getHeight() / 10; y++) {
            for (int x = 0; x < bitmap.getWidth() / 10; x++) {
                int c = bitmap.getPixel(x, y);
                pixelCount++;
                redBucket += Color.red(c);
                greenBucket += Color.green(c);
                blueBucket += Color.blue(c);
            }
        }
        // Calculate Average color of drawable
        int avgColor = Color.rgb((int) (redBucket / pixelCount),
                (int) (greenBucket / pixelCount),
                (int) (blueBucket / pixelCount));
        return avgColor;
    }

    /**
     * Returns false while a request is still pending. The user's answer comes back later through
     * the activity's permission-result callback, so callers must ask again after that answer.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                // Request code 1 identifies this request in the activity's result callback.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because it binds the cover and builds the song table from
        // albumModel.
        initViews();
        // Playlist name
        if (isFromPlayList) {
            txt_PlaylistName.setVisibility(View.VISIBLE);
            txt_PlaylistName.setText(albumModel.getAlbumName());
        }
        txt_PlaylistName.setText(albumModel.getAlbumName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Bind songs into the table layout
    private void setUpPlayListRecyclerView() {
        // Rows are built only while the table is empty. Returning to this view with its rows still
        // present does not add them a second time.
        if(id_TableLayout_Song.getChildCount()==0)
        {
            id_TableLayout_Song.removeAllViews();
            id_TableLayout_Song.removeAllViewsInLayout();
            TableRow tr;
            ImageView imgThumbnail;
            TextView txtSongName;
            // Each row comes from MainActivity.mArrSongsPlayList_1, so that list must be filled
            // before this runs, and its order fixes the row order.
            for(int i=0;i<MainActivity.mArrSongsPlayList_1.size();i++) {
                tr = (TableRow) LayoutInflater.from(context).inflate(R.layout.recycler_player_list_item, id_TableLayout_Song, false);

                txtSongName = tr.findViewById(R.id.textview_song_title);
                imgThumbnail = tr.findViewById(R.id.imageview_audio_thumbnail);
                txtSongName.setText(MainActivity.mArrSongsPlayList_1.get(i).getTitle().getMr());
                tr.setClickable(true);
                // The row id is its list index. onClick uses it to index the playback queue and
                // the saved audio index.
                tr.setId(i);
                tr.setOnClickListener(this);

                id_TableLayout_Song.addView(tr, i);
                DynamicList dynamicList = new DynamicList(context);
                // THREAD_POOL_EXECUTOR lets the thumbnail tasks of all rows run in parallel
                // instead of one after another on AsyncTask's default serial executor.
                dynamicList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgThumbnail, MainActivity.mArrSongsPlayList_1.get(i).getImgSrc(), MainActivity.mArrSongsPlayList_1.get(i).getTitle().getEn());
            }
        }
    }

    private void initViews() {
        // Bind the data. In this fragment we need album cover image, and list of songs
        if (getContext() != null) {
            if (mIsFromDetailList) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT);
                params.topMargin = 0;
                mMainLayout.setLayoutParams(params);
            }
            if (albumModel != null) {
                DynamicList dynamicList = new DynamicList(context);
                dynamicList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ivSongCover, albumModel.getAlbumSrc());
                // getCmgSoonInd must not be null. "Y" shows a notice instead of building the song
                // table.
                if (albumModel.getCmgSoonInd().equals("Y")) {
                    new MessageBox(context).show("", "Album songs will be available after launch.", "Ok");
                } else {
                    setUpPlayListRecyclerView(); // Setup and bind data into the song table
                }
            }
        }
    }

    @NonNull
    @Override
    public PlayerListPresenter createPresenter() {
        return new PlayerListPresenterImpl();
    }

    /**
     * Row tap handler. Example: on the first tap on row 3 the queue is empty, so it becomes a copy
     * of mArrSongsPlayList_1, index 3 is stored and sendRadio(1) runs. A later tap on row 5 of the
     * same album keeps that queue, sets the counter to 5 and calls sendSong(0).
     */
    @Override
    public void onClick(View v) {
        ((MainActivity) getActivity()).viewBottom.setVisibility(v.VISIBLE);
        int i = v.getId();
        ((MainActivity) getActivity()).dialog = ProgressDialog.show(context, "",
                "Loading. Please wait...", true, true);
        // The album name must be set before the comparison below, which tests it against the album
        // that built the current queue.
        MainActivity.strSelectedAlbumName = albumModel.getAlbumName();
        boolean isNewRadio=false;
        // The queue is replaced and saved only when it is empty or belongs to another album.
        // Otherwise the same queue is kept and only the index changes.
        if(MainActivity.mArrSongsPlayList.size()==0) {
            MainActivity.mArrSongsPlayList = (ArrayList) MainActivity.mArrSongsPlayList_1.clone();
            StorageUtil storage = new StorageUtil(context);
            storage.storeAudio(MainActivity.mArrSongsPlayList);
            storage.storeAudioIndex(i);
            MainActivity.strPrevSelectedAlbumName=albumModel.getAlbumName();
            isNewRadio=true;
        }
        else
        {
            if(!MainActivity.strSelectedAlbumName.equals(MainActivity.strPrevSelectedAlbumName))
            {
                MainActivity.mArrSongsPlayList = (ArrayList) MainActivity.mArrSongsPlayList_1.clone();
                StorageUtil storage = new StorageUtil(context);
                storage.storeAudio(MainActivity.mArrSongsPlayList);
                storage.storeAudioIndex(i);
                MainActivity.strPrevSelectedAlbumName=albumModel.getAlbumName();
                isNewRadio=true;
            }
        }
        ((MainActivity)getActivity()).txtPlayerTitle.setText(MainActivity.mArrSongsPlayList.get(i).getTitle().getEn());
        ((MainActivity)getActivity()).btnPlay.setImageResource(R.drawable.ic_outline_pause_circle_outline_24px);
        // The static counter is the index the activity plays from, and the lyrics below read it.
        MainActivity.currentPlayingCounter = i;
        MainActivity.playpause = true;
        if(isNewRadio)
            ((MainActivity) getActivity()).sendRadio(1);
        else
            ((MainActivity) getActivity()).sendSong(0);

        // fromHtml with a mode flag exists from API 24. Older devices use the one-argument form. A
        // song without lyrics shows the fallback text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((MainActivity)getActivity()).id_txt_fulllyrics.setText(Html.fromHtml((MainActivity.mArrSongsPlayList.get(MainActivity.currentPlayingCounter).getFullLyrics()!=null?MainActivity.mArrSongsPlayList.get(MainActivity.currentPlayingCounter).getFullLyrics():"No lyrics found"), Html.FROM_HTML_MODE_LEGACY));
        }else{
            ((MainActivity)getActivity()).id_txt_fulllyrics.setText(Html.fromHtml((MainActivity.mArrSongsPlayList.get(MainActivity.currentPlayingCounter).getFullLyrics()!=null?MainActivity.mArrSongsPlayList.get(MainActivity.currentPlayingCounter).getFullLyrics():"No lyrics found")));
        }
    }

    /**
     * Walks every row of the table. The selected row shows the equaliser image and starts its
     * animation, and every other row shows the download icon. Rows that lack either image are left
     * as they are.
     */
    public void resetProgressbars(View selectedView) {
        mAnimat = null;
        // Reset all progress bars
        for (int rowCnt = 0; rowCnt < id_TableLayout_Song.getChildCount(); rowCnt++) {
            ImageView imgView = (ImageView) (id_TableLayout_Song.getChildAt(rowCnt).findViewById(R.id.imageview_audio_dwonload));
            ImageView imgEqui = (ImageView) (id_TableLayout_Song.getChildAt(rowCnt).findViewById(R.id.imageview_audio_equi));
            View currentView = id_TableLayout_Song.getChildAt(rowCnt); // Get child row of tablelayout
            if (imgView != null && imgEqui != null) {
                if (currentView.equals(selectedView)) {
                    imgEqui.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.GONE);
                    // The equaliser drawable must be animatable. mAnimat keeps only the animation
                    // started last.
                    mAnimat = (Animatable) imgEqui.getDrawable();
                    mAnimat.start();
                } else {
                    imgEqui.setVisibility(View.GONE);
                    imgView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the name dialog. The positive button checks the input before asking the presenter to
     * create the playlist with mode "NEW".
     */
    private void displayCustomAlert(final String albumId, final String songId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResourceString(R.string.playlist_name));
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMarginStart(1000);
        lp.setMarginEnd(1000);
        input.setLayoutParams(lp);
        input.setHint(getResourceString(R.string.enter_playlist_name));
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(getResourceString(R.string.create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: an empty name shows the empty-name toast, "ab" shows the length toast,
                // and "abc" is sent to the presenter.
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    if (input.getText().length() > 2) {
                        presenter.createNewPlaylist(albumId, songId, input.getText().toString(), "NEW");
                    } else {
                        Utility.showToast(getContext(), getResourceString(R.string.enter_name_length_validation), Toast.LENGTH_SHORT);
                    }
                } else {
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

        builder.show();
    }

    @Override
    public void onCreatePlaylistSuccess() { // On creation of playlist success
        Utility.showToast(getContext(), getResourceString(R.string.playlist_success), Toast.LENGTH_LONG);
    }

    @Override
    public void onCreatePlaylistFailed(String message) { // On creation of playlist failed
        Utility.displayAlert(getContext(), getResourceString(R.string.alert), message, new OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClickListener(int position, String listItemSelected) {

            }
        });
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * songIndex indexes mArrSongsPlayList_1. With playlists the dialog offers create (position 0)
     * or add to existing (position 1, which asks the presenter for the list). Without playlists
     * only create is offered.
     */
    @Override
    public void setHasPlaylist(boolean hasPlayList, final int songIndex) {
        if (hasPlayList) { // If user has created playlist
            Utility.displayAlert(getContext(), getResourceString(R.string.playlist), getResourceString(R.string.add_to_playlist_msg), new OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClickListener(int position, String listItemSelected) {
                    if (position == 0) { // If user wants to create new playlist then get from dialog
                        // Set Playlist name
                        displayCustomAlert(MainActivity.mArrSongsPlayList_1.get(songIndex).getAlbumId(), MainActivity.mArrSongsPlayList_1.get(songIndex).getId());
                    } else if (position == 1) { // If user wants to add song into existing Playlist
                        presenter.getCreatedPlaylists(songIndex);
                    }
                }
            }, getResourceString(R.string.create_new_playlist), getResourceString(R.string.add_to_existing), getResourceString(R.string.cancel), null);
        } else { // If user has not created playlist
            Utility.displayAlert(getContext(), getResourceString(R.string.playlist), getResourceString(R.string.add_to_playlist_msg),
                    getResourceString(R.string.create_new_playlist), getResourceString(R.string.cancel), new OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClickListener(int position, String listItemSelected) {
                            if (position == 0) { // If user wants to Create new Playlist
                                displayCustomAlert(MainActivity.mArrSongsPlayList_1.get(songIndex).getAlbumId(), MainActivity.mArrSongsPlayList_1.get(songIndex).getId());
                            }
                        }
                    });
        }
    }

    @Override
    public void showExistingPlaylist(final List<CreatedPlaylistModel> createdList, final int songIndex) {
        displayExistingPlaylist(createdList, songIndex);
    }

    /**
     * The dialog items are the playlist ids, so the chosen id is passed where a name would go,
     * together with the mode "EXISTING".
     */
    private void displayExistingPlaylist(final List<CreatedPlaylistModel> createdList, final int songIndex) {
        final String[] tempItems = new String[createdList.size()];
        for (int i = 0; i < createdList.size(); i++) {
            tempItems[i] = createdList.get(i).getId();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResourceString(R.string.choose_playlist))
                .setItems(tempItems, new DialogInterface.OnClickListener() {
                    // which is the tapped index in tempItems, so it selects the matching playlist
                    // id.
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        presenter.createNewPlaylist(MainActivity.mArrSongsPlayList_1.get(songIndex).getAlbumId(), MainActivity.mArrSongsPlayList_1.get(songIndex).getId(), tempItems[which], "EXISTING");
                    }
                });
        builder.setNegativeButton("CANCEL", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Removes one song from a playlist. The server request runs in the background; afterwards the
     * song is deleted from the local MediaDB and its table row is removed. The signed-in Firebase
     * user is read when the task is created and must not be null.
     */
    public class DeletePlaylistsong extends AsyncTask<Object, String, String> {
        String delplayListId, delalbumId, delsongId;
        NetworkConnect nt = new NetworkConnect();
        String strResp = "";
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        int pos;
        @Override
        protected String doInBackground(Object... params) {
            // Parameters are positional: playlist id, album id, song id, user token, then the row
            // position as an Integer.
            delplayListId = (params[0]).toString();
            delalbumId = (params[1]).toString();
            delsongId = (params[2]).toString();
            String u_token = (params[3]).toString();
            pos = (int) params[4];
            JSONObject postData;
            JSONArray resultsArr = new JSONArray();
            postData = new JSONObject();
            try {
                postData.put("userId", firebaseUser.getUid());
                postData.put("playListId", delplayListId);
                postData.put("albumId",delalbumId);
                postData.put("songId", delsongId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // String.format receives no arguments here, so it only joins the base URL and the
            // path.
            String strUrl = String.format(ApiClient.BASE_URL + "deleteSongFromPlaylist");
            strResp = nt.postRespWithToken(strUrl, postData, u_token);
            return strResp;
        }

        @Override
        protected void onPostExecute(String result) {
            mDb.deleteplaylistsong(delplayListId,delalbumId,delsongId);
            id_TableLayout_Song.removeViewAt(pos);
        }
    }

    @Override
    public void conversionStatus(String status) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
