/*
 * Shows the user's CreatedPlaylistModel entries in a list and, when one is tapped, loads its songs
 * and opens them in PlayListFragment. The presenter fetches the playlists and reports back through
 * onFetchPlaylistsSuccess or onNoPlaylistsPresent, which switch between the list and the
 * empty-state text. A tap shows a progress dialog. Online, it requests a Firebase ID token and
 * runs GetPlaylistData, which posts to the getPlayListData endpoint; offline, it reads songs saved
 * earlier in MediaDB. Both paths fill the shared MainActivity.mArrSongsPlayList_1 before
 * navigating, and the online path also stores each song in MediaDB so the offline path can find it
 * later.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevan.MediaDB;
import com.jaltevan.R;
import com.jaltevan.data.ApiClient;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.CreatedPlaylistModel;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.model.Title;
import com.jaltevan.presentation.presenter.impl.MyPlaylistPresenterImpl;
import com.jaltevan.presentation.presenter.inter.MyPlaylistPresenter;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.adapter.MyPlaylistsAdapter;
import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;
import com.jaltevan.presentation.views.inter.MyPlaylistView;
import com.jaltevan.util.NetworkConnect;
import com.jaltevan.util.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlaylistsFragment extends BaseMvpFragment<MyPlaylistView, MyPlaylistPresenter> implements MyPlaylistView, OnItemClickListenerCallback {

    /**
     * Cached root view; onCreateView inflates and binds only while this is null, so a fragment
     * that comes back reuses the same views and the same MediaDB instance.
     */
    private View mFragmentView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerview_my_playlists)
    RecyclerView recyclerViewPlaylists;
    @BindView(R.id.textview_no_data)
    TextView tvNoData;
    private MyPlaylistsAdapter mAdapter;
    /**
     * Backing list handed to the adapter; onFetchPlaylistsSuccess later swaps this reference for
     * the presenter's list.
     */
    private List<CreatedPlaylistModel> mMyplaylists = new ArrayList<>();
    /**
     * Dialog for the current tap, kept as a field so GetPlaylistData.onPostExecute can dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Local store that caches playlist songs fetched online and serves them back when offline;
     * created once in onCreateView.
     */
    private MediaDB mediaDB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_my_playlists, container, false);
            ButterKnife.bind(this, mFragmentView);
            this.setHasOptionsMenu(true);
            mediaDB = new MediaDB(this.getContext());
        }
        return mFragmentView;
    }

    @Override
    public MyPlaylistPresenter createPresenter() {
        return new MyPlaylistPresenterImpl();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).setSupportActionBar(mToolbar);
        initToolbar();
        // The adapter is set up right after playlists are requested; when results arrive,
        // onFetchPlaylistsSuccess calls setOrNotifyAdapter again, which then takes the update
        // branch.
        presenter.getMyPlaylists();
        setOrNotifyAdapter();
    }

    private void initToolbar() {
        mToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mToolbar.setTitle(getResourceString(R.string.nav_drawer_my_playlist));
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_backward));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ((MainActivity)getActivity()).onBackPressed();
            }
        });
    }

    /**
     * The first call with a context creates the vertical layout manager and the adapter; later
     * calls only push the current list into the existing adapter.
     */
    private void setOrNotifyAdapter() {
        if(mAdapter == null && getContext() != null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerViewPlaylists.setLayoutManager(mLayoutManager);
            mAdapter = new MyPlaylistsAdapter(mMyplaylists, this, getContext(), getActivity());
            recyclerViewPlaylists.setAdapter(mAdapter);
        } else {
            mAdapter.setDataTolist(mMyplaylists);
        }
    }

    @Override
    public void onFetchPlaylistsSuccess(List<CreatedPlaylistModel> mPlaylists) {
        if(!mPlaylists.isEmpty()) {
            recyclerViewPlaylists.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            mMyplaylists.clear();
            // From here on the adapter is fed the presenter's own list object, not a copy.
            mMyplaylists = mPlaylists;
            setOrNotifyAdapter();
        } else {
            // An empty result is handled like onNoPlaylistsPresent: the old list and adapter stay
            // as they were and are only hidden.
            tvNoData.setVisibility(View.VISIBLE);
            recyclerViewPlaylists.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoPlaylistsPresent() {
        tvNoData.setVisibility(View.VISIBLE);
        recyclerViewPlaylists.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, float paid, Object obj) {
        if(obj instanceof CreatedPlaylistModel) {
            CreatedPlaylistModel model = (CreatedPlaylistModel) obj;
            // The dialog is indeterminate and cancelable. It is dismissed in the offline branch
            // below or in GetPlaylistData.onPostExecute.
            dialog = ProgressDialog.show(getContext(), "",
                    "Loading. Please wait...", true, true);
            // Online taps always fetch fresh data from the server; the MediaDB copy is used only
            // when no internet is available.
            if(Utility.isInternetAvailable(getContext())) {
                FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
                // getIdToken(true) forces a token refresh, and the request starts only in this
                // callback, once the token has arrived.
                mUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            try {
                                mUser.getUid();
                                // Arguments are positional: user id, ID token, then the tapped
                                // model, matching the casts in doInBackground.
                                new GetPlaylistData().execute(mUser.getUid(), idToken, model);
                            } catch (Exception e) {

                            }
                        } else {
                            // A failed token request ends the tap here, so the dialog is closed
                            // before the error is shown.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            showError(getResourceString(R.string.something_went_wrong));
                        }
                    }
                });
            } else {
                if(dialog != null) {
                    dialog.dismiss();
                }
                // getMyplaylist fills the passed list in place with songs stored under this
                // playlist id; if none were cached, the dialog just closes and the screen stays
                // put.
                if(mediaDB != null) {
                    ArrayList<SongItem> mArrMyplaList = new ArrayList<>();
                    mediaDB.getMyplaylist(model.getId(), mArrMyplaList);
                    if(mArrMyplaList.size() > 0) {
                        MainActivity.mArrSongsPlayList_1.clear();
                        MainActivity.mArrSongsPlayList_1.addAll(mArrMyplaList);
                        // The album carries only the playlist's name and id, with CmgSoonInd "N"
                        // and an empty album source, the same shape the online path builds.
                        AlbumModel album = new AlbumModel();
                        album.setAlbumName(model.getName());
                        album.setId(model.getId());
                        album.setCmgSoonInd("N");
                        album.setAlbumSrc("");
                        ((MainActivity) getActivity()).replaceFragment(PlayListFragment.getInstance(album, false, true), true);
                    }
                }
            }
        }
    }

    /**
     * Posts the user id and playlist id off the main thread, then on the main thread parses the
     * songs, caches them in MediaDB and opens PlayListFragment. As an inner class it reaches the
     * fragment's dialog, mediaDB and activity.
     */
    public class GetPlaylistData extends AsyncTask<Object, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
         */
        CreatedPlaylistModel model;
        @Override
        protected String doInBackground(Object... params) {
            // If building the request body throws, the empty string is returned; new
            // JSONObject("") then throws in onPostExecute and lands in its error branch.
            String resp = "";
            try {
                String userId = (String) params[0];
                String idToken = (String) params[1];
                model = (CreatedPlaylistModel) params[2];
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("userId", userId);
                jsonParam.put("playListId", model.getId());
                // The ID token travels with the request; the raw response text is returned
                // unparsed.
                resp = new NetworkConnect().postRespWithToken(ApiClient.BASE_URL + "getPlayListData", jsonParam, idToken);
            } catch (JSONException ignored) {

            }
            return resp;
        }

        @Override
        protected void onPostExecute(String json) {
            if(dialog != null) {
                dialog.dismiss();
            }
            try {
                // The response must be an object with a "songs" array. Each song needs albumName,
                // artist, duration, id, imgSrc, langs, name, src[], srch, title{en,mr} and
                // albumId; paid and lyricsAndroid are optional. A missing required key throws
                // JSONException partway through. Songs already added stay in the shared list and
                // the database, no navigation happens and the error message shows.
                JSONObject object = new JSONObject(json);
                JSONArray arr = object.getJSONArray("songs");
                SongItem song;
                AlbumModel album = new AlbumModel();
                album.setAlbumName(model.getName());
                album.setId(model.getId());
                album.setCmgSoonInd("N");
                album.setAlbumSrc("");
                MainActivity.mArrSongsPlayList_1.clear();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    song = new SongItem();
                    song.setAlbumName(obj.get("albumName").toString());
                    song.setArtist(obj.get("artist").toString());
                    // duration may be any JSON value and is parsed from its text, e.g. "215.5"
                    // becomes 215.5f.
                    song.setDuration(Float.parseFloat(obj.get("duration").toString()));
                    song.setId(obj.get("id").toString());
                    song.setImgSrc(obj.get("imgSrc").toString());
                    song.setLangs(obj.get("langs").toString());
                    song.setName(obj.get("name").toString());
                    JSONArray srcArr = obj.getJSONArray("src");
                    ArrayList<String> srcList = new ArrayList<>();
                    for(int j=0; j<srcArr.length(); j++) {
                        srcList.add(srcArr.get(j).toString());
                        if(mediaDB != null) {
                            // One insertSong_src call per source, keyed by the song's albumId and
                            // id; a song with two src entries makes two calls.
                            mediaDB.insertSong_src(obj.get("albumId").toString(), obj.get("id").toString(), srcArr.get(j).toString());
                        }
                    }
                    song.setSrc(srcList);
                    song.setSrch(obj.get("srch").toString());
                    Title title = new Title();
                    // title is read as a nested object holding the en and mr strings.
                    JSONObject jsonTitle = (JSONObject) obj.get("title");
                    title.setEn(jsonTitle.get("en").toString());
                    title.setMr(jsonTitle.get("mr").toString());
                    song.setTitle(title);
                    song.setAlbumId(obj.get("albumId").toString());
                    // paid is read as an int and widened, e.g. 1 becomes 1.0f; when the key is
                    // absent the song gets 0.
                    song.setPaid(obj.has("paid") ? (float)obj.getInt("paid") : 0);
                    if(obj.has("lyricsAndroid")) {
                        song.setFullLyrics(obj.get("lyricsAndroid").toString());
                    } else {
                        song.setFullLyrics("No Lyrics Found");
                    }
                    //add to db immediately
                    if(mediaDB != null) {
                        // Stored under the playlist id so the offline branch of onItemClick can
                        // read it back with getMyplaylist.
                        mediaDB.insertMyplaylist(song, model.getId());
                    }
                    MainActivity.mArrSongsPlayList_1.add(song);
                }
                // A screen that the user has left has no activity to navigate.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).replaceFragment(PlayListFragment.getInstance(album, false, true), true);
                }
            } catch (JSONException e) {
                // As with navigation above, the error is shown only while the fragment still has
                // an activity.
                if (getActivity() != null) {
                    showError(getResourceString(R.string.something_went_wrong));
                }
            }
        }
    }


}
