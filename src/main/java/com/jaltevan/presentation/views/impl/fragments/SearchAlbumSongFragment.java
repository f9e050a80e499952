/*
 * Searches albums and songs for a signed-in user and opens what they pick. SearchSong sends the
 * typed query, with a freshly refreshed Firebase ID token, to the backend search endpoint. It then
 * fills a horizontal album list and a table of song rows from the JSON reply. An album tap goes
 * through onItemClick: free albums load their songs from Firestore into
 * MainActivity.mArrSongsPlayList_1 and open PlayListFragment. Paid albums first check a premium
 * plan, then an album subscription, and otherwise fetch rate plans and open
 * PaymentProcessActivity. A song-row tap hands a one-song list to playSong, which drives the
 * player state kept in MainActivity's static fields; the dialog field and the lazily built request
 * queue are shared by these paths.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.jaltevan.StorageUtil;
import com.jaltevan.data.ApiClient;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.LyricsData;
import com.jaltevan.presentation.model.RatePlan;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.model.Title;
import com.jaltevan.presentation.presenter.impl.SearchPlaylistPresenterImpl;
import com.jaltevan.presentation.presenter.inter.SearchPlaylistPresenter;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.activity.PaymentProcessActivity;
import com.jaltevan.presentation.views.impl.adapter.DynamicList;
import com.jaltevan.presentation.views.impl.adapter.SearchAlbumAdapter;
import com.jaltevan.presentation.views.impl.listeners.OnDialogButtonClickListener;
import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;
import com.jaltevan.presentation.views.inter.SearchPlaylistView;
import com.jaltevan.util.SpacesItemDecoration;
import com.jaltevan.util.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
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
 * Serves as the MVP view for SearchPlaylistPresenterImpl and as the OnItemClickListenerCallback
 * passed to each SearchAlbumAdapter, so album taps land in onItemClick. The host activity must be
 * MainActivity, because several methods cast getActivity() to it and use its fields.
 */
