/*
 * Hosts the main screen: a fragment container switched from a navigation drawer, a bottom player
 * bar with play, next, previous, repeat, seek and lyrics controls, and sign-in through Google
 * Sign-In and Firebase Auth, with a per-user device counter kept in Firestore. Playback runs in
 * MusicPlayerService. The activity starts and binds it in onStart and sends it Messenger messages
 * whose arg1 is currentPlayingCounter. It receives MusicEvent objects over EventBus that hand back
 * the player and the current index. Static fields such as mArrSongsPlayList,
 * currentPlayingCounter, repeatStatus and SHOW_LYRICS are shared between the event handler, the
 * click handlers and other screens. Signing in raises the stored device count, and either sign-out
 * path lowers it before signing out of both Firebase and the Google client.
 */
package com.jaltevan.presentation.views.impl.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevan.AboutUs;
import com.jaltevan.ContactUs;
import com.jaltevan.Help;
import com.jaltevan.MediaDB;
import com.jaltevan.MessageBox;
import com.jaltevan.MusicEvent;
import com.jaltevan.MusicPlayerService;
import com.jaltevan.NotificationList;
import com.jaltevan.PlaybackStatus;
import com.jaltevan.PrefManager;
import com.jaltevan.PrivacyPolicy;
import com.jaltevan.R;
import com.jaltevan.RadioArray;
import com.jaltevan.RepeatStatus;
import com.jaltevan.StorageUtil;
import com.jaltevan.TermsConditions;
import com.jaltevan.data.ApiClient;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.PermissionModel;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.model.Title;
import com.jaltevan.presentation.model.UserLoginModel;
import com.jaltevan.presentation.presenter.impl.MainPresenterImpl;
import com.jaltevan.presentation.presenter.inter.MainPresenter;
import com.jaltevan.presentation.views.impl.fragments.AudioEncryptDecrypt;
import com.jaltevan.presentation.views.impl.fragments.HomeFragment;
import com.jaltevan.presentation.views.impl.fragments.MyPlaylistsFragment;
import com.jaltevan.presentation.views.impl.fragments.PlayListFragment;
import com.jaltevan.presentation.views.impl.fragments.RadioFragment;
import com.jaltevan.presentation.views.impl.fragments.SearchAlbumSongFragment;
import com.jaltevan.presentation.views.impl.listeners.OnAlbumSelectListener;
import com.jaltevan.presentation.views.impl.listeners.OnDialogButtonClickListener;
import com.jaltevan.presentation.views.inter.MainView;
import com.jaltevan.util.NetworkConnect;
import com.jaltevan.util.SharedPrefUtil;
import com.jaltevan.util.Utility;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.crypto.SecretKey;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the MainView for its presenter and as the drawer's item listener. Every screen change
 * goes through replaceFragment into R.id.content_frame, and every playback command goes through
 * one of the four send methods to the bound service.
 */
