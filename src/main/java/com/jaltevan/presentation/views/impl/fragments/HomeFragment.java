/*
 * Runs the home screen: a grid of free albums, a grid of paid albums and a banner strip that a
 * background thread scrolls one item at a time. The view is inflated once and cached, so later
 * onCreateView calls return the same tree and the thread is not restarted. Each onResume asks the
 * presenter for albums and banners, and the answers come back through setAlbumList and
 * setBannerItems. A free album loads its songs from Firestore into the shared
 * MainActivity.mArrSongsPlayList_1 and then opens PlayListFragment. A paid album needs a signed-in
 * user, then a valid premium plan or album subscription, and otherwise fetches rate plans over
 * HTTP and opens PaymentProcessActivity.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaltevan.MediaDB;
import com.jaltevan.MessageBox;
import com.jaltevan.R;
import com.jaltevan.data.ApiClient;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.HeroItem;
import com.jaltevan.presentation.model.LyricsData;
import com.jaltevan.presentation.model.RatePlan;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.model.Title;
import com.jaltevan.presentation.presenter.impl.HomePresenterImpl;
import com.jaltevan.presentation.presenter.inter.HomePresenter;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.activity.PaymentProcessActivity;
import com.jaltevan.presentation.views.impl.adapter.DynamicList;
import com.jaltevan.presentation.views.impl.adapter.FreeRecyclerViewAdapter;
import com.jaltevan.presentation.views.impl.adapter.PaidRecyclerViewAdapter;
import com.jaltevan.presentation.views.impl.customviews.MarginItemDecoration;
import com.jaltevan.presentation.views.impl.listeners.OnAlbumSelectListener;
import com.jaltevan.presentation.views.impl.listeners.OnDialogButtonClickListener;
import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;
import com.jaltevan.presentation.views.inter.HomeView;
import com.jaltevan.util.SpacesItemDecoration;
import com.jaltevan.util.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HomeView target for presenter results, as the click callback passed to both grid
 * adapters (onItemClick) and as the album-select listener registered with MainActivity in onResume
 * (onAlbumSelect). All three entry points lead to goToAlbum or goToAlbumPaid.
 */