public class SearchAlbumSongFragment extends BaseMvpFragment<SearchPlaylistView, SearchPlaylistPresenter>
        implements SearchPlaylistView, OnItemClickListenerCallback {
    /**
     * Holds one TableRow per song of the latest search; setUpPlayListRecyclerView empties and
     * refills it after each successful reply.
     */
    @BindView(R.id.id_TableLayout_Song)
    TableLayout id_TableLayout_Song;

    /**
     * The query text is read when the request body is built and again when the result captions are
     * set. Typing while a search is in flight can therefore make the captions show different text
     * from the query that was sent.
     */
    @BindView(R.id.id_edtSearchText)
    EditText editSearchSong;
    @BindView(R.id.id_img_search)
    ImageView img_search;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Overlay shown when a search starts; the response, parse-error and network-error handlers
     * each hide it again.
     */
    @BindView(R.id.id_rel_progress)
    RelativeLayout id_rel_progress;
    /**
     * Cached root view. onCreateView inflates and binds only while this is null, so when the
     * fragment's view is created again (for example on return from the back stack) the same views
     * are reused and earlier results stay on screen.
     */
    private View mFragmentView;
    @BindView(R.id.id_recy_searchedalbums)
    RecyclerView mAlbumsRecyclerView;
    /**
     * Replaced by a new adapter on every successful search rather than updated in place.
     */
    private SearchAlbumAdapter mAlbumAdapter;
    /**
     * Firestore handle set once in onCreateView and used for song lists and for the subscription
     * documents read by the plan checks.
     */
    private FirebaseFirestore mFireDb;
    /**
     * Created once with the view, but navigation builds its own instance through
     * PlayListFragment.getInstance; this field serves only as a non-null guard before navigating.
     */
    private PlayListFragment playListFragment;

    @BindView(R.id.id_txtAlbum)
    TextView txtAlbum;
    @BindView(R.id.id_txtSong)
    TextView txtSong;
    /**
     * Progress dialog shared by the album-opening flows. getFreeAlbums and goToAlbumPaid overwrite
     * it with a new dialog, and whichever Firestore callback ends the chain dismisses the one
     * stored here at that moment.
     */
    private ProgressDialog dialog;

    /**
     * One request queue for the screen's searches and plan look-ups, stopped with the screen.
     */
    private RequestQueue mRequestQueue;

    /**
     * Builds the queue on first use with the fragment's context. A screen that never searched or
     * looked up plans never creates one, which is why onDestroy checks for null before stopping
     * it.
     */
    private RequestQueue requestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContext());
        }
        return mRequestQueue;
    }

    /**
     * Stops the queue's dispatchers when the fragment is destroyed, so requests still waiting are
     * not processed; the field keeps referring to the stopped queue.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }


    /**
     * setHasOptionsMenu(true) is what makes the framework call onPrepareOptionsMenu below for this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Hides the activity's search and notification actions while this screen is showing. Each
     * lookup is null-checked because the menu in use may not contain that item.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search_song);
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
        MenuItem menuNotification = menu.findItem(R.id.menu_notification);
        if (menuNotification != null) {
            menuNotification.setVisible(false);
        }
    }


    /**
     * Inflates and binds only on the first call and returns the cached view afterwards. The focus
     * request, the PlayListFragment instance and the Firestore handle are therefore also set up
     * just once.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_search_album_song, container, false);
            ButterKnife.bind(this, mFragmentView);
            // Focus goes to the query box only on the first inflation; onViewCreated then asks the
            // input method to show the keyboard for it.
            editSearchSong.requestFocus();
            playListFragment = new PlayListFragment();
            mFireDb = FirebaseFirestore.getInstance();
        }
        return mFragmentView;
    }

    @Override
    public SearchPlaylistPresenter createPresenter() {
        return new SearchPlaylistPresenterImpl();
    }

    /**
     * Runs on every view creation, so the toolbar is installed again as the activity's action bar
     * and the listeners are attached again to the cached views. Both the search icon and the
     * keyboard action lead to SearchSong.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setSupportActionBar(mToolbar);
        initToolbar();

        // Asks the input method to show the keyboard for the query box so the user can type
        // straight away; flag 0 requests it without forcing.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editSearchSong, 0);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchSong();
            }
        });
        editSearchSong.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, this reads as SEARCH, or DONE, or (Enter
                // key-down). A SEARCH action returns true without reading the event. A hardware
                // Enter press delivers a down event and an up event, and only the down one passes,
                // so one press runs one search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    SearchSong();
                    InputMethodManager imm = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //hide the soft keyboard
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Returning true consumes the action so the editor does not also apply its
                    // default handling.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Clears the title and makes the navigation arrow act like the back button by delegating to
     * MainActivity.onBackPressed.
     */
    private void initToolbar() {
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_backward));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Routes an album tap by its paid value, which SearchSong fills from the reply's "paid" number
     * as a float. A value of 1 opens the free path. A value of 2 opens the paid path. Any other
     * value, such as 0, is ignored. For example, a reply with paid 2 becomes 2.0f and goes to
     * goToAlbumPaid.
     */
    @Override
    public void onItemClick(int index, float price, Object object) {
        AlbumModel album = (AlbumModel) object;
        if (album.getPaid() == 1) {
            // Compares cmgSoonInd with the exact string "Y", which SearchSong copies from the
            // reply. A coming-soon free album only shows a message and never loads songs.
            if (album.getCmgSoonInd().equals("Y")) {
                MessageBox PopupMsg = new MessageBox(getContext());
                PopupMsg.show("", "Coming soon...", "Ok");
            } else {
                goToAlbum(album);
            }
        } else if (album.getPaid() == 2) {
            goToAlbumPaid(album);
        }
    }

    /**
     * Opening a free album needs a signed-in Firebase user. Without one, a prompt offers sign-in.
     * With one, songs load through getFreeAlbums, but only while the fragment is still attached to
     * an activity.
     */
    private void goToAlbum(AlbumModel album) {
        FirebaseAuth mAuth = MainActivity.mAuth;
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Utility.displayAlert(getActivity(), getResourceString(R.string.blank_header),
                        getResourceString(R.string.please_sing),
                        getResourceString(R.string.signin),
                        getResourceString(R.string.negative_button),
                        new OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClickListener(int value, String errorMessage) {
                                // Only a dialog result of 0 starts Google sign-in; any other value
                                // does nothing here.
                                if (value == 0) {
                                    Intent signInIntent = ((MainActivity) getActivity()).mGoogleSignInClient.getSignInIntent();
                                    // Started from the activity rather than the fragment, so the
                                    // result with request code 9001 is delivered to the activity's
                                    // onActivityResult.
                                    getActivity().startActivityForResult(signInIntent, 9001);
                                }
                            }
                        });
            }
        } else {
            if (getActivity() != null) {
                getFreeAlbums(album);
            }

        }
    }

    /**
     * Loads an album's songs from audios/{albumId}/songs in ascending playOrder and turns each
     * document into a SongItem in MainActivity.mArrSongsPlayList_1. It then opens PlayListFragment
     * for the album. Navigation happens only when at least one song was read.
     */
    private void getFreeAlbums(final AlbumModel albumModel) {
        // The dialog is indeterminate and cancelable, so the user can dismiss the wait with back.
        dialog = ProgressDialog.show(getContext(), "",
                "Loading. Please wait...", true, true);
        mFireDb.collection("audios")
                .document(albumModel.getId())
                .collection("songs")
                .orderBy("playOrder", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful()) {
                            // The shared list is cleared as soon as the query succeeds, so
                            // afterwards it holds only this album's songs. Anything placed there
                            // earlier, such as a single song from a row tap, is dropped.
                            MainActivity.mArrSongsPlayList_1.clear();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                // Each field here is read with toString(), so the code expects all
                                // of them in every song document. Numbers pass through their
                                // string form: a stored duration 215.5 becomes "215.5" and then
                                // 215.5f, and a playCnt of 12 becomes "12" and then 12.
                                HashMap<String, Object> songMap = (HashMap<String, Object>) document.getData();
                                SongItem item = new SongItem();
                                item.setAlbumName(songMap.get("albumName").toString());
                                item.setArtist(songMap.get("artist").toString());
                                item.setDuration(Float.parseFloat(songMap.get("duration").toString()));
                                item.setId(songMap.get("id").toString());
                                item.setImgSrc(songMap.get("imgSrc").toString());
                                item.setLangs(songMap.get("langs").toString());
                                item.setName(songMap.get("name").toString());
                                item.setPlayCnt(Integer.parseInt(songMap.get("playCnt").toString()));
                                // The stored src list is cast to a list of strings and kept as is.
                                item.setSrc((ArrayList<String>) songMap.get("src"));
                                item.setSrch(songMap.get("srch").toString());
                                Title title = new Title();
                                // title is a nested map whose "en" and "mr" entries are both read
                                // with toString(), so both are expected to be present.
                                HashMap<String, Object> mapTitle = (HashMap<String, Object>) songMap.get("title");
                                title.setEn(mapTitle.get("en").toString());
                                title.setMr(mapTitle.get("mr").toString());
                                item.setTitle(title);
                                // The album id and paid value come from the tapped album, not from
                                // the song document, so every song in the list carries its album's
                                // values.
                                item.setAlbumId(albumModel.getId());
                                item.setPaid(albumModel.getPaid());
                                // "lyrics" holds a JSON array string of {lyrics, start, end}
                                // entries, with times written as minutes.seconds. For start
                                // "1.05", splitting on the dot gives ["1", "05"]; 1*60 + 5 = 65
                                // seconds, stored as 65000 ms. An entry whose start or end does
                                // not split into exactly two parts, such as "75" or "1.2.3", is
                                // left out.
                                if (songMap.containsKey("lyrics")) {
                                    String strLyricsdata = songMap.get("lyrics").toString();
                                    ArrayList<LyricsData> LyricsArr = new ArrayList<>();
                                    try {
                                        JSONArray lyricsaArr = new JSONArray(strLyricsdata);
                                        for (int j = 0; j < lyricsaArr.length(); j++) {
                                            LyricsData lyricsData = new LyricsData();
                                            JSONObject lyricsJsObj = lyricsaArr.getJSONObject(j);
                                            lyricsData.setLyrics(lyricsJsObj.getString("lyrics"));
                                            String strStart = lyricsJsObj.getString("start");
                                            String strEnd = lyricsJsObj.getString("end");
                                            // The dot is escaped because split takes a regular
                                            // expression, in which a bare "." matches any
                                            // character.
                                            String[] splitStart = strStart.split("\\.");
                                            String[] splitEnd = strEnd.split("\\.");
                                            if (splitStart.length == 2 && splitEnd.length == 2) {
                                                // The 60L literal makes the arithmetic long before
                                                // the value is handed to TimeUnit for the conversion
                                                // to milliseconds.
                                                long seconds = Integer.parseInt(splitStart[0]) * 60L + Integer.parseInt(splitStart[1]);
                                                lyricsData.setStart(TimeUnit.SECONDS.toMillis(seconds));
                                                seconds = Integer.parseInt(splitEnd[0]) * 60L + Integer.parseInt(splitEnd[1]);
                                                lyricsData.setEnd(TimeUnit.SECONDS.toMillis(seconds));
                                                LyricsArr.add(lyricsData);
                                            }
                                        }
                                        // Runs only after the whole array parsed. A JSONException
                                        // anywhere skips this line, so the song gets no timed
                                        // lyrics at all rather than a partial list.
                                        item.setArrlyricsdata(LyricsArr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Songs without a lyricsAndroid field get the fixed text "No
                                // Lyrics Found", which playSong later shows as the lyrics.
                                if (songMap.containsKey("lyricsAndroid")) {
                                    item.setFullLyrics(songMap.get("lyricsAndroid").toString());
                                } else {
                                    item.setFullLyrics("No Lyrics Found");
                                }
                                MainActivity.mArrSongsPlayList_1.add(item);
                            }
                            // The dialog is dismissed here only on the way to navigation. The
                            // current fragment is then replaced with a new PlayListFragment built
                            // from this album.
                            if ((MainActivity.mArrSongsPlayList_1.size() > 0) && (playListFragment != null)) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ((MainActivity) getActivity()).replaceFragment(PlayListFragment.getInstance(albumModel, false, false), true);
                            }
                        } else {
                            // On a failed query the dialog is closed and the error is logged; the
                            // screen stays where it is.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Log.w("Audio", "Error getting documents.", task.getException());
                        }
                    }
                });
    }

    /**
     * Fetches the premium rate plans for the signed-in user and opens the payment screen with
     * them. The ID token is refreshed, {"userId": uid} is posted to getPremiumRatePlansWithDisc
     * with the token as a bearer header, and androidRatePlans is parsed into RatePlan objects that
     * include discountprice. These are stored on the album before PaymentProcessActivity starts.
     * With no signed-in user, or a failed token call, nothing happens.
     */
    private void callPaidAct(AlbumModel albumModel) {
        final FirebaseUser user = MainActivity.mAuth.getCurrentUser();
        if (user != null) {
            // Passing true forces Firebase to issue a fresh token instead of returning a cached
            // one.
            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        final RequestQueue queue = requestQueue();
                        final String url = ApiClient.BASE_URL + "getPremiumRatePlansWithDisc";
                        JSONObject parm = new JSONObject();
                        try {
                            parm.put("userId", user.getUid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The body and token are copied into final locals because the anonymous
                        // request subclass below reads them later, when Volley builds the request.
                        final String requestBody = parm.toString();
                        final String finalUserToken = task.getResult().getToken();
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        ArrayList<RatePlan> ratePlans = new ArrayList<>();
                                        try {
                                            JSONObject jObjNew = new JSONObject(response);
                                            JSONArray jArray = jObjNew.getJSONArray("androidRatePlans");
                                            for (int j = 0; j < jArray.length(); j++) {
                                                JSONObject jsonobject = jArray.getJSONObject(j);
                                                RatePlan rateplan = new RatePlan();
                                                rateplan.setDesc(jsonobject.getString("desc"));
                                                rateplan.setId(jsonobject.getString("id"));
                                                rateplan.setPeriod(jsonobject.getString("period"));
                                                rateplan.setPrice(jsonobject.getString("price"));
                                                rateplan.setDiscountprice(jsonobject.getString("discountprice"));
                                                ratePlans.add(rateplan);
                                            }
                                            // The album's plans are replaced only after every
                                            // entry parsed. On a JSON error the album keeps the
                                            // plans it got from the search reply, and the payment
                                            // screen still opens with those.
                                            albumModel.setRatePlan(ratePlans);
                                        } catch (JSONException e) {

                                        }
                                        Intent intent = new Intent(getContext(), PaymentProcessActivity.class);
                                        // The extras carry the plan list, the album image source
                                        // and the fixed id "premiumplan", the same id as the
                                        // premium_plan document that checkPremiumPlan reads.
                                        intent.putExtra("album", albumModel.getRatePlan());
                                        intent.putExtra("albumImage", albumModel.getAlbumSrc());
                                        intent.putExtra("albumId", "premiumplan");
                                        getContext().startActivity(intent);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("VOLLEY", error.toString());
                            }
                        }) {
                            // StringRequest would otherwise describe its body as form data; JSON
                            // is declared here to match the bytes that getBody returns.
                            @Override
                            public String getBodyContentType() {
                                return "application/json; charset=utf-8";
                            }

                            // Sends the JSON text as UTF-8 bytes. Every Java platform is required
                            // to support UTF-8, so the catch branch is not expected to run.
                            @Override
                            public byte[] getBody() throws AuthFailureError {
                                try {
                                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                                } catch (UnsupportedEncodingException uee) {
                                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                    return null;
                                }
                            }

                            // Authorization carries the Firebase ID token obtained above as a
                            // bearer credential for the backend call.
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();

                                params.put("Content-Type", "application/json; charset=UTF-8");
                                params.put("Authorization", "Bearer " + finalUserToken);

                                return params;
                            }
                        };
                        // Volley delivers onResponse and onErrorResponse on the main thread, so
                        // the listeners above can start an activity directly.
                        queue.add(stringRequest);

                    }
                }
            });
        }
    }

    /**
     * Shows the same sign-in prompt as goToAlbum when no user is signed in. For a signed-in user,
     * paid 1 loads songs directly. Paid 2 shows the shared progress dialog and starts the
     * entitlement chain at checkPremiumPlan, which may pass on to checkAlbumPlan and then to
     * callPaidAct.
     */
    private void goToAlbumPaid(final AlbumModel currentAlbum) {
        FirebaseAuth mAuth = MainActivity.mAuth;
        final FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Utility.displayAlert(getActivity(), getResourceString(R.string.blank_header),
                        getResourceString(R.string.please_sing),
                        getResourceString(R.string.signin),
                        getResourceString(R.string.negative_button),
                        new OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClickListener(int value, String errorMessage) {
                                // As in goToAlbum, only a result of 0 starts sign-in.
                                if (value == 0) {
                                    Intent signInIntent = ((MainActivity) getActivity()).mGoogleSignInClient.getSignInIntent();
                                    getActivity().startActivityForResult(signInIntent, 9001);
                                }
                            }
                        });
            }
        } else {
            if (currentAlbum.getPaid() == 1) {
                getFreeAlbums(currentAlbum);
            }
            // Written as a separate if rather than else-if; a value cannot be both 1 and 2, so at
            // most one branch runs.
            if (currentAlbum.getPaid() == 2) {
                dialog = ProgressDialog.show(getContext(), "",
                        "Loading. Please wait...", true, true);
                checkPremiumPlan(currentAlbum, currentUser);
            }
        }
    }

    /**
     * Checks the user's own subscription to one album at
     * users/{uid}/albums/{albumId}/subscriptions/{albumId}. An end date later than now opens the
     * album or shows its pre-book text. An end date not later than now, or a failed read, goes to
     * callPaidAct. With no end date the dialog is dismissed, and callPaidAct runs only when
     * MediaDB.getHelpShown returns false for the key built below.
     */
    private void checkAlbumPlan(final AlbumModel currentAlbum, final FirebaseUser currentUser) {
        mFireDb.collection("users")
                .document(currentUser.getUid())
                .collection("albums")
                .document(currentAlbum.getId())
                .collection("subscriptions")
                .document(currentAlbum.getId())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            // subscriptionEndDate must be stored as text in the pattern below; a
                            // document without that field, or a subscription document that does
                            // not exist, gives null here.
                            String strSubEndDate = (String) document.get("subscriptionEndDate");
                            if (strSubEndDate != null) {
                                try {
                                    // The current time is formatted and parsed back with the same
                                    // pattern, so both values have whole-second precision in the
                                    // device's default time zone. compareTo > 0 requires the end
                                    // to be strictly later, so an end equal to the current second
                                    // counts as expired.
                                    SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String currentDateandTime = sdfCurDate.format(new Date());
                                    SimpleDateFormat sdfSubEndDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                    // A value that does not match "yyyy-MM-dd HH:mm:ss" throws
                                    // here and is caught by the catch below, which ends this
                                    // callback without opening anything.
                                    Date strDate = sdfSubEndDate.parse(strSubEndDate);
                                    Date currDate = sdfSubEndDate.parse(currentDateandTime);
                                    if (strDate.compareTo(currDate) > 0) {
                                        // SearchSong sets preBookInd to "N" for every album it
                                        // builds, so albums tapped on this screen take the
                                        // song-loading branch; "Y" would show the album's pre-book
                                        // text instead.
                                        if (currentAlbum.getPreBookInd().equals("N")) {
                                            mFireDb.collection("audios")
                                                    .document(currentAlbum.getId())
                                                    .collection("songs")
                                                    .orderBy("playOrder", Query.Direction.ASCENDING)
                                                    .get()
                                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                            if (task.isSuccessful()) {
                                                                // Uses the same song-document parsing as
                                                                // getFreeAlbums and checkPremiumPlan; the three
                                                                // copies in this file need to change together.
                                                                MainActivity.mArrSongsPlayList_1.clear();
                                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                                    HashMap<String, Object> songMap = (HashMap<String, Object>) document.getData();
                                                                    SongItem item = new SongItem();
                                                                    item.setAlbumName(songMap.get("albumName").toString());
                                                                    item.setArtist(songMap.get("artist").toString());
                                                                    item.setDuration(Float.parseFloat(songMap.get("duration").toString()));
                                                                    item.setId(songMap.get("id").toString());
                                                                    item.setImgSrc(songMap.get("imgSrc").toString());
                                                                    item.setLangs(songMap.get("langs").toString());
                                                                    item.setName(songMap.get("name").toString());
                                                                    item.setPlayCnt(Integer.parseInt(songMap.get("playCnt").toString()));
                                                                    item.setSrc((ArrayList<String>) songMap.get("src"));
                                                                    item.setSrch(songMap.get("srch").toString());
                                                                    Title title = new Title();
                                                                    HashMap<String, Object> mapTitle = (HashMap<String, Object>) songMap.get("title");
                                                                    title.setEn(mapTitle.get("en").toString());
                                                                    title.setMr(mapTitle.get("mr").toString());
                                                                    item.setTitle(title);
                                                                    item.setAlbumId(currentAlbum.getId());
                                                                    item.setPaid(currentAlbum.getPaid());
                                                                    if (songMap.containsKey("lyrics")) {
                                                                        String strLyricsdata = songMap.get("lyrics").toString();
                                                                        ArrayList<LyricsData> LyricsArr = new ArrayList<>();
                                                                        try {
                                                                            JSONArray lyricsaArr = new JSONArray(strLyricsdata);
                                                                            for (int j = 0; j < lyricsaArr.length(); j++) {
                                                                                LyricsData lyricsData = new LyricsData();
                                                                                JSONObject lyricsJsObj = lyricsaArr.getJSONObject(j);
                                                                                lyricsData.setLyrics(lyricsJsObj.getString("lyrics"));
                                                                                String strStart = lyricsJsObj.getString("start");
                                                                                String strEnd = lyricsJsObj.getString("end");
                                                                                String[] splitStart = strStart.split("\\.");
                                                                                String[] splitEnd = strEnd.split("\\.");
                                                                                if (splitStart.length == 2 && splitEnd.length == 2) {
                                                                                    long seconds = Integer.parseInt(splitStart[0]) * 60L + Integer.parseInt(splitStart[1]);
                                                                                    lyricsData.setStart(TimeUnit.SECONDS.toMillis(seconds));
                                                                                    seconds = Integer.parseInt(splitEnd[0]) * 60L + Integer.parseInt(splitEnd[1]);
                                                                                    lyricsData.setEnd(TimeUnit.SECONDS.toMillis(seconds));
                                                                                    LyricsArr.add(lyricsData);
                                                                                }
                                                                            }
                                                                            item.setArrlyricsdata(LyricsArr);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                    if (songMap.containsKey("lyricsAndroid")) {
                                                                        item.setFullLyrics(songMap.get("lyricsAndroid").toString());
                                                                    } else {
                                                                        item.setFullLyrics("No Lyrics Found");
                                                                    }
                                                                    MainActivity.mArrSongsPlayList_1.add(item);
                                                                }
                                                                // Besides a non-empty list, navigation here also
                                                                // needs the fragment to still be attached, because
                                                                // this callback can arrive after the user has left
                                                                // the screen.
                                                                if ((MainActivity.mArrSongsPlayList_1.size() > 0)) {
                                                                    FragmentActivity activity = getActivity();
                                                                    if (activity != null) {
                                                                        if (playListFragment != null) {
                                                                            if (dialog != null) {
                                                                                dialog.dismiss();
                                                                            }
                                                                            ((MainActivity) getActivity()).replaceFragment(PlayListFragment.getInstance(currentAlbum, false, false), true);
                                                                        }
                                                                    }
                                                                }

                                                            } else {
                                                                if (dialog != null) {
                                                                    dialog.dismiss();
                                                                }
                                                                Log.w("album", "Error getting documents.", task.getException());
                                                            }
                                                        }
                                                    });
                                        } else if (currentAlbum.getPreBookInd().equals("Y")) {
                                            // A pre-booked album with an active subscription shows
                                            // its pre-book text instead of loading songs.
                                            MessageBox PopupMsg = new MessageBox(getContext());
                                            PopupMsg.show("", currentAlbum.getPreBookText(), "OK");

                                        }
                                    } else {
                                        // An expired album subscription leads to the premium
                                        // rate-plan purchase screen.
                                        callPaidAct(currentAlbum);
                                    }
                                } catch (Exception ex) {

                                }
                            } else {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                MediaDB mediaDB = new MediaDB(getContext());
                                // The key joins album id, account email and the word "payment", so
                                // the stored value is tracked per album and per account.
                                String id = currentAlbum.getId() + currentUser.getEmail() + "payment";

                                if (!mediaDB.getHelpShown(id)) {
                                    Log.d("doc", "get failed with ", task.getException());
                                    callPaidAct(currentAlbum);
                                }
                            }
                        } else {
                            // A failed read of the subscription document is treated like having no
                            // subscription and goes to the payment flow.
                            callPaidAct(currentAlbum);
                        }
                    }
                });
    }

    /**
     * First entitlement check for a paid album; it reads users/{uid}/premium_plan/premiumplan. An
     * end date later than now opens the album directly. An expired date, a missing date or a
     * failed read passes control to checkAlbumPlan, so the per-album subscription is consulted
     * only when the premium plan does not cover the user.
     */
    private void checkPremiumPlan(final AlbumModel currentAlbum, final FirebaseUser currentUser) {
        mFireDb.collection("users")
                .document(currentUser.getUid())
                .collection("premium_plan")
                .document("premiumplan")
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            // As in checkAlbumPlan, a missing field or a missing document gives
                            // null, which leads to the album-level check below.
                            String strSubEndDate = (String) document.get("subscriptionEndDate");
                            if (strSubEndDate != null) {
                                try {
                                    SimpleDateFormat sdfCurDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String currentDateandTime = sdfCurDate.format(new Date());
                                    SimpleDateFormat sdfSubEndDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                    Date strDate = sdfSubEndDate.parse(strSubEndDate);
                                    Date currDate = sdfSubEndDate.parse(currentDateandTime);
                                    if (strDate.compareTo(currDate) > 0) {
                                        if (currentAlbum.getPreBookInd().equals("N")) {
                                            mFireDb.collection("audios")
                                                    .document(currentAlbum.getId())
                                                    .collection("songs")
                                                    .orderBy("playOrder", Query.Direction.ASCENDING)
                                                    .get()
                                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                            if (task.isSuccessful()) {
                                                                // Same song parsing as getFreeAlbums and
                                                                // checkAlbumPlan.
                                                                MainActivity.mArrSongsPlayList_1.clear();
                                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                                    HashMap<String, Object> songMap = (HashMap<String, Object>) document.getData();
                                                                    SongItem item = new SongItem();
                                                                    item.setAlbumName(songMap.get("albumName").toString());
                                                                    item.setArtist(songMap.get("artist").toString());
                                                                    item.setDuration(Float.parseFloat(songMap.get("duration").toString()));
                                                                    item.setId(songMap.get("id").toString());
                                                                    item.setImgSrc(songMap.get("imgSrc").toString());
                                                                    item.setLangs(songMap.get("langs").toString());
                                                                    item.setName(songMap.get("name").toString());
                                                                    item.setPlayCnt(Integer.parseInt(songMap.get("playCnt").toString()));
                                                                    item.setSrc((ArrayList<String>) songMap.get("src"));
                                                                    item.setSrch(songMap.get("srch").toString());
                                                                    Title title = new Title();
                                                                    HashMap<String, Object> mapTitle = (HashMap<String, Object>) songMap.get("title");
                                                                    title.setEn(mapTitle.get("en").toString());
                                                                    title.setMr(mapTitle.get("mr").toString());
                                                                    item.setTitle(title);
                                                                    item.setAlbumId(currentAlbum.getId());
                                                                    item.setPaid(currentAlbum.getPaid());
                                                                    if (songMap.containsKey("lyrics")) {
                                                                        String strLyricsdata = songMap.get("lyrics").toString();
                                                                        ArrayList<LyricsData> LyricsArr = new ArrayList<>();
                                                                        try {
                                                                            JSONArray lyricsaArr = new JSONArray(strLyricsdata);
                                                                            for (int j = 0; j < lyricsaArr.length(); j++) {
                                                                                LyricsData lyricsData = new LyricsData();
                                                                                JSONObject lyricsJsObj = lyricsaArr.getJSONObject(j);
                                                                                lyricsData.setLyrics(lyricsJsObj.getString("lyrics"));
                                                                                String strStart = lyricsJsObj.getString("start");
                                                                                String strEnd = lyricsJsObj.getString("end");
                                                                                String[] splitStart = strStart.split("\\.");
                                                                                String[] splitEnd = strEnd.split("\\.");
                                                                                if (splitStart.length == 2 && splitEnd.length == 2) {
                                                                                    long seconds = Integer.parseInt(splitStart[0]) * 60L + Integer.parseInt(splitStart[1]);
                                                                                    lyricsData.setStart(TimeUnit.SECONDS.toMillis(seconds));
                                                                                    seconds = Integer.parseInt(splitEnd[0]) * 60L + Integer.parseInt(splitEnd[1]);
                                                                                    lyricsData.setEnd(TimeUnit.SECONDS.toMillis(seconds));
                                                                                    LyricsArr.add(lyricsData);
                                                                                }
                                                                            }
                                                                            item.setArrlyricsdata(LyricsArr);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                    if (songMap.containsKey("lyricsAndroid")) {
                                                                        item.setFullLyrics(songMap.get("lyricsAndroid").toString());
                                                                    } else {
                                                                        item.setFullLyrics("No Lyrics Found");
                                                                    }
                                                                    MainActivity.mArrSongsPlayList_1.add(item);
                                                                }
                                                                if ((MainActivity.mArrSongsPlayList_1.size() > 0)) {
                                                                    FragmentActivity activity = getActivity();
                                                                    if (activity != null) {
                                                                        if (playListFragment != null) {
                                                                            if (dialog != null) {
                                                                                dialog.dismiss();
                                                                            }
                                                                            ((MainActivity) getActivity()).replaceFragment(PlayListFragment.getInstance(currentAlbum, false, false), true);
                                                                        }
                                                                    }
                                                                }

                                                            } else {
                                                                if (dialog != null) {
                                                                    dialog.dismiss();
                                                                }
                                                                Log.w("album", "Error getting documents.", task.getException());
                                                            }
                                                        }
                                                    });
                                        } else if (currentAlbum.getPreBookInd().equals("Y")) {
                                            MessageBox PopupMsg = new MessageBox(getContext());
                                            PopupMsg.show("", currentAlbum.getPreBookText(), "OK");

                                        }
                                    } else {
                                        // An expired premium plan falls back to the album's own
                                        // subscription, with the progress dialog still showing
                                        // during that check.
                                        checkAlbumPlan(currentAlbum, currentUser);
                                    }
                                } catch (Exception ex) {

                                }
                            } else {
                                // With no premium end date the dialog is dismissed first, so the
                                // album-level check that follows runs without a visible dialog.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                checkAlbumPlan(currentAlbum, currentUser);
                            }
                        } else {
                            // A failed premium read is handled like no premium plan and moves on
                            // to the album-level check.
                            checkAlbumPlan(currentAlbum, currentUser);
                        }
                    }
                });
    }

    /**
     * Builds one TableRow per searched song inside the table layout. Each row shows the "mr" title
     * with the "en" title beneath it, hides the download icon and loads its thumbnail in the
     * background. A tap replaces the shared playlist with that one song. The song then plays if
     * its isSubscribed value is "SUBSCRIBED"; otherwise a message names its album and asks the
     * user to subscribe.
     */
    private void setUpPlayListRecyclerView(final ArrayList<SongItem> mArrSongs) {
        if (id_TableLayout_Song != null) {
            // Both removal calls clear the rows of the previous search before the new ones are
            // added.
            id_TableLayout_Song.removeAllViews();
            id_TableLayout_Song.removeAllViewsInLayout();
            for (int i = 0; i < mArrSongs.size(); i++) {
                final int finalI = i;
                final TableRow inflate = (TableRow) LayoutInflater.from(getContext())
                        .inflate(R.layout.recycler_search_song_playlist, id_TableLayout_Song, false);
                TextView textview_song_title = inflate.findViewById(R.id.textview_song_title);
                TextView textview_song_sub_title = inflate.findViewById(R.id.textview_song_sub_title);
                ImageView imageview_audio_thumbnail = inflate.findViewById(R.id.imageview_audio_thumbnail);
                ImageView imageview_audio_dwonload = inflate.findViewById(R.id.imageview_audio_dwonload);
                // The download icon is tagged with the song's index, the same number later used as
                // the row's id.
                imageview_audio_dwonload.setTag(i);
                textview_song_title.setText(mArrSongs.get(i).getTitle().getMr());
                textview_song_sub_title.setText(mArrSongs.get(i).getTitle().getEn());
                imageview_audio_dwonload.setVisibility(View.GONE);
                inflate.setClickable(true);
                // Row ids run from 0 to the song count minus one, matching each song's position in
                // the reply.
                inflate.setId(i);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mArrSongs.size() > 0) {
                            // The shared list is replaced before the subscription check, so even a
                            // tap that only shows the subscribe message leaves this one song in
                            // MainActivity.mArrSongsPlayList_1.
                            MainActivity.mArrSongsPlayList_1.clear();
                            MainActivity.mArrSongsPlayList_1.add(mArrSongs.get(finalI));
                            /// play song.
                            AlbumModel temp = new AlbumModel();
                            // The name used for the same-album comparison in playSong names this
                            // one-song list, so tapping another song replaces the list.
                            temp.setAlbumName(mArrSongs.get(finalI).getAlbumId() + "/" + mArrSongs.get(finalI).getId());
                            // The temporary album holds the song's album id and the fixed values
                            // cmgSoonInd "N" and an empty image source; playSong reads only its
                            // name.
                            temp.setId(mArrSongs.get(finalI).getAlbumId());
                            temp.setCmgSoonInd("N");
                            temp.setAlbumSrc("");

                            // Compares against the exact string from the search reply; any other
                            // value, including a different letter case, is treated as not
                            // subscribed.
                            if (mArrSongs.get(finalI).getIsSubscribed().equals("SUBSCRIBED")) {
                                // Index 0, because the shared list now holds just this song.
                                playSong(0, temp);
                            } else {
                                MessageBox PopupMsg = new MessageBox(getContext());
                                PopupMsg.show("", "The song is from album " + mArrSongs.get(finalI).getAlbumName() + ", To listen please subscribe.", "Ok");
                            }
                        }
                    }
                });
                // Inserting at position i keeps the rows in the order of the reply.
                id_TableLayout_Song.addView(inflate, i);
                DynamicList task = new DynamicList(getContext());
                // Each row gets its own DynamicList task on the thread-pool executor, so
                // thumbnails load in parallel rather than one after another on AsyncTask's default
                // serial executor. The task receives the image view, the image source and the
                // English title.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageview_audio_thumbnail, mArrSongs.get(i).getImgSrc(), mArrSongs.get(i).getTitle().getEn());

            }
        }
    }

    /**
     * Plays the song at audioIndex from MainActivity.mArrSongsPlayList_1 through MainActivity. It
     * shows the bottom player and a loading dialog held by the activity, then decides whether the
     * list is new. An empty playing list, or an album name different from
     * strPrevSelectedAlbumName, counts as new: the list is copied and saved with StorageUtil. A
     * matching name keeps the current list. sendSong receives 1 for a new list and 0 otherwise,
     * after the title, pause icon, counter and playpause flag are set.
     */
    private void playSong(int audioIndex, AlbumModel currentAlbum) {
        ((MainActivity) getActivity()).viewBottom.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).dialog = ProgressDialog.show(getContext(), "",
                "Loading. Please wait...", true, true);
        boolean flgNewAlbum = false;
        MainActivity.strSelectedAlbumName = currentAlbum.getAlbumName();
        // The empty-list path does not record strPrevSelectedAlbumName, so the next call compares
        // against whatever value that field held before.
        if (MainActivity.mArrSongsPlayList.size() == 0) {
            flgNewAlbum = true;
            /*Play All Song*/
            MainActivity.mArrSongsPlayList = (ArrayList<SongItem>) MainActivity.mArrSongsPlayList_1.clone();
            StorageUtil storageAudio = new StorageUtil(getContext());
            // The new list and the start index are persisted through StorageUtil together, so the
            // stored index always refers to the stored list.
            storageAudio.storeAudio(MainActivity.mArrSongsPlayList);
            storageAudio.storeAudioIndex(audioIndex);
        } else if (MainActivity.strSelectedAlbumName.equals(MainActivity.strPrevSelectedAlbumName)) {
            flgNewAlbum = false;
            /*Play Selected Song*/
        } else {
            flgNewAlbum = true;
            MainActivity.mArrSongsPlayList = (ArrayList<SongItem>) MainActivity.mArrSongsPlayList_1.clone();
            StorageUtil storageAudio = new StorageUtil(getContext());
            storageAudio.storeAudio(MainActivity.mArrSongsPlayList);
            storageAudio.storeAudioIndex(audioIndex);
            MainActivity.strPrevSelectedAlbumName = currentAlbum.getAlbumName();
        }
        ((MainActivity) getActivity()).txtPlayerTitle.setText(MainActivity.mArrSongsPlayList.get(audioIndex).getTitle().getEn());
        ((MainActivity) getActivity()).btnPlay.setImageResource(R.drawable.ic_outline_pause_circle_outline_24px);
        // The counter is set before sendSong is called and is read by the lyrics lookup below.
        MainActivity.currentPlayingCounter = audioIndex;
        MainActivity.playpause = true;
        int currentVersion = Build.VERSION.SDK_INT;
        if (flgNewAlbum) {
            ((MainActivity) getActivity()).sendSong(1);
        } else {
            ((MainActivity) getActivity()).sendSong(0);
        }
        // Html.fromHtml with a mode flag exists from API 24 onward; older versions use the
        // single-argument form. A null full-lyrics value shows "No lyrics found" instead.
        if (currentVersion >= 24) {
            ((MainActivity) getActivity()).id_txt_fulllyrics.setText(Html.fromHtml(MainActivity.mArrSongsPlayList.get(MainActivity.currentPlayingCounter).getFullLyrics() != null ? MainActivity.mArrSongsPlayList.get(MainActivity.currentPlayingCounter).getFullLyrics() : "No lyrics found", Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((MainActivity) getActivity()).id_txt_fulllyrics.setText(Html.fromHtml(MainActivity.mArrSongsPlayList.get(MainActivity.currentPlayingCounter).getFullLyrics() != null ? MainActivity.mArrSongsPlayList.get(MainActivity.currentPlayingCounter).getFullLyrics() : "No lyrics found"));
        }
    }

    /**
     * Shows album results in a horizontal list with a new SearchAlbumAdapter that uses this
     * fragment as its click callback. setHasFixedSize tells the list that its own size does not
     * depend on the adapter contents. Nested scrolling is turned off so the list does not take
     * over scrolling from an enclosing scroll container.
     */
    private void setUpPaidRecyclerView(final List<AlbumModel> mAlbumList) {
        // Clears the old item views before the new layout manager and adapter are set.
        mAlbumsRecyclerView.removeAllViews();
        LinearLayoutManager mLayoutMgr = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mAlbumsRecyclerView.setHasFixedSize(true);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(1);
        // One spacing for the list, however many searches fill it.
        if (mAlbumsRecyclerView.getItemDecorationCount() == 0) {
            mAlbumsRecyclerView.addItemDecoration(itemDecoration);
        }
        mAlbumsRecyclerView.setLayoutManager(mLayoutMgr);
        mAlbumAdapter = new SearchAlbumAdapter(getContext(), mAlbumList, this);
        mAlbumsRecyclerView.setAdapter(mAlbumAdapter);
        mAlbumsRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Runs a search for the text in the query box. When offline, a message box asks the user to
     * check the connection; with no signed-in user nothing happens. Otherwise the overlay shows,
     * the ID token is refreshed, and the query and user id are posted to searchAlbumsAndSongs. The
     * reply's "albums" and "songs" arrays are then parsed and shown together.
     */
    public void SearchSong() {
        if (Utility.isInternetAvailable(getContext())) {
            final FirebaseUser user = MainActivity.mAuth.getCurrentUser();
            if (user != null) {
                id_rel_progress.setVisibility(View.VISIBLE);
                user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            RequestQueue queue = requestQueue();
                            String url = ApiClient.BASE_URL + "searchAlbumsAndSongs";
                            JSONObject parm = new JSONObject();
                            try {
                                // The text is read inside the token callback, so the query sent is
                                // whatever the box holds when the token arrives, not what it held
                                // at the moment of the tap.
                                parm.put("searchCriteria", editSearchSong.getText().toString());
                                parm.put("userId", user.getUid());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final String requestBody = parm.toString();
                            final String finalUserToken = task.getResult().getToken();
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    id_rel_progress.setVisibility(View.GONE);
                                    // Both lists are built completely before any view changes. A
                                    // JSONException anywhere, including a missing field in a
                                    // single entry, discards the whole reply and leaves the
                                    // previous results on screen.
                                    ArrayList<AlbumModel> mAlbumList = new ArrayList<>();
                                    try {
                                        JSONObject jObjNew = new JSONObject(response);
                                        JSONArray jArray = jObjNew.getJSONArray("albums");
                                        for (int j = 0; j < jArray.length(); j++) {
                                            JSONObject jsonobject = jArray.getJSONObject(j);
                                            AlbumModel albumModel = new AlbumModel();
                                            albumModel.setId(jsonobject.getString("id"));
                                            albumModel.setAlbumName(jsonobject.getString("name"));
                                            albumModel.setArtist(jsonobject.getString("artist"));
                                            // Album rate plans from the search carry desc, id,
                                            // period and price but no discount price; callPaidAct
                                            // fetches plans that include one.
                                            JSONArray jArrayRateplans = jsonobject.getJSONArray("rateplans");
                                            ArrayList<RatePlan> ratePlans = new ArrayList<>();
                                            for (int k = 0; k < jArrayRateplans.length(); k++) {
                                                RatePlan rateplan = new RatePlan();
                                                JSONObject jsonobjectRate = jArrayRateplans.getJSONObject(k);
                                                rateplan.setDesc(jsonobjectRate.getString("desc"));
                                                rateplan.setId(jsonobjectRate.getString("id"));
                                                rateplan.setPeriod(jsonobjectRate.getString("period"));
                                                rateplan.setPrice(jsonobjectRate.getString("price"));
                                                ratePlans.add(rateplan);
                                            }
                                            albumModel.setRatePlan(ratePlans);
                                            albumModel.setLanguage(jsonobject.getString("langs"));
                                            albumModel.setSearch(jsonobject.getString("srch"));
                                            albumModel.setAlbumSrc(jsonobject.getString("imgSrc"));
                                            // paid arrives as a JSON number and is kept as a
                                            // float; a value of 2 becomes 2.0f, which onItemClick
                                            // compares against 1 and 2.
                                            albumModel.setPaid((float) jsonobject.getDouble("paid"));
                                            // The publish date, release date and access count
                                            // arrive as strings and are parsed into Double, Double
                                            // and long values.
                                            albumModel.setPublishDate(Double.valueOf(jsonobject.getString("pubDt")));
                                            albumModel.setReleaseDate(Double.valueOf(jsonobject.getString("relDt")));
                                            albumModel.setAccessCount(Long.parseLong(jsonobject.getString("accessCnt")));
                                            albumModel.setCmgSoonInd(jsonobject.getString("cmgSoonInd"));
                                            albumModel.setActiveInd(jsonobject.getString("activeInd"));
                                            albumModel.setLyricsInd(jsonobject.getString("lyricsInd"));
                                            albumModel.setRatePlan(ratePlans);
                                            albumModel.setIsSubscribed(jsonobject.getString("isSubscribed"));
                                            // The search reply carries no pre-book flag, so every
                                            // album is marked "N" with empty text, and the plan
                                            // checks load songs instead of showing a pre-book
                                            // message.
                                            albumModel.setPreBookInd("N");
                                            albumModel.setPreBookText("");
                                            mAlbumList.add(albumModel);

                                        }
                                        JSONArray jSongArray = jObjNew.getJSONArray("songs");
                                        ArrayList<SongItem> mArrSongs = new ArrayList<SongItem>();

                                        for (int k = 0; k < jSongArray.length(); k++) {
                                            JSONObject songObject = jSongArray.getJSONObject(k);
                                            SongItem item = new SongItem();
                                            item.setAlbumName(songObject.getString("albumName").toString());
                                            item.setArtist(songObject.getString("artist").toString());
                                            item.setAlbumId(songObject.getString("albumId").toString());
                                            // paid is optional for songs and defaults to 0 when
                                            // the field is absent.
                                            item.setPaid(songObject.has("paid") ? songObject.getInt("paid") : 0.0f);
                                            item.setDuration(songObject.getDouble("duration"));
                                            item.setId(songObject.get("id").toString());
                                            item.setImgSrc(songObject.get("imgSrc").toString());
                                            item.setLangs(songObject.get("langs").toString());
                                            item.setName(songObject.get("name").toString());
                                            item.setPlayCnt(songObject.getInt("playCnt"));
                                            // src is copied into a new list of strings, keeping
                                            // the reply's order.
                                            JSONArray srcSong = songObject.getJSONArray("src");
                                            ArrayList<String> strPath = new ArrayList<>();
                                            for (int m = 0; m < srcSong.length(); m++) {
                                                strPath.add(srcSong.getString(m));
                                            }
                                            item.setSrc(strPath);
                                            item.setSrch(songObject.get("srch").toString());
                                            Title title = new Title();
                                            JSONObject mapTitle = songObject.getJSONObject("title");
                                            title.setEn(mapTitle.getString("en"));
                                            title.setMr(mapTitle.getString("mr"));
                                            item.setTitle(title);
                                            // This value decides whether a tap on the song's row
                                            // plays it or shows the subscribe message.
                                            item.setIsSubscribed(songObject.getString("isSubscribed"));
                                            if (songObject.has("lyricsAndroid")) {
                                                item.setFullLyrics(songObject.getString("lyricsAndroid"));
                                            } else {
                                                item.setFullLyrics("No Lyrics Found");
                                            }
                                            mArrSongs.add(item);
                                        }
                                        // Albums and songs are shown only after both arrays
                                        // parsed; the captions then echo the query box's current
                                        // text.
                                        setUpPaidRecyclerView(mAlbumList);
                                        setUpPlayListRecyclerView(mArrSongs);
                                        txtAlbum.setText("Albums result for: " + editSearchSong.getText().toString());
                                        txtSong.setText("Songs result for: " + editSearchSong.getText().toString());
                                    } catch (JSONException e) {
                                        // On a parse error only the overlay is hidden; the earlier
                                        // lists and captions stay.
                                        id_rel_progress.setVisibility(View.GONE);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("VOLLEY", error.toString());
                                    id_rel_progress.setVisibility(View.GONE);
                                }
                            }) {
                                @Override
                                public String getBodyContentType() {
                                    return "application/json; charset=utf-8";
                                }

                                @Override
                                public byte[] getBody() throws AuthFailureError {
                                    try {
                                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                                    } catch (UnsupportedEncodingException uee) {
                                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                        return null;
                                    }
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();

                                    params.put("Content-Type", "application/json; charset=UTF-8");
                                    params.put("Authorization", "Bearer " + finalUserToken);

                                    return params;
                                }
                            };
                            // Added to the shared queue, so stopping it in onDestroy also covers
                            // this search.
                            queue.add(stringRequest);
                        }
                    }
                });
            }
        } else {
            // No request is made while offline; only this message is shown.
            MessageBox PopupMsg = new MessageBox(getContext());
            PopupMsg.show("", "Please check internet connection", "Ok");
        }
    }
}