public class MainActivity extends
        MediaBaseActivity<MainView, MainPresenter> implements MainView, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code used by the three startActivityForResult calls that launch the Google sign-in
     * intent; onActivityResult handles only results carrying this code.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Screen height and width in dp, plus the density factor, all computed once in onCreate from
     * the display metrics.
     */
    public static double ht = 0.00, wt = 0.00, dp = 0.00;
    /**
     * Filled from the android field of the Firestore metadata documents and compared against
     * versionCodeThis to decide whether to show the update prompt.
     */
    public static long versionCodePlayStore;
    public static long versionCodeThis;
    /**
     * Upper bound on the stored device count before a forced sign-out. It starts at 4 and is
     * replaced by the max_device_count field when the metadata query finishes, which may happen
     * after the device checks have already run.
     */
    public static long maxDeviceCount = 4;
    public static boolean playpause;
    /**
     * Shared song list that currentPlayingCounter indexes. onMusicEvent, the lyrics toggle, the
     * next button and the lyric helpers all call get(currentPlayingCounter) on it, so the counter
     * must stay within its size.
     */
    public static ArrayList<SongItem> mArrSongsPlayList;
    /**
     * Station list rebuilt from arrayradio each time the radio action button is clicked, one
     * SongItem per station.
     */
    public static ArrayList<SongItem> mArrSongsPlayList_1;
    /**
     * Index of the playing song, overwritten by every MusicEvent and sent as arg1 of every message
     * to the service.
     */
    public static int currentPlayingCounter;
    /**
     * Current repeat mode, cycled by the repeat button and restored in onResume from the ordinal
     * StorageUtil saved.
     */
    public static RepeatStatus repeatStatus = RepeatStatus.REPEAT_ALL;
    /**
     * True while the full-lyrics overlay is shown. onBackPressed checks it first, so Back closes
     * the overlay before any fragment is popped.
     */
    public static boolean SHOW_LYRICS = false;
    /**
     * Message what codes read by the service: 1 picks a song, 2 carries a PlaybackStatus ordinal,
     * 3 a repeat code and 4 a radio station.
     */
    public static int SEND_SONG = 1;
    public static int SEND_SONG_STATUS = 2;
    public static int SEND_SONG_REPEAT = 3;
    public static int SEND_RADIO = 4;
    public static FirebaseAuth mAuth;
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Progress dialog opened by the next and previous buttons. The progress runnable in
     * setProgress dismisses it and sets it to null once playback has passed its first second.
     */
    public ProgressDialog dialog;
    public View viewBottom;
    public RelativeLayout id_releative_lyrics;
    public TextView id_txt_fulllyrics;
    public TextView txtPlayerTitle;
    public ImageButton btnPlay;
    /**
     * Radio action view from the options menu. It stays null until onCreateOptionsMenu runs, and
     * getRadioData shows or hides it.
     */
    public View menu_radio;
    RelativeLayout id_relative_loading;
    MusicPlayerService musicService;
    ImageButton imageview_audio_lyrics;
    ImageView imgReplayToggle;
    /**
     * Player handed over by the service in each MusicEvent. It stays null until the first event
     * arrives and is released in onDestroy.
     */
    SimpleExoPlayer mPlayer;
    AudioAttributes audioAttributes;
    MediaDB mdb;
    PrefManager prefManager;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    private static final String TAG = "ExoPlayer";
    private static final int STATE_PAUSED = 0;
    private static final int STATE_PLAYING = 1;
    private static int NOTIFICATION_ON = 6;
    private static int NOTIFICATION_OFF = 7;
    /**
     * Preference key passed to PrefManager to record whether the notification-topic subscription
     * has already been attempted.
     */
    private static String IS_TOPIC_SUBSCRIBE = "NOTIFICATION_ADDED";
    /**
     * Lyrics keyed by whole playback second, rebuilt by arrangeLyrics each time setProgress runs
     * and read by the progress runnable.
     */
    private static HashMap<Integer, String> hashLyrics;
    public static String strPrevSelectedAlbumName = "";
    public static String strSelectedAlbumName = "";
    public static int total = 1;
    /**
     * A second MediaDB instance, used here for the song key and the lyric font size, while mdb
     * serves the notification count.
     */
    private MediaDB mDb;
    TrackSelector mTrackSelector;
    private Button id_btn_aplus;
    private Button id_btn_aminus;
    private ImageView imgPlayerNext;
    private ImageView imgPlayerPrevious;
    private TextView txtCurrentTime;
    private TextView txtEndTime;
    private SeekBar seekPlayerProgress;
    /**
     * Local play state behind the play button. It flips on each click and decides whether the
     * progress runnable keeps reposting itself.
     */
    private boolean isPlaying = false;
    private MediaBrowserCompat mMediaBrowserCompat;
    private MediaControllerCompat mMediaControllerCompat;
    private TextView id_text_mail;
    private TextView id_text_name;
    private ImageView imageView_profile;
    private Tracker mTracker;
    private HomeFragment homeFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Created lazily by setProgress and reused for every later progress runnable.
     */
    private Handler handler;
    private int mCurrentState;
    private View mView;
    private RadioFragment radioFragment;
    private Context context;
    /**
     * Active radio stations filled by getRadioData in the background and turned into SongItems
     * when the radio button is clicked.
     */
    private ArrayList<RadioArray> arrayradio;
    private View header;
    private AudioManager audioManager;
    private String userToken;
    /**
     * Column count for the current screen width, worked out in onCreate.
     */
    public static int iColumnNum;

    /**
     * Badge on the notification action view. It stays null until the options menu is created, and
     * updateHotCount returns early while it is null.
     */
    private TextView txt_notification_count = null;
    private int txt_number = 0;
    private OnAlbumSelectListener onAlbumSelectListener;

    /**
     * Builds the screen, computes the display sizes, checks the app version and device limit in
     * Firestore, restores the repeat icon, wires the player buttons, sets the sign-in label and
     * starts the first fragment. ButterKnife.bind must run before initViews, because initViews
     * uses the bound toolbar, drawer and navigation view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        context = this;
        // Points the static ApiClient base URL at the backend string resource each time the
        // activity is created.
        ApiClient.BASE_URL = getString(R.string.backend_url);
        mView = findViewById(android.R.id.content);
        mDb = new MediaDB(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Pixel sizes are divided by density to get dp. For example, a 1080 px wide screen at
        // density 2.625 gives about 411 dp.
        ht = displayMetrics.heightPixels / displayMetrics.density;
        wt = (double) displayMetrics.widthPixels / displayMetrics.density;
        dp = displayMetrics.density;
        // Rounds the width divided by 210 upward, so 411 dp gives ceil(1.96) = 2 columns and 630
        // dp gives exactly 3.
        iColumnNum = (int) Math.ceil(wt / (double) 210);
        mArrSongsPlayList = new ArrayList<>();
        mArrSongsPlayList_1 = new ArrayList<>();
        viewBottom = findViewById(R.id.audio_bttombar);
        txtPlayerTitle = findViewById(R.id.textview_song_title_player);
        imgPlayerPrevious = findViewById(R.id.imageview_audio_previous);
        imgPlayerNext = findViewById(R.id.imageview_audio_next);
        imgReplayToggle = findViewById(R.id.id_img_repeat);
        imageview_audio_lyrics = findViewById(R.id.imageview_audio_lyrics);
        id_releative_lyrics = findViewById(R.id.id_releative_lyrics);
        id_txt_fulllyrics = findViewById(R.id.id_txt_fulllyrics);
        id_btn_aminus = findViewById(R.id.id_btn_aminus);
        id_btn_aplus = findViewById(R.id.id_btn_aplus);
        FirebaseFirestore mFireDb = FirebaseFirestore.getInstance();

        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);


        // The progress runnable writes lyrics into this static view only when it is not null, so
        // clearing it here stops those writes from the new activity.
        PlayListFragment.id_txt_lyrics = null;
        id_releative_lyrics.setVisibility(View.GONE);

        mdb = new MediaDB(this);
        homeFragment = new HomeFragment();
        radioFragment = new RadioFragment();
        arrayradio = new ArrayList<>();

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        // Reads every document in the metadata collection. A document with an android field can
        // trigger the update prompt, and one with max_device_count replaces maxDeviceCount, so the
        // last such document read decides the stored values.
        mFireDb.collection("metadata").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        Long playStoreVersion = (Long) document.get("android");
                        Long maxDeviceCnt = (Long) document.get("max_device_count");
                        if (playStoreVersion != null) {
                            versionCodePlayStore = playStoreVersion;

                            try {
                                // If the package lookup fails, versionCodeThis keeps its previous
                                // value, which is 0 on a first run, so any positive store version
                                // would trigger the prompt.
                                versionCodeThis = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // The prompt appears only when the stored code is strictly greater.
                            // For example, 42 against 40 prompts, while 40 against 40 does not.
                            if (versionCodePlayStore > versionCodeThis) {
                                Utility.displayAlert(context, getResourceString(R.string.blank_header), getResourceString(R.string.please_update), getResourceString(R.string.update), new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClickListener(int buttonId, String buttonName) {
                                        // Only button index 0 leads to the store listing. Any
                                        // other index just closes the alert.
                                        if (buttonId == 0) {
                                            String appPackageName = getPackageName();
                                            try {
                                                // Tries the store app's market URI first, and falls
                                                // back to the web listing when no installed app can
                                                // handle it.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        if (maxDeviceCnt != null) {
                            maxDeviceCount = maxDeviceCnt;
                        }
                    }
                }
            }
        });

        // Sends the saved repeat mode to the service as 1 for current, 2 for all and 3 for none;
        // shuffle sends nothing here. sendSongRepeat returns without sending while mBound is
        // false.
        if (repeatStatus == RepeatStatus.REPEAT_CURRENT) {
            imgReplayToggle.setImageResource(R.drawable.repeat_current);
            sendSongRepeat(1);
        } else if (repeatStatus == RepeatStatus.REPEAT_ALL) {
            imgReplayToggle.setImageResource(R.drawable.repeat_all);
            sendSongRepeat(2);
        } else if (repeatStatus == RepeatStatus.REPEAT_NONE) {
            imgReplayToggle.setImageResource(R.drawable.repeat_none);
            sendSongRepeat(3);
        } else if (repeatStatus == RepeatStatus.REPEAT_SHUFFLE) {
            imgReplayToggle.setImageResource(R.drawable.outline_shuffle_white_24);
        }


        // Each click moves NONE to ALL, ALL to CURRENT, CURRENT to SHUFFLE and SHUFFLE back to
        // NONE. It sends the matching code (2, 1, 4 or 3) and saves the new mode with StorageUtil
        // so onResume can restore it.
        imgReplayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeatStatus == RepeatStatus.REPEAT_NONE) {
                    repeatStatus = RepeatStatus.REPEAT_ALL;
                    imgReplayToggle.setImageResource(R.drawable.repeat_all);
                    sendSongRepeat(2);
                    StorageUtil storageUtil = new StorageUtil(context);
                    storageUtil.storeAudioRepeat(repeatStatus);

                    Toast toast = Toast.makeText(context, "Repeat All Song", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                } else if (repeatStatus == RepeatStatus.REPEAT_ALL) {
                    repeatStatus = RepeatStatus.REPEAT_CURRENT;
                    imgReplayToggle.setImageResource(R.drawable.repeat_current);
                    sendSongRepeat(1);
                    StorageUtil storageUtil = new StorageUtil(context);
                    storageUtil.storeAudioRepeat(repeatStatus);

                    Toast toast = Toast.makeText(context, "Repeat Current Song", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                } else if (repeatStatus == RepeatStatus.REPEAT_CURRENT) {
                    repeatStatus = RepeatStatus.REPEAT_SHUFFLE;
                    imgReplayToggle.setImageResource(R.drawable.outline_shuffle_white_24);
                    sendSongRepeat(4);
                    StorageUtil storageUtil = new StorageUtil(context);
                    storageUtil.storeAudioRepeat(repeatStatus);

                    Toast toast = Toast.makeText(context, "Shuffle Song", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                } else if (repeatStatus == RepeatStatus.REPEAT_SHUFFLE) {
                    repeatStatus = RepeatStatus.REPEAT_NONE;
                    imgReplayToggle.setImageResource(R.drawable.repeat_none);
                    sendSongRepeat(3);
                    StorageUtil storageUtil = new StorageUtil(context);
                    storageUtil.storeAudioRepeat(repeatStatus);

                    Toast toast = Toast.makeText(context, "Repeat Off", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        });

        // Toggles the full-lyrics overlay and keeps the screen on while it is visible. It then
        // reloads the lyrics text from the current song, so opening the overlay shows the lyrics
        // of whatever the service last reported.
        imageview_audio_lyrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SHOW_LYRICS) {
                    id_releative_lyrics.setVisibility(View.GONE);
                    SHOW_LYRICS = false;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    id_releative_lyrics.setVisibility(View.VISIBLE);
                    SHOW_LYRICS = true;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // Skips the text update when no songs are loaded yet, because
                // get(currentPlayingCounter) would throw on an empty list.
                if (mArrSongsPlayList.size() > 0) {

                    // From API 24 the two-argument Html.fromHtml with legacy mode is used; older
                    // versions only have the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        id_txt_fulllyrics.setText(Html.fromHtml(mArrSongsPlayList.get(currentPlayingCounter).getFullLyrics(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        id_txt_fulllyrics.setText(Html.fromHtml(mArrSongsPlayList.get(currentPlayingCounter).getFullLyrics()));
                    }
                }

            }
        });

        // media controls at last
        viewBottom.setVisibility(View.GONE);

        //Custom config for login functionality.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.web_id)).requestEmail().build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        // Used only to pick the label of the sign-in or sign-out drawer item.
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // When online, the label follows the Firebase user. When offline, it follows the logged-in
        // flag that the sign-in and sign-out paths save in SharedPrefUtil.
        if (Utility.isInternetAvailable(context)) {
            if (currentUser != null) {
                // Menu item index 3 is the entry that onNavigationItemSelected handles as
                // nav_sign_out, whose action depends on whether a user is signed in.
                mNavigationView.getMenu().getItem(3).setTitle(getResourceString(R.string.nav_drawer_sign_out));
            } else {
                mNavigationView.getMenu().getItem(3).setTitle(getResourceString(R.string.nav_drawer_sign_in));
            }
        } else {
            if (SharedPrefUtil.getInstance(MainActivity.this).isUserLoggedIn()) {
                mNavigationView.getMenu().getItem(3).setTitle(getResourceString(R.string.nav_drawer_sign_out));
            } else {
                mNavigationView.getMenu().getItem(3).setTitle(getResourceString(R.string.nav_drawer_sign_in));
            }
        }

        try {
            // Generates a fresh secret key on every creation and passes its string form to MediaDB
            // under the name song_key. Any failure is only printed, and startup continues.
            SecretKey key = AudioEncryptDecrypt.generateSecretKey();
            String keyString = AudioEncryptDecrypt.keyToString(key);
            mDb.setKeyPath("song_key", keyString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passes 15 as the starting lyric font size. font_plus and font_minus later move the
        // stored value up or down by one.
        mDb.insert_font_size(15);
        initViews();
        if (savedInstanceState == null) {
            showHelp(); // function to implement the splash screen.
        } else {
            boolean Splash = savedInstanceState.getBoolean("splashShown", false); // when the screen rotated, it shouldnt call again
            if (!Splash) {
                showHelp();  // function to implement the splash screen.
                savedInstanceState.putBoolean("splashShown", true);
            }
        }
        // If a user is already signed in, forces a token refresh from the server and saves the new
        // ID token with StorageUtil when the call succeeds.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser signedUser = auth.getCurrentUser();
        if (signedUser != null) {
            signedUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        String userToken = task.getResult().getToken();
                        StorageUtil storageUtil = new StorageUtil(context);
                        storageUtil.storeToken(userToken);
                    }
                }
            });
        }


        // The drawer header holds the email, name and profile views. They are filled here for a
        // signed-in user and otherwise keep their layout defaults.
        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);

        id_text_mail = headerView.findViewById(R.id.id_text_mail);
        id_text_name = headerView.findViewById(R.id.id_text_name);
        imageView_profile = headerView.findViewById(R.id.imageView_profile);

        if (signedUser != null) {
            String personEmail = signedUser.getEmail();
            String personName = signedUser.getDisplayName();

            id_text_mail.setText(personEmail);
            id_text_name.setText(personName);
        }
        // Runs only after mAuth has been set above, because it reads the current user from it.
        checkLoginInstance();

        // Shows a cancelable progress dialog, sets the title from the current index before the
        // service moves on, and sends NEXT. The title is corrected when the next MusicEvent
        // arrives.
        imgPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = ProgressDialog.show(context, "", "Loading. Please wait...", true, true);
                txtPlayerTitle.setText(mArrSongsPlayList.get(currentPlayingCounter).getName());
                btnPlay.setImageResource(R.drawable.ic_outline_pause_circle_outline_24px);
                sendSongStatus(PlaybackStatus.NEXT);
            }
        });

        // Sends PlaybackStatus.CURRENT rather than a separate previous value. How the service
        // reacts to it is decided there.
        imgPlayerPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = ProgressDialog.show(context, "", "Loading. Please wait...", true, true);
                btnPlay.setImageResource(R.drawable.ic_outline_pause_circle_outline_24px);
                sendSongStatus(PlaybackStatus.CURRENT);
            }
        });

        //Create Default Track selector for exo player
        mTrackSelector = new DefaultTrackSelector();

        // Must run before any setProgress call, because it looks up the play button, seek bar and
        // time labels that setProgress and the button listeners use.
        initMediaControls();

        audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();


        // Records a screen view for this activity in Google Analytics on every creation.
        mTracker.setScreenName("Main Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        int get_font_size = mDb.get_font_size();
        id_txt_fulllyrics.setTextSize(get_font_size);

        // Lets long lyrics scroll inside the text view itself.
        id_txt_fulllyrics.setMovementMethod(new ScrollingMovementMethod());

        prefManager = new PrefManager(context);

        // The subscription is attempted only while isFirstTimeLaunch returns false for this key.
        // The completion handler calls setFirstTimeLaunch for the key whether or not the task
        // succeeded.
        if (!prefManager.isFirstTimeLaunch(IS_TOPIC_SUBSCRIBE)) {
            FirebaseMessaging.getInstance().subscribeToTopic("public_aniruddha_bhajan_notifications")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                prefManager.setFirstTimeLaunch(IS_TOPIC_SUBSCRIBE);
                            } else {
                                Exception error = task.getException();
                            }
                            prefManager.setFirstTimeLaunch(IS_TOPIC_SUBSCRIBE);
                        }
                    });
        }

        if (savedInstanceState == null) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get the Instance ID token//
                            String token = task.getResult().getToken();
                        }
                    });

        } else {
            boolean Splash = savedInstanceState.getBoolean("splashShown", false); // when the screen rotated, it shouldnt call again
            if (!Splash) {
                savedInstanceState.putBoolean("splashShown", true);
            }
        }

        // Passes a non-empty album_id from the launching intent to homeFragment as its arguments.
        // A null or empty value leaves the fragment without arguments.
        String albumName = getIntent().getStringExtra("album_id");
        if (albumName != null) {
            if (!albumName.equals("")) {
                Bundle bundle = new Bundle();
                bundle.putString("album_id", albumName);
                homeFragment.setArguments(bundle);
            }
        }

    }


    /**
     * Every request code takes this path. Only the first permission's result is checked, and a
     * grant shows a toast asking the user to tap Download again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If user denies the permission, grantResults array will be empty
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            Toast toast = Toast.makeText(context, "Now storage permission is granted, Please click on Download again.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Takes a View so it can be bound as a layout onClick handler. It reads the stored size, adds
     * one, saves it and applies it in sp, so 15 becomes 16. There is no upper limit.
     */
    public void font_plus(View view) {
        int sizeafter = mDb.get_font_size() + 1;
        mDb.update_font_size(sizeafter);
        id_txt_fulllyrics.setTextSize(sizeafter);

    }

    /**
     * Mirror of font_plus, so 15 becomes 14. There is no lower limit on the stored size.
     */
    public void font_minus(View view) {

        int sizeafter = mDb.get_font_size() - 1;
        mDb.update_font_size(sizeafter);
        id_txt_fulllyrics.setTextSize(sizeafter);
    }


    /**
     * Restores the repeat mode from the ordinal saved by StorageUtil and updates only the icon;
     * nothing is sent to the service here. The stored value must be a valid RepeatStatus ordinal,
     * or values() indexing throws. It also refreshes the notification badge.
     */
    @Override
    public void onResume() {
        super.onResume();

        StorageUtil storageUtil = new StorageUtil(this.context);
        int repeatMode = storageUtil.loadAudioRepeat();
        repeatStatus = RepeatStatus.values()[repeatMode];

        if (repeatStatus == RepeatStatus.REPEAT_CURRENT) {
            imgReplayToggle.setImageResource(R.drawable.repeat_current);
        } else if (repeatStatus == RepeatStatus.REPEAT_ALL) {
            imgReplayToggle.setImageResource(R.drawable.repeat_all);
        } else if (repeatStatus == RepeatStatus.REPEAT_NONE) {
            imgReplayToggle.setImageResource(R.drawable.repeat_none);
        } else if (repeatStatus == RepeatStatus.REPEAT_SHUFFLE) {
            imgReplayToggle.setImageResource(R.drawable.outline_shuffle_white_24);
        }

        txt_number = mdb.get_notificationscount();
        updateHotCount(txt_number);
    }

    /**
     * Records the count, then updates the badge on the UI thread so it can be called from any
     * thread. A count of 0 hides the badge with INVISIBLE, so its space is kept, and any other
     * count shows it as text.
     */
    public void updateHotCount(final int new_hot_number) {
        txt_number = new_hot_number;
        if (txt_notification_count == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0)
                    txt_notification_count.setVisibility(View.INVISIBLE);
                else {
                    txt_notification_count.setVisibility(View.VISIBLE);
                    txt_notification_count.setText(Integer.toString(new_hot_number));
                }
            }
        });

    }


    /**
     * Starts the service before binding so it keeps running apart from this binding. It also
     * registers for EventBus events; the isRegistered check avoids the exception EventBus throws
     * on a second registration. Both stay in place until onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!mBound) {
            Intent intent = new Intent(this, MusicPlayerService.class);
            startService(intent);
            this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

    }

    /**
     * The binding and the EventBus subscription are deliberately kept through stop and released
     * only in onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs on the main thread for each MusicEvent and takes the service's player and current
     * index. The title and lyrics come from mArrSongsPlayList at that index, so the list must
     * already hold it. Only PLAYING and PAUSED change the play button, and they do so without
     * sending a status back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(MusicEvent musicEvent) {

        mPlayer = musicEvent.getPlayer();
        currentPlayingCounter = musicEvent.getCurrentPlayingCounter();
        txtPlayerTitle.setText(mArrSongsPlayList.get(currentPlayingCounter).getName());

        if (musicEvent.getPlayerState() == PlaybackStatus.PLAYING)
            setPlayPauseFromService(true);
        if (musicEvent.getPlayerState() == PlaybackStatus.PAUSED)
            setPlayPauseFromService(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            id_txt_fulllyrics.setText(Html.fromHtml(mArrSongsPlayList.get(currentPlayingCounter).getFullLyrics(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            id_txt_fulllyrics.setText(Html.fromHtml(mArrSongsPlayList.get(currentPlayingCounter).getFullLyrics()));
        }

    }

    /**
     * showLoadingDialog is called for any request code. Only the RC_SIGN_IN branch below goes on
     * to hide it or to hand the account to firebaseAuthWithGoogle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        showLoadingDialog(true);
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when the Google sign-in was cancelled or failed, which
            // sends control to the catch branch that hides the dialog.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                if (Utility.isInternetAvailable(context)) {
                    // Google Sign In was successful, authenticate with Firebase
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    firebaseAuthWithGoogle(account);
                } else {
                    new MessageBox(this.context).show("", "Please check internet connection.", "Ok");
                    hideDialog();
                }

            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w("Google", "Google sign in failed", e);
                hideDialog();
            }
        }
    }

    /**
     * Finds both action views, starts a new radio fetch, binds the notification badge and sets its
     * count. The radio click handler turns the fetched stations into the radio playlist before
     * opening RadioFragment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.home, menu);

        View notificationCount = menu.findItem(R.id.menu_notification).getActionView();
        menu_radio = menu.findItem(R.id.menu_radio).getActionView();

        // doInBackground runs off the main thread, and onPostExecute touches menu_radio, which is
        // already assigned above by the time it runs.
        new getRadioData().execute();

        txt_notification_count = notificationCount.findViewById(R.id.id_txt_notify_count);

        txt_number = mdb.get_notificationscount();
        updateHotCount(txt_number);

        // The listener registers itself on the view in its constructor, so creating it without
        // keeping a reference is enough.
        new MyMenuItemStuffListener(notificationCount, "Notification") {
            @Override
            public void onClick(View v) {

                Intent homeIntent = new Intent(context, NotificationList.class);
                context.startActivity(homeIntent);
            }

        };

        // Builds a placeholder album and one SongItem per fetched station, each with its single
        // stream URL, zero duration and the description as both titles. It then opens
        // RadioFragment on the back stack. If the fetch has not filled arrayradio yet, the list
        // passed on is empty.
        menu_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumModel album = new AlbumModel();
                album.setAlbumName("Aniruddha Bhajan Music Radio");
                album.setId("JalteVanRadio");
                album.setCmgSoonInd("N");
                album.setAlbumSrc("");

                // Clearing first stops repeated clicks from adding the same stations again.
                mArrSongsPlayList_1.clear();

                for (int i = 0; i < arrayradio.size(); i++) {
                    SongItem songItem = new SongItem();
                    songItem.setAlbumName(arrayradio.get(i).getName());
                    songItem.setArtist("");
                    songItem.setDuration(0.00);
                    songItem.setId(arrayradio.get(i).getId());
                    songItem.setImgSrc(arrayradio.get(i).getPhotoUrl());
                    songItem.setLangs(arrayradio.get(i).getLanguage());
                    songItem.setName(arrayradio.get(i).getName());
                    ArrayList<String> mSrc = new ArrayList<>();
                    mSrc.add(arrayradio.get(i).getStreamUrl());
                    songItem.setSrc(mSrc);
                    songItem.setSrch("");
                    Title title = new Title();
                    title.setEn(arrayradio.get(i).getDesc());
                    title.setMr(arrayradio.get(i).getDesc());
                    songItem.setTitle(title);
                    songItem.setAlbumId("JalteVanRadio");
                    songItem.setPaid(1.00f);
                    songItem.setFullLyrics("No Lyrics Found");

                    mArrSongsPlayList_1.add(songItem);
                }

                replaceFragment(radioFragment.getInstance(album, false, false), true);
            }
        });
        return super.onCreateOptionsMenu(menu);


    }

    /**
     * Exchanges the Google ID token for a Firebase credential. The listener is tied to this
     * activity, so it is dropped when the activity stops. On success it starts the device check
     * and, at the same time, overwrites the users/{uid} document with the profile. The drawer
     * label, the dialog and the logged-in flag are updated only after that write succeeds.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("Google", "firebaseAuthWithGoogle:" + acct.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("Google", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // Runs alongside the profile write below; neither waits for the other.
                            checkDeviceInstance();
                            if (user != null) {
                                UserLoginModel userLoginModel = new UserLoginModel();
                                userLoginModel.setName(user.getDisplayName());
                                userLoginModel.setEmail(user.getEmail());
                                userLoginModel.setUserId(user.getProviderId());
                                userLoginModel.setLastLoggedIn(Utility.getCurrentTimeStamp());
                                Map<String, Object> userDataMap = new HashMap<>();
                                userDataMap.put("email", user.getEmail());
                                userDataMap.put("lastLoggedIn", Utility.getCurrentTimeStamp());
                                userDataMap.put("name", user.getDisplayName());
                                // A user without a photo gets a null photoUrl field rather than no
                                // field at all.
                                userDataMap.put("photoUrl", user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
                                userDataMap.put("uid", user.getUid());

                                id_text_mail.setText(user.getEmail());
                                id_text_name.setText(user.getDisplayName());

                                FirebaseFirestore.getInstance().
                                        collection("users")
                                        .document(user.getUid())
                                        .set(userDataMap)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Log.d("Login", "DocumentSnapshot successfully written!");
                                                mNavigationView.getMenu().getItem(3).setTitle(getResourceString(R.string.nav_drawer_sign_out));
                                                hideDialog();
                                                new MessageBox(MainActivity.this.context).show("", "You have signed in successfully.", "Ok");
                                                SharedPrefUtil.getInstance(MainActivity.this).setUserLoggedIn(true);
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                new MessageBox(MainActivity.this.context).show("", "Sign in failed", "Ok");
                                                hideDialog();
                                            }
                                        });

                            }
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("Google", "signInWithCredential:failure", task.getException());
                            new MessageBox(MainActivity.this.context).show("", "Sign in failed", "Ok");
                            hideDialog();
                        }
                    }
                }
        );
    }

    /**
     * Runs at startup for an already signed-in user. It reads users/{uid}/devices/device-count and
     * forces a sign-out when count is above maxDeviceCount, for example 5 against 4, without
     * changing the count otherwise. A missing document is created with count 1. The count field
     * must be present as a whole number for the unboxed comparison.
     */
    private void checkLoginInstance() {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseUser mUser = mAuth.getCurrentUser();
        if (mUser != null) {
            DocumentReference deviceRef = db.collection("users").document(mUser.getUid()).collection("devices").document("device-count");
            deviceRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Long count = (Long) document.get("count");
                            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                            // Signed in on more devices than allowed
                            if (count > maxDeviceCount) {
                                checkSignoutMultipleDeviceInstance();
                            }
                            Log.d("doc", "DocumentSnapshot data: " + document.getData());

                        } else {
                            Log.d("doc", "No such document");
                            // not logged in any device - so allow it if he/she is logged in now
                            Map<String, Object> data = new HashMap<>();
                            data.put("count", 1);
                            deviceRef.set(data).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("", "DocumentSnapshot successfully written!");
                                }
                            });
                        }
                    } else {
                        Log.d("doc", "get failed with ", task.getException());
                    }
                }
            });
        }
    }

    /**
     * Sends SEND_SONG with arg1 as the current index and arg2 as the requested index. It is
     * silently dropped while unbound, and a RemoteException is only printed.
     */
    public void sendSong(int counter) {
        if (!mBound) return;
        Message msg = Message.obtain(null, MainActivity.SEND_SONG, currentPlayingCounter, counter);

        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as sendSong with SEND_RADIO, where arg2 is the chosen station index.
     */
    public void sendRadio(int counter) {
        if (!mBound) return;

        Message msg = Message.obtain(null, MainActivity.SEND_RADIO, currentPlayingCounter, counter);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the status as its enum ordinal in arg2, so the service must decode it with the same
     * PlaybackStatus order, and reordering the enum changes what is sent.
     */
    public void sendSongStatus(PlaybackStatus status) {
        if (!mBound) return;

        Message msg = Message.obtain(null, MainActivity.SEND_SONG_STATUS, currentPlayingCounter, status.ordinal());
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * arg2 carries the repeat code: 1 current, 2 all, 3 none and 4 shuffle, as the repeat button's
     * cycle sends them.
     */
    public void sendSongRepeat(int counter) {
        if (!mBound) return;

        Message msg = Message.obtain(null, MainActivity.SEND_SONG_REPEAT, currentPlayingCounter, counter);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * True between onServiceConnected and either onServiceDisconnected or onDestroy. All four send
     * methods check it before touching mService.
     */
    boolean mBound = false;
    // Communication between Main UI and Service Process
    Messenger mService = null;

    /**
     * Wraps the service's binder in a Messenger for the send methods. onServiceDisconnected runs
     * when the service process is lost, not on a normal unbind, which is why onDestroy clears
     * mBound itself.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            mService = new Messenger(binder);
            mBound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
            mService = null;
        }
    };


    /**
     * Runs after a successful sign-in. A count already above maxDeviceCount forces a sign-out.
     * Otherwise count plus one is written unless that would exceed the limit: with a limit of 4, a
     * count of 3 becomes 4, while a count of 4 gives 5 and forces a sign-out with no write. A
     * missing document starts at 1.
     */
    private void checkDeviceInstance() {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseUser mUser = mAuth.getCurrentUser();
        if (mUser != null) {
            DocumentReference deviceRef = db.collection("users").document(mUser.getUid()).collection("devices").document("device-count");
            deviceRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Long count = (Long) document.get("count");

                            // Signed in on more devices than allowed
                            if (count > maxDeviceCount) {
                                checkSignoutMultipleDeviceInstance();
                            } else {
                                Map<String, Object> deviceAndroidIdMap = new HashMap<>();
                                Long deviceCount = count + 1;

                                if (deviceCount > maxDeviceCount) {
                                    checkSignoutMultipleDeviceInstance();
                                } else {
                                    deviceAndroidIdMap.put("count", deviceCount);

                                    deviceRef.set(deviceAndroidIdMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.d("", "DocumentSnapshot successfully written!");
                                        }
                                    });
                                }
                            }
                            Log.d("doc", "DocumentSnapshot data: " + document.getData());

                        } else {
                            Log.d("doc", "No such document");
                            // not logged in any device - so allow it if he/she is logged in now
                            Map<String, Object> data = new HashMap<>();
                            data.put("count", 1);
                            deviceRef.set(data).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("", "DocumentSnapshot successfully written!");
                                }
                            });
                        }
                    } else {
                        Log.d("doc", "get failed with ", task.getException());
                    }
                }
            });

        }
    }

    /**
     * User-chosen sign-out. The stored count drops by one, and a result below zero is written as
     * 0, so 2 becomes 1 and 0 stays 0. Both Firebase and the Google client are signed out only
     * after that write succeeds. After the Google sign-out completes, the header, flag and label
     * are reset and the home screen is shown. A missing document is set to 0 without signing out.
     */
    private void checkSignoutDeviceInstance() {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseUser mUser = mAuth.getCurrentUser();
        if (mUser != null) {
            DocumentReference deviceRef = db.collection("users").document(mUser.getUid()).collection("devices").document("device-count");
            deviceRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Long count = (Long) document.get("count");
                            Map<String, Object> deviceAndroidIdMap = new HashMap<>();
                            Long deviceCount = count - 1;
                            if (deviceCount >= 0) {
                                deviceAndroidIdMap.put("count", deviceCount);
                                deviceRef.set(deviceAndroidIdMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("", "DocumentSnapshot successfully written!");
                                        // Firebase is signed out first, so getCurrentUser already
                                        // returns null by the time the home fragment is reloaded
                                        // in the Google sign-out callback.
                                        mAuth.signOut();
                                        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                id_text_mail.setText("");
                                                id_text_name.setText("");
                                                new MessageBox(context).show("", "You have sign out successfully.", "Ok");
                                                SharedPrefUtil.getInstance(MainActivity.this).setUserLoggedIn(false);
                                                mNavigationView.getMenu().getItem(3).setTitle(getResourceString(R.string.nav_drawer_sign_in));
                                                // Calls the drawer handler directly so the home
                                                // fragment is loaded exactly as if the user had
                                                // tapped it.
                                                onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
                                                mNavigationView.setCheckedItem(R.id.nav_home);
                                            }
                                        });
                                    }
                                });
                            } else {
                                deviceAndroidIdMap.put("count", 0L);
                                deviceRef.set(deviceAndroidIdMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("", "DocumentSnapshot successfully written!");
                                        mAuth.signOut();
                                        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                id_text_mail.setText("");
                                                id_text_name.setText("");
                                                new MessageBox(context).show("", "You have sign out successfully.", "Ok");
                                                SharedPrefUtil.getInstance(MainActivity.this).setUserLoggedIn(false);
                                                mNavigationView.getMenu().getItem(3).setTitle(getResourceString(R.string.nav_drawer_sign_in));
                                                onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
                                                mNavigationView.setCheckedItem(R.id.nav_home);
                                            }
                                        });

                                    }
                                });
                            }
                            Log.d("doc", "DocumentSnapshot data: " + document.getData());

                        } else {
                            Log.d("doc", "No such document");
                            Map<String, Object> data = new HashMap<>();
                            data.put("count", 0);
                            deviceRef.set(data).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("", "DocumentSnapshot successfully written!");
                                }
                            });
                        }
                    } else {
                        Log.d("doc", "get failed with ", task.getException());
                    }
                }
            });

        }
    }

    /**
     * Same decrement-then-sign-out sequence as checkSignoutDeviceInstance, used when the device
     * limit is exceeded. It shows a message about too many sessions, so a stored 5 is written as 4
     * before signing out.
     */
    private void checkSignoutMultipleDeviceInstance() {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseUser mUser = mAuth.getCurrentUser();
        if (mUser != null) {
            DocumentReference deviceRef = db.collection("users").document(mUser.getUid()).collection("devices").document("device-count");
            deviceRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Long count = (Long) document.get("count");
                            Map<String, Object> deviceAndroidIdMap = new HashMap<>();
                            Long deviceCount = count - 1;

                            if (deviceCount >= 0) {
                                deviceAndroidIdMap.put("count", deviceCount);

                                deviceRef.set(deviceAndroidIdMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("", "DocumentSnapshot successfully written!");
                                        mAuth.signOut();
                                        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                id_text_mail.setText("");
                                                id_text_name.setText("");
                                                new MessageBox(context).show("", "You have been sign out due to more than one active sessions, Please sign out from other devices or contact support.", "Ok");
                                                SharedPrefUtil.getInstance(MainActivity.this).setUserLoggedIn(false);
                                                mNavigationView.getMenu().getItem(3).setTitle(getResourceString(R.string.nav_drawer_sign_in));
                                                onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
                                                mNavigationView.setCheckedItem(R.id.nav_home);
                                            }
                                        });

                                    }
                                });
                            } else {
                                deviceAndroidIdMap.put("count", 0L);
                                deviceRef.set(deviceAndroidIdMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("", "DocumentSnapshot successfully written!");
                                        mAuth.signOut();
                                        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                id_text_mail.setText("");
                                                id_text_name.setText("");
                                                new MessageBox(context).show("", "You have been sign out due to more than one active sessions, Please sign out from other devices or contact support.", "Ok");
                                                SharedPrefUtil.getInstance(MainActivity.this).setUserLoggedIn(false);
                                                mNavigationView.getMenu().getItem(3).setTitle(getResourceString(R.string.nav_drawer_sign_in));
                                                onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
                                                mNavigationView.setCheckedItem(R.id.nav_home);
                                            }
                                        });

                                    }
                                });
                            }
                            Log.d("doc", "DocumentSnapshot data: " + document.getData());

                        } else {
                            Log.d("doc", "No such document");
                            Map<String, Object> data = new HashMap<>();
                            data.put("count", 0);
                            deviceRef.set(data).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("", "DocumentSnapshot successfully written!");
                                }
                            });
                        }
                    } else {
                        Log.d("doc", "get failed with ", task.getException());
                    }
                }
            });

        }
    }

    /**
     * Installs the toolbar as the action bar with the menu icon as its home button, which
     * onOptionsItemSelected uses to toggle the drawer. It then selects item 0 so the home fragment
     * loads on startup.
     */
    private void initViews() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_hamberg_menu);

        mNavigationView.setNavigationItemSelectedListener(this);
        mNavigationView.setCheckedItem(R.id.nav_home);
        onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
    }

    /**
     * Search opens only for a signed-in user; otherwise the Google sign-in flow starts, and its
     * result comes back to onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search_song:
                // check if user is login
                if (mAuth.getCurrentUser() == null) {
                    startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                } else {
                    replaceFragment(new SearchAlbumSongFragment(), true);
                }
                return true;
            case android.R.id.home:
                if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Releases the player reference taken from the last MusicEvent, stops the service, unbinds and
     * unregisters from EventBus. These undo what onStart set up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPlayer != null) {
            if (mPlayer.isPlayingAd()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        stopService(new Intent(this, MusicPlayerService.class));

        this.unbindService(mConnection);
        mBound = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * The splash has run by the time the state is saved, so a re-created activity skips it.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("splashShown", true);
    }

    /**
     * Shows the splash layout as a full-screen dialog for 5000 ms. The timer ticks every 1000 ms
     * without doing anything, and the dialog is dismissed when it finishes.
     */
    private void showHelp() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(
                R.layout.splash);
        LinearLayout imgLayout = dialog.findViewById(R.id.overlayLayout);
        ImageView btn = imgLayout.findViewById(R.id.ivInstruction);
        btn.setAlpha((float) 0.9);

        CountDownTimer countdowntimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        countdowntimer.start();
        dialog.show();
    }

    /**
     * Supplies the presenter instance the base class attaches to this view.
     */
    @NonNull
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenterImpl();
    }

    /**
     * Names each back-stack entry after the fragment's simple class name, which onBackPressed
     * matches against HomeFragment. An exception from the commit, such as committing after state
     * has been saved, is caught and ignored, so the screen stays as it was.
     */
    public void replaceFragment(Fragment fragment, boolean addBackStack) {
        String backStateName = fragment.getClass().getSimpleName();
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();


        try {

            if (addBackStack) {
                transaction.addToBackStack(backStateName);
            }
            transaction.replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Home reuses the single homeFragment. My playlists needs a signed-in user. The sign-out entry
     * starts sign-in when nobody is signed in, and otherwise asks for confirmation and checks the
     * connection before checkSignoutDeviceInstance. The remaining entries open separate
     * activities. Every path then marks the item checked and closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_home:
                replaceFragment(homeFragment, true);
                break;
            case R.id.nav_my_playlist:
                if (mAuth.getCurrentUser() == null) {
                    startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                } else {
                    replaceFragment(new MyPlaylistsFragment(), true);
                }
                break;
            case R.id.nav_sign_out:
                if (mAuth.getCurrentUser() == null) {
                    startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                } else {
                    Utility.displayAlert(MainActivity.this, getResourceString(R.string.confirmation_alert), getResourceString(R.string.logout_confirmation), getResourceString(R.string.positive_button), getResourceString(R.string.negative_button), new OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClickListener(int buttonId, String buttonName) {
                            // Button index 0 confirms the sign-out; any other button leaves the
                            // user signed in.
                            if (buttonId == 0) {
                                if (Utility.isInternetAvailable(context)) {
                                    checkSignoutDeviceInstance();
                                } else {
                                    Toast.makeText(context, "Please check internet connection..", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.nav_aboutus:
                Intent aboutus = new Intent(context, AboutUs.class);
                context.startActivity(aboutus);
                break;
            case R.id.nav_help:
                Intent help = new Intent(context, Help.class);
                context.startActivity(help);
                break;
            case R.id.nav_contactus:
                Intent contactUs = new Intent(context, ContactUs.class);
                context.startActivity(contactUs);
                break;
            case R.id.nav_privacy_policy:
                Intent privacyPolicy = new Intent(context, PrivacyPolicy.class);
                context.startActivity(privacyPolicy);
                break;
            case R.id.nav_terms_conditions:
                Intent termsAndConditions = new Intent(context, TermsConditions.class);
                context.startActivity(termsAndConditions);
                break;

        }

        item.setChecked(true);
        mDrawerLayout.closeDrawers();
        return true;
    }

    /**
     * Back first closes the lyrics overlay. Otherwise it closes an open drawer and, on the same
     * press, handles the back stack. A single entry named HomeFragment finishes the whole task,
     * and anything else pops. For example, with HomeFragment then RadioFragment on the stack, one
     * press pops RadioFragment and marks the home item again.
     */
    @Override
    public void onBackPressed() {
        if (SHOW_LYRICS) {
            id_releative_lyrics.setVisibility(View.GONE);
            SHOW_LYRICS = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                mDrawerLayout.closeDrawer(GravityCompat.START);

            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (getSupportFragmentManager().getBackStackEntryAt(0).getName()
                        .contains("HomeFragment")) {
                    finishAffinity();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
                if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment) {
                    mNavigationView.getMenu().getItem(0).setChecked(true);
                }
            }
        }
    }

    /**
     * Maps 0 to 3 onto the drawer items at the same index and marks the paired id as checked. Any
     * other value does nothing.
     */
    public void setNavigationItem(int frag) {
        switch (frag) {
            case 3:
                onNavigationItemSelected(mNavigationView.getMenu().getItem(3));
                mNavigationView.setCheckedItem(R.id.nav_sign_out);
                break;
            case 2:
                onNavigationItemSelected(mNavigationView.getMenu().getItem(2));
                mNavigationView.setCheckedItem(R.id.nav_help);
                break;
            case 1:
                onNavigationItemSelected(mNavigationView.getMenu().getItem(1));
                mNavigationView.setCheckedItem(R.id.nav_my_playlist);
                break;
            case 0:
                onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
                mNavigationView.setCheckedItem(R.id.nav_home);
                break;
            default:
                break;
        }
    }

    public void setOnAlbumSelectedListener(OnAlbumSelectListener listener) {
        onAlbumSelectListener = listener;
    }

    public void setToolbarName(String title) {
        mToolbar.setTitle(title);
    }

    /**
     * Deletes the top-level entries of the app cache directory and ignores each result.
     * File.delete does not remove a directory that still has contents.
     */
    public void clearCache() {
        File cacheDir = context.getCacheDir();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Gives the play button focus and makes each click ask for the opposite of the current
     * isPlaying.
     */
    private void initPlayButton() {
        btnPlay = findViewById(R.id.imageview_audio_play_pause);
        btnPlay.requestFocus();
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.setPlayPause(!isPlaying);
            }
        });
    }

    /**
     * isPlaying flips even before a player has arrived, but the icon and the service are updated
     * only when mPlayer is set. Playing restarts the progress loop through setProgress before
     * PLAYING is sent.
     */
    private void setPlayPause(boolean play) {

        isPlaying = play;
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(isPlaying);

            if (!isPlaying) {
                btnPlay.setImageResource(R.drawable.ic_outline_play_circle_outline_24px);
                sendSongStatus(PlaybackStatus.PAUSED);
            } else {
                setProgress();
                btnPlay.setImageResource(R.drawable.ic_outline_pause_circle_outline_24px);
                sendSongStatus(PlaybackStatus.PLAYING);
            }
        }

    }


    /**
     * Same as setPlayPause but sends no status, so a state change that came from the service is
     * not sent back to it.
     */
    private void setPlayPauseFromService(boolean play) {
        isPlaying = play;
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(isPlaying);

            if (!isPlaying) {
                btnPlay.setImageResource(R.drawable.ic_outline_play_circle_outline_24px);
            } else {
                setProgress();
                btnPlay.setImageResource(R.drawable.ic_outline_pause_circle_outline_24px);
            }
        }
    }

    private void initTxtTime() {
        txtCurrentTime = findViewById(R.id.id_txt_currentDuration);
        txtEndTime = findViewById(R.id.id_txt_totalDuration);
    }

    /**
     * Linear search over the current song's timed lines, with start inclusive and end exclusive in
     * milliseconds. With lines [0, 4000) and [4000, 9000), 4000 returns the second. It returns an
     * empty string when nothing matches or the song has no timed lyrics.
     */
    private String getLyrics(long currentDuration) {
        if (mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata() != null) {
            for (int i = 0; i < mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata().size(); i++) {
                if (currentDuration >= mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata().get(i).getStart() &&
                        currentDuration < mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata().get(i).getEnd()) {

                    return mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata().get(i).getLyrics();

                }
            }
        }
        return "";
    }

    /**
     * Splits milliseconds into h:mm:ss, dropping the hour part when it is zero. 3725000 gives
     * 1:02:05 and 65000 gives 01:05.
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Spreads each timed line over whole seconds, truncating both ends. A line from 4500 to 9000
     * ms fills keys 4 to 8. A later line that overlaps overwrites the earlier one, and the map is
     * replaced on each call, so the previous song's entries do not carry over.
     */
    private void arrangeLyrics() {
        hashLyrics = new HashMap<>();
        if (mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata() != null) {
            for (int i = 0; i < mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata().size(); i++) {
                int start = (int) (mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata().get(i).getStart() / 1000);
                int end = (int) (mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata().get(i).getEnd() / 1000);

                for (int j = start; j < end; j++) {
                    hashLyrics.put(j, mArrSongsPlayList.get(currentPlayingCounter).getArrlyricsdata().get(i).getLyrics());
                }
            }
        }
    }

    /**
     * Resets the seek bar to the player's duration in seconds, sets both time labels and rebuilds
     * the lyric map, then starts the once-a-second update loop.
     */
    private void setProgress() {
        seekPlayerProgress.setProgress(0);
        seekPlayerProgress.setMax((int) mPlayer.getDuration() / 1000);
        txtCurrentTime.setText(stringForTime((int) mPlayer.getCurrentPosition()));
        txtEndTime.setText(stringForTime((int) mPlayer.getDuration()));

        arrangeLyrics();

        if (handler == null) {
            handler = new Handler();
        }
        // This runnable reposts itself every 1000 ms. It stops on its own once playback is paused
        // or the player reference is cleared. setPlayPause and setPlayPauseFromService start it again
        // through setProgress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null && isPlaying) {
                    seekPlayerProgress.setMax((int) mPlayer.getDuration() / 1000);
                    int mCurrentPosition = (int) mPlayer.getCurrentPosition() / 1000;


                    // mCurrentPosition counts whole seconds, so the next or previous dialog closes
                    // once playback reaches 1000 ms.
                    if (dialog != null && mCurrentPosition > 0) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    seekPlayerProgress.setProgress(mCurrentPosition);
                    txtCurrentTime.setText(stringForTime((int) mPlayer.getCurrentPosition())); //mCurrentPosition
                    txtEndTime.setText(stringForTime((int) mPlayer.getDuration()));


                    // The lyric line changes only on seconds that have an entry, so between lines
                    // the last shown text stays on screen.
                    if (PlayListFragment.id_txt_lyrics != null) {
                        if (hashLyrics.containsKey(mCurrentPosition)) {
                            PlayListFragment.id_txt_lyrics.setText(hashLyrics.get(mCurrentPosition));
                        }
                    }

                    handler.postDelayed(this, 1000);
                }
            }
        });

    }

    /**
     * Seeks only on user drags, so the runnable's setProgress calls do not cause seeks. Progress
     * is in seconds, so 90 becomes seekTo(90000).
     */
    private void initSeekBar() {
        seekPlayerProgress = findViewById(R.id.id_seek_playProgress);
        seekPlayerProgress.requestFocus();

        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }

                if (mPlayer != null) {
                    mPlayer.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The maximum is first set to 0 and then to the duration in seconds whenever a player is
        // already present.
        if (mPlayer != null) {
            seekPlayerProgress.setMax(0);
            seekPlayerProgress.setMax((int) mPlayer.getDuration() / 1000);
        }
    }

    /**
     * Order matters only in that all three lookups must finish before setProgress or any button
     * listener runs.
     */
    private void initMediaControls() {
        initPlayButton();
        initSeekBar();
        initTxtTime();
    }

    @Override
    public void onPermissionResult(PermissionModel permissionModel) {

    }

    /**
     * Registers itself for both click and long click on the given view. Subclasses supply onClick,
     * and a long press shows the hint toast next to the view.
     */
    abstract static class MyMenuItemStuffListener implements View.OnClickListener, View.OnLongClickListener {
        private String hint;
        private View view;

        MyMenuItemStuffListener(View view, String hint) {
            this.view = view;
            this.hint = hint;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        abstract public void onClick(View v);

        @Override
        public boolean onLongClick(View v) {
            final int[] screenPos = new int[2];
            final Rect displayFrame = new Rect();
            view.getLocationOnScreen(screenPos);
            view.getWindowVisibleDisplayFrame(displayFrame);
            final Context context = view.getContext();
            final int width = view.getWidth();
            final int height = view.getHeight();
            // Compares the view's vertical centre with the visible frame height to choose where
            // the hint appears.
            final int midy = screenPos[1] + height / 2;
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            Toast cheatSheet = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
            if (midy < displayFrame.height()) {
                // Show along the top; follow action buttons
                cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                        screenWidth - screenPos[0] - width / 2, height);
            } else {
                // Show along the bottom center
                cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, height);
            }
            cheatSheet.show();
            return true;
        }
    }

    /**
     * Loads radio documents whose activeInd is Y into arrayradio. Tasks.await blocks, which is
     * allowed here because doInBackground runs off the main thread. The list is replaced only when
     * at least one document comes back, so an empty result keeps the previous stations. Every
     * listed field must be present for its toString call.
     */
    public class getRadioData extends AsyncTask<Object, String, String> {
        NetworkConnect nt = new NetworkConnect();
        String strResp = "";

        FirebaseFirestore mFireDb = FirebaseFirestore.getInstance();

        @Override
        protected String doInBackground(Object... params) {
            if (mFireDb != null) {
                Task<QuerySnapshot> radioListTask = mFireDb.collection("radio").whereEqualTo("activeInd", "Y")
                        .get();

                try {
                    QuerySnapshot radioListSnapshot = Tasks.await(radioListTask);
                    List<DocumentSnapshot> radioArrayList = radioListSnapshot.getDocuments();

                    if (radioArrayList.size() != 0) {
                        arrayradio.clear();
                        for (int i = 0; i < radioArrayList.size(); i++) {
                            DocumentSnapshot document = radioArrayList.get(i);

                            RadioArray radioArray = new RadioArray();
                            radioArray.setActiveInd(document.get("activeInd").toString());
                            radioArray.setDesc(document.get("desc").toString());
                            radioArray.setId(document.get("id").toString());
                            radioArray.setLanguage(document.get("language").toString());
                            radioArray.setName(document.get("name").toString());
                            radioArray.setPhotoUrl(document.get("photoUrl").toString());
                            radioArray.setType(document.get("type").toString());
                            radioArray.setUrl(document.get("url").toString());
                            radioArray.setWebUrl(document.get("webUrl").toString());
                            radioArray.setStreamUrl(document.get("streamUrl").toString());

                            arrayradio.add(radioArray);
                        }
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return strResp;
        }

        /**
         * Runs on the main thread and shows the radio button only when at least one station is
         * loaded.
         */
        @Override
        protected void onPostExecute(String alumPosterPath) {
            if (arrayradio.size() > 0) {
                menu_radio.setVisibility(View.VISIBLE);
            } else {
                menu_radio.setVisibility(View.GONE);
            }

        }


    }

}