public class HomeFragment extends BaseMvpFragment<HomeView, HomePresenter> implements HomeView,
        OnItemClickListenerCallback,
        OnAlbumSelectListener {

    public static int ALBUM_DETAILS_CODE = 111;
    /**
     * The label is also the toggle's state: the click handler compares its text with "Show more"
     * and "Hide". Any other text makes a click do nothing.
     */
    @BindView(R.id.id_txt_more)
    TextView txtMore;
    /**
     * Caches the inflated layout. Once it is non-null, onCreateView skips binding, Firestore setup
     * and the banner thread and just returns this view.
     */
    private View mFragmentView;
    @BindView(R.id.recyclerview_free_audio)
    RecyclerView mFreeAudioRecyclerView;
    @BindView(R.id.recyclerview_paid_audio)
    RecyclerView mPaidAudioRecyclerView;
    @BindView(R.id.rl_outer_free_audio)
    RelativeLayout rlOuterFreeAudio;
    @BindView(R.id.rl_outer_paid_audio)
    RelativeLayout rlOuterPaidAudio;

    /**
     * Both adapters are created once, on the first setup call that finds an activity. Later setup
     * calls only pass them new data.
     */
    private FreeRecyclerViewAdapter mFreeAudioAdapter;
    private PaidRecyclerViewAdapter mPaidAudioAdapter;

    /**
     * setAlbumList replaces these references with the presenter's lists. Because of that, the
     * adapters get the new data only through setDataToList or when they are first created.
     */
    private List<AlbumModel> mFreeAudioAlbums = new ArrayList<>();
    private List<AlbumModel> mPaidAudioAlbums = new ArrayList<>();

    /**
     * Both setup methods assign this field, so it holds whichever grid manager was created last.
     */
    GridLayoutManager mGridLayoutmanager;

    /**
     * Shared by every album-loading path. Each Firestore completion dismisses it if it is
     * non-null, and a new load replaces the reference with a fresh dialog.
     */
    private ProgressDialog dialog;
    /**
     * Set only when the activity exists during the first view creation. It is used later to
     * inflate banners and to start PaymentProcessActivity.
     */
    private Context mContext;
    /**
     * Holds the "album_id" argument. setAlbumList uses it to open a matching album as soon as the
     * lists arrive.
     */
    private String strAlbumId = "";
    private FirebaseFirestore mFireDb;
    private TextView textview_paid_audio_header;
    /**
     * Only checked for non-null before navigating. The screen that is shown comes from
     * PlayListFragment.getInstance.
     */
    private PlayListFragment playListFragment;
    private LinearLayout thumbnails_banner;
    private HorizontalScrollView scrollerallpost_Banner;
    /**
     * Static, so every instance of this fragment shares it. The More/Hide toggle sets it before
     * handing the same paid list back to the adapter.
     */
    public static boolean bmore;
    public static int count;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, including when the cached view is returned.
        setHasOptionsMenu(true);
        // Everything inside runs only for the first inflation. Doing it again would bind views
        // twice and start a second banner thread.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, mFragmentView);

            FragmentActivity activity = getActivity();
            if (activity != null) {
                mContext = activity;
            }
            // Kept in a field because checkPremiumPlan, checkAlbumPlan and getFreeAlbums each
            // issue several queries through it.
            mFireDb = FirebaseFirestore.getInstance();

            textview_paid_audio_header = mFragmentView.findViewById(R.id.textview_paid_audio_header);
            thumbnails_banner = mFragmentView.findViewById(R.id.thumbnails_banner);
            scrollerallpost_Banner = mFragmentView.findViewById(R.id.scrollerallpost_Banner);
            // This instance is never shown. Its only role is the non-null check before navigation.
            playListFragment = new PlayListFragment();

            // Switches the paid header to "Pre Book Now" while the current time is earlier than a
            // fixed cutoff. compareTo is positive only when the cutoff is strictly later.
            // Formatting now and parsing it again drops milliseconds, so the comparison is to the
            // second. A parse error leaves the layout's default header.
            try {
                String strCurrentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date subAlbumEndDate = inputFormat.parse("2018-10-25 10:00:00");
                Date todatDate = inputFormat.parse(strCurrentDate);

                int check = subAlbumEndDate.compareTo(todatDate);
                if (check > 0) {
                    textview_paid_audio_header.setText("Pre Book Now");
                }
            } catch (Exception e) {

            }

            // Every fresh inflation starts with the paid list collapsed, matching a "Show more"
            // label.
            bmore=false;
            txtMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expanding sets the flag to true and relabels to "Hide". Collapsing does the
                    // reverse. The list is the same object in both refreshes, so only the flag
                    // differs between the two.
                    if(txtMore.getText().equals("Show more")) {
                        bmore=true;
                        mPaidAudioAdapter.setDataToList(mPaidAudioAlbums);
                        txtMore.setText("Hide");
                    } else if(txtMore.getText().equals("Hide")) {
                        bmore=false;
                        mPaidAudioAdapter.setDataToList(mPaidAudioAlbums);
                        txtMore.setText("Show more");
                    }
                }
            });
            // Started once, together with the cached view, and stopped by the interrupt in
            // onDestroy. It touches views only through runOnUiThread.
            rbanneRunnable = new MyRunnable();
            bannerThread= new Thread(rbanneRunnable);
            bannerThread.start();
        }
        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view attach, including reuse of the cached view. The setup methods build
        // the grids the first time and only refresh them afterwards.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The paid grid is set up before the free grid here. setAlbumList uses the opposite order,
        // and neither grid depends on the other.
        setUpPaidRecyclerView();
        setUpFreeRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Assumes the host is MainActivity. Any other host throws ClassCastException.
            MainActivity mainActivity = (MainActivity) activity;
            // Re-registered on every resume, so MainActivity's album selections reach
            // onAlbumSelect of the fragment that is currently showing.
            mainActivity.setOnAlbumSelectedListener(this);
            mainActivity.setToolbarName(getResourceString(R.string.nav_drawer_home));

            // Prompts for an update whenever MainActivity's stored store version code is greater
            // than the installed one. Because the check is in onResume, the prompt returns on
            // every resume until the app is updated.
            if (MainActivity.versionCodePlayStore > MainActivity.versionCodeThis){
                Utility.displayAlert(activity,getResourceString(R.string.blank_header) ,
                        getResourceString(R.string.please_update),getResourceString(R.string.update) ,
                        new OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClickListener(int dialogButtonId, String customData) {
                                // Only button id 0 leads to the store. Any other id closes the
                                // prompt with no action.
                                if (dialogButtonId == 0) {
                                    String strAppPackageName = ((MainActivity) getActivity()).getPackageName();
                                    try {
                                        // Tries the store app's market URI first. If no activity
                                        // can handle it, ActivityNotFoundException leads to the
                                        // store's web page instead.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strAppPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strAppPackageName)));
                                    }
                                }
                            }
                        });
            }

            // Requested on every resume. The results arrive asynchronously in setAlbumList and
            // setBannerItems, which add or refresh views rather than rebuilding them.
            presenter.getAudioAlbums();
            presenter.getBannerItems();
        }
    }

    /**
     * The first call that finds an activity builds the grid around the current (possibly empty)
     * list. Later calls either push the list to the adapter or hide the whole paid section when
     * the list is empty. If the activity is null on the first call, nothing is built and the next
     * call tries again.
     */
    private void setUpPaidRecyclerView() {
        if (mPaidAudioAdapter == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                mPaidAudioRecyclerView.setHasFixedSize(true);
                SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(1);
                mPaidAudioRecyclerView.addItemDecoration(spacesItemDecoration);
                // Grid with MainActivity.iColumnNum columns. Orientation 1 is vertical, and the
                // final false keeps items in normal order.
                mGridLayoutmanager = new GridLayoutManager(getContext(), MainActivity.iColumnNum, 1, false);
                mPaidAudioRecyclerView.setLayoutManager(mGridLayoutmanager);
                // Passing this makes taps on paid items reach onItemClick.
                mPaidAudioAdapter = new PaidRecyclerViewAdapter(activity, mPaidAudioAlbums, this);
                mPaidAudioRecyclerView.setAdapter(mPaidAudioAdapter);
                // Adds side margins from R.dimen.side_margin on top of the 1-unit spacing
                // decoration added above.
                mPaidAudioRecyclerView.addItemDecoration(new MarginItemDecoration(activity, 0, 0, R.dimen.side_margin, R.dimen.side_margin));
                // Turns off nested scrolling for this list so it does not run its own scroll
                // inside its parent.
                mPaidAudioRecyclerView.setNestedScrollingEnabled(false);
            }
        }
        else {
            if (!mPaidAudioAlbums.isEmpty()) {
                mPaidAudioAdapter.setDataToList(mPaidAudioAlbums);
            } else {
                rlOuterPaidAudio.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same life cycle as setUpPaidRecyclerView, for the free list and its section.
     */
    private void setUpFreeRecyclerView() {
        if (mFreeAudioAdapter == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                mFreeAudioRecyclerView.setHasFixedSize(true);
                SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(1);
                mFreeAudioRecyclerView.addItemDecoration(spacesItemDecoration);
                mGridLayoutmanager = new GridLayoutManager(getContext(),MainActivity.iColumnNum, 1, false);
                mFreeAudioRecyclerView.setLayoutManager(mGridLayoutmanager);
                // Passing this makes taps on free items reach onItemClick.
                mFreeAudioAdapter = new FreeRecyclerViewAdapter(activity, mFreeAudioAlbums, this);
                mFreeAudioRecyclerView.setAdapter(mFreeAudioAdapter);
                mFreeAudioRecyclerView.addItemDecoration(new MarginItemDecoration(activity, 0, 0, R.dimen.side_margin, R.dimen.side_margin));
                mFreeAudioRecyclerView.setNestedScrollingEnabled(false);
            }
        }
        else {
            if (!mFreeAudioAlbums.isEmpty()) {
                mFreeAudioAdapter.setDataToList(mFreeAudioAlbums);
            } else {
                // Hides the free section only on the refresh path. On the first build the section
                // stays visible even when the list is empty.
                rlOuterFreeAudio.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
    }

    @OnClick(R.id.rl_outer_free_audio)
    public void onFreeAlbumClickEvent() {

    }

    @OnClick(R.id.rl_outer_paid_audio)
    public void onPaidAlbumClickEvent() {

    }

    /**
     * Returns the presenter instance that this fragment reaches through presenter.
     */
    @NonNull
    @Override
    public HomePresenter createPresenter() {
        return new HomePresenterImpl();
    }

    /**
     * Created with the cached view and interrupted in onDestroy.
     */
    Thread bannerThread;
    Runnable rbanneRunnable = null;

    // Auto-scrolls the banner strip one item at a time, wrapping back to the first item.
    public class MyRunnable implements Runnable {
        /**
         * count is the index of the banner currently shown and value is the scrollX offset in
         * pixels. Both change only inside the UI-thread block, which runs its steps one after
         * another.
         */
        int count=0;
        int value = 0;
        public MyRunnable( ) {
            count = 0;
            value = 0;
        }
        @Override
        public void run() {
            // Runs until an interrupt arrives. Each pass with banners takes about 5.5 seconds: the
            // 4000 ms sleep inside the branch plus the 1500 ms sleep below it.
            while(true){
                // With no banners yet, or count out of range, the loop only sleeps and checks
                // again. This lets it wait for setUpHorizontalBanner to add children.
                if(thumbnails_banner.getChildCount() > 0 && count < thumbnails_banner.getChildCount()){
                    try {
                        // While the fragment is detached, getActivity() is null and the step is
                        // skipped. The thread keeps sleeping and resumes scrolling once the
                        // fragment is attached again. The activity is read once, so a detach in
                        // between does not matter.
                        FragmentActivity activity = getActivity();
                        if(activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // With n banners and a step of s pixels: count 0→1 animates
                                    // 0→s, then 1→2 animates s→2s, and so on. When count reaches
                                    // n, the else branch rewinds. For 3 banners that gives two
                                    // forward steps and then one rewind.
                                    count++;
                                    if(count < thumbnails_banner.getChildCount()) {
                                        ObjectAnimator anim = ObjectAnimator.ofInt(scrollerallpost_Banner, "scrollX", value,
                                                value + (int) ((MainActivity.wt-2.0) * MainActivity.dp));
                                        anim.setDuration(1000);
                                        anim.start();
                                        value = value + (int) ((MainActivity.wt-2.0) * MainActivity.dp);
                                    }else{
                                        // Resets the state first and then animates back to zero.
                                        // The animation starts from the last banner's offset, step
                                        // * (childCount - 1), rather than from value.
                                        count = 0;
                                        value = 0;
                                        ObjectAnimator anim = ObjectAnimator.ofInt(scrollerallpost_Banner, "scrollX",
                                                (int) ((MainActivity.wt-2.0) * MainActivity.dp)*(thumbnails_banner.getChildCount()-1) , 0 );
                                        anim.setDuration(1000);
                                        anim.start();
                                    }
                                }
                            });
                        }
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // onDestroy interrupts the thread: the loop ends.
                        return;
                    }
                }

                try{
                    // Sleeping outside the banner check keeps the loop from spinning while the
                    // strip is empty.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

            }
        }
    }

    /**
     * The banner thread lives as long as this fragment and its cached view.
     */
    @Override
    public void onDestroy() {
        // Interrupting wakes the thread from Thread.sleep. If it is not sleeping at that moment,
        // the interrupt flag makes its next sleep throw at once, so the loop still ends.
        super.onDestroy();
        if (bannerThread != null) {
            bannerThread.interrupt();
        }
    }

    /**
     * Appends views only for items at or beyond the current child count, so the repeated onResume
     * calls do not duplicate banners. For example, 3 existing children and 5 items add items 3 and
     * 4. Nothing is removed if the list shrinks. Any exception stops the loop silently, leaving
     * the banners added so far.
     */
    private void setUpHorizontalBanner(ArrayList<HeroItem> mArrHeroItems) {
        try {
            int count=thumbnails_banner.getChildCount();
            for(int i = count; i<mArrHeroItems.size(); i++) {

                LinearLayout banner = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_banner, thumbnails_banner, false);
                ImageView bannerImage = banner.findViewById(R.id.slider);

                final LinearLayout.LayoutParams paramsBanner = (LinearLayout.LayoutParams) banner.getLayoutParams();
                // Banner width is (wt - 10.0) * dp and height is half the width. The image takes
                // 98% of that height, set as layout height, max height and min height.
                paramsBanner.width = (int) ((MainActivity.wt-10.0) * MainActivity.dp);
                // The tag keeps each view's HeroItem available to code that handles the view
                // later.
                banner.setTag(mArrHeroItems.get(i));

                paramsBanner.height = (int) (paramsBanner.width * 0.5);
                bannerImage.getLayoutParams().height = (int) (paramsBanner.height * 0.98);
                bannerImage.setMaxHeight((int) (paramsBanner.height * 0.98));
                bannerImage.setMinimumHeight((int) (paramsBanner.height * 0.98));

                // The isTablet resource picks the tablet or mobile URL from the item's first image
                // source.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    DynamicList task = new DynamicList(mContext);
                    // DynamicList tasks run on AsyncTask's thread pool rather than the default
                    // serial executor, so banner images load in parallel.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bannerImage, mArrHeroItems.get(i).getImgsrc().get(0).getTablet());
                } else {
                    DynamicList task = new DynamicList(mContext);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bannerImage, mArrHeroItems.get(i).getImgsrc().get(0).getMobile());
                }

                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The id is the index the banner will have after addView, starting from 0.
                banner.setId(thumbnails_banner.getChildCount());

                thumbnails_banner.addView(banner);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replaces both lists, refreshes or builds the grids, and then handles an "album_id" argument.
     * setArguments(null) runs before opening a match, so later calls with fresh lists do not open
     * the album again.
     */
    @Override
    public void setAlbumList(List<AlbumModel> mArrFreeAlbumList, List<AlbumModel> mArrPaidAlbumList) {
        mFreeAudioAlbums = mArrFreeAlbumList;
        mPaidAudioAlbums = mArrPaidAlbumList;
        setUpFreeRecyclerView();
        setUpPaidRecyclerView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            strAlbumId = bundle.getString("album_id", "");

            for (int i = 0; i<mFreeAudioAlbums.size(); i++) {
                if (strAlbumId.equals(mFreeAudioAlbums.get(i).getId())) {
                    setArguments(null);
                    goToAlbum(mFreeAudioAlbums.get(i));
                    break;
                }
            }
            // A match in the paid list with getPaid() == 1 opens through goToAlbum, like a free
            // album. Any other value goes through the sign-in and subscription checks in
            // goToAlbumPaid.
            for (int i = 0; i<mPaidAudioAlbums.size(); i++) {
                if (strAlbumId.equals(mPaidAudioAlbums.get(i).getId())) {
                    setArguments(null);
                    if (mPaidAudioAlbums.get(i).getPaid() == 1)
                        goToAlbum(mPaidAudioAlbums.get(i));
                    else
                        goToAlbumPaid(mPaidAudioAlbums.get(i));
                    return;
                }
            }
        }
    }

    /**
     * The banner setup catches its own exceptions, so nothing from it reaches the caller.
     */
    @Override
    public void setBannerItems(ArrayList<HeroItem> mArrBannerItems) throws InterruptedException {
        setUpHorizontalBanner(mArrBannerItems);
    }

    /**
     * type 1 comes from a free item and type 2 from a paid item. A free album whose
     * getCmgSoonInd() is "Y" shows "Coming soon..." instead of loading.
     */
    @Override
    public void onItemClick(int position, float type, Object extraData) {
        AlbumModel albumModel = (AlbumModel) extraData;
        if (type == 1) {
            //Free
            if(albumModel.getCmgSoonInd().equals("Y"))
                new MessageBox(getContext()).show("","Coming soon...","Ok");
            else
                goToAlbum(albumModel);
        } else if (type == 2) {
            //Paid
            goToAlbumPaid(albumModel);
        }
        // Runs after routing, even for the coming-soon message: it reselects navigation item 0 and
        // resets the toolbar title to the home name.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setNavigationItem(0);
            mainActivity.setToolbarName(getResourceString(R.string.nav_drawer_home));
        }
    }

    /**
     * Without a signed-in user, asks the user to sign in. Button 0 launches the sign-in intent
     * from the activity with request code 9001, so the result goes to the activity rather than to
     * this fragment.
     */
    private void goToAlbumPaid(AlbumModel mModel) {
        //Paid
        FirebaseUser currentUser = MainActivity.mAuth.getCurrentUser();
        if (currentUser == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Utility.displayAlert(activity,getResourceString(R.string.blank_header) ,
                        getResourceString(R.string.please_sing),getResourceString(R.string.signin) ,
                        getResourceString(R.string.negative_button),
                        new OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClickListener(int dialogButtonId, String customData) {
                                if (dialogButtonId == 0) {
                                    Intent signInIntent = ((MainActivity) getActivity()).mGoogleSignInClient.getSignInIntent();
                                    getActivity().startActivityForResult(signInIntent, 9001);
                                }
                            }
                        });
            }
        } else {
            // getPaid() == 1 loads the album directly. 2 shows the progress dialog and checks
            // entitlement first. Any other value does nothing.
            if(mModel.getPaid()==1) {
                getFreeAlbums(mModel);
            }
            if(mModel.getPaid()==2) {
                // The final true makes the dialog cancelable, and the true before it makes it
                // indeterminate.
                dialog= ProgressDialog.show(getContext(), "",
                        "Loading. Please wait...", true,true);
                checkPremiumPlan(mModel, currentUser);
            }
        }
    }

    /**
     * Reads users/{uid}/premium_plan/premiumplan. A subscriptionEndDate later than now opens the
     * album, or shows its pre-book text when getPreBookInd() is "Y". An end date that is not
     * later, a missing date or a failed read all fall through to checkAlbumPlan.
     */
    private void checkPremiumPlan(final AlbumModel mModel, final FirebaseUser currentUser) {
        mFireDb.collection("users").document(currentUser.getUid()).collection("premium_plan")
                .document("premiumplan").get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            // The field must be a string in the same "yyyy-MM-dd HH:mm:ss" pattern
                            // that is parsed below. Both sides are read in the device's default
                            // time zone.
                            String premiumEndDate=(String)task.getResult().get("subscriptionEndDate");

                            if(premiumEndDate!=null) {
                                try {
                                    String strCurrentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
                                            format(new Date());
                                    String sub_album_end_date = premiumEndDate;
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date subAlbumEndDate = inputFormat.parse(sub_album_end_date);
                                    Date todatDate = inputFormat.parse(strCurrentDate);
                                    // Positive only when the end is strictly after now: an end one
                                    // second ahead passes, and an end equal to now counts as
                                    // expired.
                                    int check = subAlbumEndDate.compareTo(todatDate);
                                    if (check > 0) {
                                        // "N" loads the songs and "Y" shows getPreBookText(). Any
                                        // other value does neither.
                                        if(mModel.getPreBookInd().equals("N")) {
                                            // Songs come back sorted by playOrder, smallest first,
                                            // and that order becomes the playlist order.
                                            mFireDb.collection("audios").document(mModel.getId())
                                                    .collection("songs")
                                                    .orderBy("playOrder", Query.Direction.ASCENDING)
                                                    .get()
                                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                            if (task.isSuccessful()) {
                                                                // Clears the shared static playlist only after a
                                                                // successful query, so a failed load leaves the
                                                                // previous playlist intact.
                                                                MainActivity.mArrSongsPlayList_1.clear();
                                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                                    // Each song document must carry every field read
                                                                    // below. A missing key makes get return null, and
                                                                    // the toString call then throws.
                                                                    HashMap<String, Object> mData = (HashMap<String, Object>) document.getData();

                                                                    SongItem mSongsItem = new SongItem();

                                                                    mSongsItem.setAlbumName(mData.get("albumName").toString());
                                                                    mSongsItem.setArtist(mData.get("artist").toString());
                                                                    mSongsItem.setDuration(Float.parseFloat(mData.get("duration").toString()));
                                                                    mSongsItem.setId(mData.get("id").toString());
                                                                    mSongsItem.setImgSrc(mData.get("imgSrc").toString());
                                                                    mSongsItem.setLangs(mData.get("langs").toString());
                                                                    mSongsItem.setName(mData.get("name").toString());
                                                                    mSongsItem.setPlayCnt(Integer.parseInt(mData.get("playCnt").toString()));
                                                                    // "src" must be stored as a list of strings. The
                                                                    // cast adopts it as it is, without checking element
                                                                    // types.
                                                                    mSongsItem.setSrc((ArrayList<String>) mData.get("src"));
                                                                    mSongsItem.setSrch(mData.get("srch").toString());
                                                                    Title mTitle = new Title();
                                                                    // "title" must be a map with "en" and "mr" entries.
                                                                    HashMap<String, Object> mTitleMap = ((HashMap<String, Object>) mData.get("title"));
                                                                    mTitle.setEn(mTitleMap.get("en").toString());
                                                                    mTitle.setMr(mTitleMap.get("mr").toString());
                                                                    mSongsItem.setTitle(mTitle);
                                                                    // The album id and paid value come from the tapped
                                                                    // album, not from the song document.
                                                                    mSongsItem.setAlbumId(mModel.getId());
                                                                    mSongsItem.setPaid(mModel.getPaid());

                                                                    // "lyrics" holds JSON array text of objects with
                                                                    // lyrics, start and end. start and end are
                                                                    // minutes.seconds: "1.05" splits into 1 and 05,
                                                                    // which gives 65 s, stored as 65000 ms. "1.5" also
                                                                    // gives 65 s.
                                                                    if (mData.containsKey("lyrics")) {
                                                                        String lyricsData = mData.get("lyrics").toString();
                                                                        ArrayList<LyricsData> arrayList = new ArrayList<>();
                                                                        try {
                                                                            JSONArray jsonArray = new JSONArray(lyricsData);
                                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                                LyricsData model = new LyricsData();
                                                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                                model.setLyrics(jsonObject.getString("lyrics"));
                                                                                String start = jsonObject.getString("start");
                                                                                String end = jsonObject.getString("end");
                                                                                String[] s = start.split("\\.");
                                                                                String[] e = end.split("\\.");
                                                                                // A start or end that does not split into exactly
                                                                                // two parts, such as "75", drops that line and keeps
                                                                                // the rest.
                                                                                if (s.length == 2 && e.length == 2) {
                                                                                    long startTime = Integer.parseInt(s[0]) * 60L + Integer.parseInt(s[1]);
                                                                                    model.setStart(TimeUnit.SECONDS.toMillis(startTime));

                                                                                    long endTime = Integer.parseInt(e[0]) * 60L + Integer.parseInt(e[1]);
                                                                                    model.setEnd(TimeUnit.SECONDS.toMillis(endTime));

                                                                                    arrayList.add(model);
                                                                                }
                                                                            }
                                                                            // Assigned only after the whole array parses. A
                                                                            // JSONException leaves the song without a lyric
                                                                            // list, even if some lines had already parsed.
                                                                            mSongsItem.setArrlyricsdata(arrayList);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    // "lyricsAndroid" becomes the full lyrics text.
                                                                    // Without it the song gets the placeholder "No
                                                                    // Lyrics Found".
                                                                    if(mData.containsKey("lyricsAndroid")){
                                                                        mSongsItem.setFullLyrics(mData.get("lyricsAndroid").toString());
                                                                    } else {
                                                                        mSongsItem.setFullLyrics("No Lyrics Found");
                                                                    }

                                                                    MainActivity.mArrSongsPlayList_1.add(mSongsItem);
                                                                }
                                                                // Navigation needs at least one song, an attached
                                                                // activity and a non-null playListFragment. Only
                                                                // then is the dialog dismissed here.
                                                                if (MainActivity.mArrSongsPlayList_1.size() > 0) {
                                                                    FragmentActivity activity = getActivity();
                                                                    if (activity != null && playListFragment != null) {
                                                                        if(dialog!=null)
                                                                            dialog.dismiss();
                                                                        MainActivity mainActivity = (MainActivity) activity;
                                                                        mainActivity.replaceFragment(PlayListFragment.getInstance(mModel,
                                                                                false,false), true);
                                                                    }
                                                                }
                                                            } else {
                                                                if(dialog!=null)
                                                                    dialog.dismiss();
                                                                Log.w("album", "Error getting documents.", task.getException());
                                                            }
                                                        }
                                                    });
                                        } else if(mModel.getPreBookInd().equals("Y")) {
                                            new MessageBox(getContext()).show("",
                                                    mModel.getPreBookText(),"OK");
                                        }
                                    } else {
                                        // An expired premium plan does not decide access on its
                                        // own. The per-album subscription gets checked next.
                                        checkAlbumPlan(mModel, currentUser);
                                    }
                                } catch (Exception e){}
                            }
                            else{
                                if(dialog!=null)
                                    dialog.dismiss();
                                // With no premium end date, the dialog is closed before the album
                                // check. That check may go straight to payment or do nothing.
                                checkAlbumPlan(mModel, currentUser);
                            }
                        } else {
                            // A failed premium read also moves on to the album check. The dialog
                            // stays up until a later step dismisses it.
                            checkAlbumPlan(mModel, currentUser);
                        }
                    }
                });
    }

    /**
     * Reads users/{uid}/albums/{albumId}/subscriptions/{albumId}, using the album id twice. It has
     * the same date and pre-book logic as checkPremiumPlan. An expired subscription and a failed
     * read both lead to callPaidAct.
     */
    private void checkAlbumPlan(final AlbumModel mModel, final FirebaseUser currentUser) {
        mFireDb.collection("users").document(currentUser.getUid()).collection("albums")
                .document(mModel.getId()).collection("subscriptions")
                .document(mModel.getId()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            String subAlbumEndDate=(String)task.getResult().get("subscriptionEndDate");

                            if(subAlbumEndDate!=null) {
                                try {
                                    // Parsed the same way as the premium date: same pattern,
                                    // default time zone, second precision.
                                    String strCurrentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
                                            format(new Date());
                                    String sub_album_end_date = subAlbumEndDate;
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date subAlbumEndDate1 = inputFormat.parse(sub_album_end_date);
                                    Date todatDate = inputFormat.parse(strCurrentDate);
                                    int check = subAlbumEndDate1.compareTo(todatDate);
                                    if (check > 0) {
                                        // "N" loads the songs with the same parsing as
                                        // getFreeAlbums, "Y" shows the pre-book text, and any
                                        // other value does nothing.
                                        if(mModel.getPreBookInd().equals("N")) {
                                            mFireDb.collection("audios").document(mModel.getId())
                                                    .collection("songs")
                                                    .orderBy("playOrder", Query.Direction.ASCENDING)
                                                    .get()
                                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                            if (task.isSuccessful()) {
                                                                // Clears the shared playlist only once the query has
                                                                // succeeded.
                                                                MainActivity.mArrSongsPlayList_1.clear();
                                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                                    HashMap<String, Object> mData = (HashMap<String, Object>) document.getData();

                                                                    SongItem mSongsItem = new SongItem();

                                                                    mSongsItem.setAlbumName(mData.get("albumName").toString());
                                                                    mSongsItem.setArtist(mData.get("artist").toString());
                                                                    mSongsItem.setDuration(Float.parseFloat(mData.get("duration").toString()));
                                                                    mSongsItem.setId(mData.get("id").toString());
                                                                    mSongsItem.setImgSrc(mData.get("imgSrc").toString());
                                                                    mSongsItem.setLangs(mData.get("langs").toString());
                                                                    mSongsItem.setName(mData.get("name").toString());
                                                                    mSongsItem.setPlayCnt(Integer.parseInt(mData.get("playCnt").toString()));
                                                                    mSongsItem.setSrc((ArrayList<String>) mData.get("src"));
                                                                    mSongsItem.setSrch(mData.get("srch").toString());
                                                                    Title mTitle = new Title();
                                                                    HashMap<String, Object> mTitleMap = ((HashMap<String, Object>) mData.get("title"));
                                                                    mTitle.setEn(mTitleMap.get("en").toString());
                                                                    mTitle.setMr(mTitleMap.get("mr").toString());
                                                                    mSongsItem.setTitle(mTitle);
                                                                    mSongsItem.setAlbumId(mModel.getId());
                                                                    mSongsItem.setPaid(mModel.getPaid());

                                                                    // Lyric timing uses the same minutes.seconds
                                                                    // conversion as the other two loaders. For example,
                                                                    // "2.30" gives 150 s, stored as 150000 ms.
                                                                    if (mData.containsKey("lyrics")) {
                                                                        String lyricsData = mData.get("lyrics").toString();
                                                                        ArrayList<LyricsData> arrayList = new ArrayList<>();
                                                                        try {
                                                                            JSONArray jsonArray = new JSONArray(lyricsData);
                                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                                LyricsData model = new LyricsData();
                                                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                                model.setLyrics(jsonObject.getString("lyrics"));
                                                                                String start = jsonObject.getString("start");
                                                                                String end = jsonObject.getString("end");
                                                                                String[] s = start.split("\\.");
                                                                                String[] e = end.split("\\.");
                                                                                if (s.length == 2 && e.length == 2) {
                                                                                    long startTime = Integer.parseInt(s[0]) * 60L + Integer.parseInt(s[1]);
                                                                                    model.setStart(TimeUnit.SECONDS.toMillis(startTime));

                                                                                    long endTime = Integer.parseInt(e[0]) * 60L + Integer.parseInt(e[1]);
                                                                                    model.setEnd(TimeUnit.SECONDS.toMillis(endTime));

                                                                                    arrayList.add(model);
                                                                                }
                                                                            }
                                                                            mSongsItem.setArrlyricsdata(arrayList);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    if(mData.containsKey("lyricsAndroid")){
                                                                        mSongsItem.setFullLyrics(mData.get("lyricsAndroid").toString());
                                                                    } else {
                                                                        mSongsItem.setFullLyrics("No Lyrics Found");
                                                                    }

                                                                    MainActivity.mArrSongsPlayList_1.add(mSongsItem);
                                                                }
                                                                // Navigation needs a non-empty playlist and an
                                                                // attached activity. The dialog is dismissed only
                                                                // inside that branch.
                                                                if (MainActivity.mArrSongsPlayList_1.size() > 0) {
                                                                    FragmentActivity activity = getActivity();
                                                                    if (activity != null && playListFragment != null) {
                                                                        if(dialog!=null)
                                                                            dialog.dismiss();
                                                                        MainActivity mainActivity = (MainActivity) activity;
                                                                        mainActivity.replaceFragment(PlayListFragment.getInstance(mModel,
                                                                                false,false), true);
                                                                    }
                                                                }
                                                            } else {
                                                                if(dialog!=null)
                                                                    dialog.dismiss();
                                                                Log.w("album", "Error getting documents.", task.getException());
                                                            }
                                                        }
                                                    });
                                        } else if(mModel.getPreBookInd().equals("Y")){
                                            new MessageBox(getContext()).show("",
                                                    mModel.getPreBookText(),"OK");
                                        }
                                    } else {
                                        // A subscription that exists but has ended leads straight
                                        // to the payment flow.
                                        callPaidAct(mModel);
                                    }
                                } catch (Exception e){}
                            }
                            else {
                                if(dialog!=null)
                                    dialog.dismiss();
                                // With no subscription date, payment opens only when MediaDB has
                                // no flag for a key made of the album id, the user's email and
                                // "payment", joined with no separator. When the flag is set,
                                // nothing further happens.
                                if (!new MediaDB(getContext()).getHelpShown(mModel.getId() + currentUser.getEmail() + "payment")) {
                                    Log.d("doc", "get failed with ", task.getException());
                                    callPaidAct(mModel);
                                }
                            }
                        } else {
                            // A failed read of the subscription document also opens the payment
                            // flow.
                            callPaidAct(mModel);
                        }
                    }
                });
    }

    /**
     * Free albums, and paid albums with getPaid() == 1, all come here. A detached fragment skips
     * the load entirely.
     */
    private void goToAlbum(AlbumModel mModel) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            getFreeAlbums(mModel);
        }
    }

    /**
     * Shows the progress dialog, queries the album's songs in playOrder, rebuilds
     * MainActivity.mArrSongsPlayList_1 and opens PlayListFragment for the album.
     */
    private void getFreeAlbums(final AlbumModel mModel) {
        dialog= ProgressDialog.show(getContext(), "",
                "Loading. Please wait...", true,true);
        mFireDb.collection("audios").document(mModel.getId())
                .collection("songs")
                .orderBy("playOrder", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // The static playlist is shared with the rest of the app and is
                            // cleared only after a successful query.
                            MainActivity.mArrSongsPlayList_1.clear();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                HashMap<String, Object> mData = (HashMap<String, Object>) document.getData();

                                SongItem mSongsItem = new SongItem();

                                mSongsItem.setAlbumName(mData.get("albumName").toString());
                                mSongsItem.setArtist(mData.get("artist").toString());
                                mSongsItem.setDuration(Float.parseFloat(mData.get("duration").toString()));
                                mSongsItem.setId(mData.get("id").toString());
                                mSongsItem.setImgSrc(mData.get("imgSrc").toString());
                                mSongsItem.setLangs(mData.get("langs").toString());
                                mSongsItem.setName(mData.get("name").toString());
                                mSongsItem.setPlayCnt(Integer.parseInt(mData.get("playCnt").toString()));
                                mSongsItem.setSrc((ArrayList<String>) mData.get("src"));
                                mSongsItem.setSrch(mData.get("srch").toString());
                                Title mTitle = new Title();
                                HashMap<String, Object> mTitleMap = ((HashMap<String, Object>) mData.get("title"));
                                mTitle.setEn(mTitleMap.get("en").toString());
                                mTitle.setMr(mTitleMap.get("mr").toString());
                                mSongsItem.setTitle(mTitle);
                                mSongsItem.setAlbumId(mModel.getId());
                                mSongsItem.setPaid(mModel.getPaid());

                                // Parses "lyrics" as timed lines. For example, start "0.45" and
                                // end "1.10" give 45000 ms and 70000 ms.
                                if (mData.containsKey("lyrics")) {
                                    String lyricsData = mData.get("lyrics").toString();
                                    ArrayList<LyricsData> arrayList = new ArrayList<>();
                                    try {
                                        JSONArray jsonArray = new JSONArray(lyricsData);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            LyricsData model = new LyricsData();
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            model.setLyrics(jsonObject.getString("lyrics"));
                                            String start = jsonObject.getString("start");
                                            String end = jsonObject.getString("end");
                                            String[] s = start.split("\\.");
                                            String[] e = end.split("\\.");
                                            if (s.length == 2 && e.length == 2) {
                                                long startTime = Integer.parseInt(s[0]) * 60L + Integer.parseInt(s[1]);
                                                model.setStart(TimeUnit.SECONDS.toMillis(startTime));

                                                long endTime = Integer.parseInt(e[0]) * 60L + Integer.parseInt(e[1]);
                                                model.setEnd(TimeUnit.SECONDS.toMillis(endTime));

                                                arrayList.add(model);
                                            }
                                        }
                                        // The lyric list is set only when every array element
                                        // parses without a JSONException.
                                        mSongsItem.setArrlyricsdata(arrayList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (mData.containsKey("lyricsAndroid")) {
                                    mSongsItem.setFullLyrics(mData.get("lyricsAndroid").toString());
                                } else {
                                    mSongsItem.setFullLyrics("No Lyrics Found");
                                }

                                MainActivity.mArrSongsPlayList_1.add(mSongsItem);
                            }
                            if (MainActivity.mArrSongsPlayList_1.size() > 0) {
                                // A fragment that the user has left has no activity to navigate.
                                if (getActivity() != null && playListFragment != null) {
                                    if(dialog!=null)
                                        dialog.dismiss();
                                    MainActivity mainActivity = (MainActivity) getActivity();
                                    mainActivity.replaceFragment(PlayListFragment.getInstance(mModel, false,false), true);
                                }
                            }
                        } else {
                            // A failed query closes the dialog and logs the error. The playlist is
                            // left as it was.
                            if(dialog!=null)
                                dialog.dismiss();
                            Log.w("Audio", "Error getting documents.", task.getException());
                        }
                    }
                });
    }


    /**
     * Needs a signed-in user. Forces a fresh ID token, POSTs {"userId": uid} to the rate-plan
     * endpoint with that token as a Bearer header, then opens PaymentProcessActivity. A failed
     * token task or a network error only ends the flow, with a log line for the error.
     */
    private void callPaidAct(final AlbumModel mModel) {
        FirebaseUser user = MainActivity.mAuth.getCurrentUser();
        if (user != null) {
            // getIdToken(true) forces a refresh, so the token sent is newly issued rather than
            // cached.
            user.getIdToken(true)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                String idToken = task.getResult().getToken();
                                final String mUserToken = idToken;
                                // Each call builds a new Volley queue from the current context.
                                RequestQueue queue = Volley.newRequestQueue(getContext());
                                JSONObject jsonBody = new JSONObject();
                                try {
                                    jsonBody.put("userId", user.getUid());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                final String requestBody = jsonBody.toString();
                                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                        ApiClient.BASE_URL + "getPremiumRatePlansWithDisc",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // Rate plans are collected here and attached to the
                                                // model only once every entry has parsed.
                                                ArrayList<RatePlan> mArrRatePlans=new ArrayList<>();
                                                try {
                                                    JSONObject jObj=new JSONObject(response);
                                                    // Expects an "androidRatePlans" array whose objects
                                                    // each carry desc, id, period, price and
                                                    // discountprice as strings. Any missing key throws,
                                                    // and the whole new list is discarded.
                                                    JSONArray jsonArrayRatePlans= jObj.getJSONArray("androidRatePlans");
                                                    for (int i = 0; i < jsonArrayRatePlans.length(); i++) {
                                                        JSONObject jsonObject = jsonArrayRatePlans.getJSONObject(i);
                                                        RatePlan mRatePlanItem=new RatePlan();
                                                        mRatePlanItem.setDesc(jsonObject.getString("desc"));
                                                        mRatePlanItem.setId(jsonObject.getString("id"));
                                                        mRatePlanItem.setPeriod(jsonObject.getString("period"));
                                                        mRatePlanItem.setPrice(jsonObject.getString("price"));
                                                        mRatePlanItem.setDiscountprice(jsonObject.getString("discountprice"));
                                                        mArrRatePlans.add(mRatePlanItem);
                                                    }
                                                    mModel.setRatePlan(mArrRatePlans);
                                                } catch (JSONException e) {
                                                }
                                                // The activity starts even if parsing failed,
                                                // carrying whatever getRatePlan() held before.
                                                // albumId is always "premiumplan", including when
                                                // the album-level check led here.
                                                Intent searchIntent1 = new Intent(mContext, PaymentProcessActivity.class);
                                                searchIntent1.putExtra("album", mModel.getRatePlan());
                                                searchIntent1.putExtra("albumImage", mModel.getAlbumSrc());
                                                searchIntent1.putExtra("albumId", "premiumplan");
                                                mContext.startActivity(searchIntent1);
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("VOLLEY", error.toString());
                                            }
                                        }
                                ) {
                                    @Override
                                    public byte[] getBody() throws AuthFailureError {
                                        try {
                                            // Sends the JSON body as UTF-8 bytes. Returning null
                                            // sends no body.
                                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                                        } catch (UnsupportedEncodingException uee) {
                                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                            return null;
                                        }
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("Content-Type", "application/json; charset=UTF-8");
                                        params.put("Authorization", "Bearer " + mUserToken);
                                        return params;
                                    }

                                    @Override
                                    public String getBodyContentType() {
                                        return "application/json; charset=utf-8";
                                    }
                                };
                                queue.add(stringRequest);
                            }
                        }
                    });
        }
    }

    /**
     * MainActivity routes selections here using a key compared without regard to case:
     * "free_audio" loads directly and "paid_audio" goes through the entitlement checks. Other keys
     * are ignored.
     */
    @Override
    public void onAlbumSelect(String key, AlbumModel mData) {
        if (key.equalsIgnoreCase("free_audio")) {
            goToAlbum(mData);
        } else if (key.equalsIgnoreCase("paid_audio")) {
            goToAlbumPaid(mData);
        }
    }

    /**
     * Fades the view out, swaps in the new bitmap when the fade-out ends, then fades back in.
     * Because it starts view animations, it has to be called on the UI thread.
     */
    public void ImageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation)
            {
                v.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

}
