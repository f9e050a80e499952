/*
 * Shows one album: its cover image and, once loaded, its songs. The album comes from getInstance
 * or, after the fragment is re-created, from its arguments in onCreateView. onCreateView also
 * binds the cover view, gets the Firestore instance and creates an empty song list. onViewCreated
 * then starts the cover load and queries the album's songs sub-collection. Each returned document
 * becomes a SongItem with a Title, and the finished list goes to setUpPlayListRecyclerView.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevan.R;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.CreatedPlaylistModel;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.model.Title;
import com.jaltevan.presentation.presenter.impl.PlayerListPresenterImpl;
import com.jaltevan.presentation.presenter.inter.PlayerListPresenter;
import com.jaltevan.presentation.views.impl.adapter.DynamicList;
import com.jaltevan.presentation.views.inter.PlayerListView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDetailFragment extends BaseMvpFragment<PlayerListView, PlayerListPresenter>
        implements PlayerListView

{
    private static final String TAG = "audio";
    private AlbumModel albumModel;
    private FirebaseFirestore mFireDb;
    /**
     * Filled only inside the query callback and cleared before each fill, so a repeated query
     * replaces the songs instead of appending to them.
     */
    private ArrayList<SongItem> mArrSongsPlayList;

    @BindView(R.id.img_song_cover)
    ImageView ivSongCover;

    /**
     * albumModel is set here and kept in the arguments, which a re-created fragment gets back; this
     * factory must be used, as initViews reads it straight away.
     */
    public static AlbumDetailFragment getInstance(AlbumModel albumModel) {
        AlbumDetailFragment songDetailFragment = new AlbumDetailFragment();
        songDetailFragment.albumModel = albumModel;
        Bundle args = new Bundle();
        args.putSerializable("albumModel", albumModel);
        songDetailFragment.setArguments(args);
        return songDetailFragment;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        // The field keeps the object passed to getInstance. Only when it is null, as after the
        // system re-creates the fragment, is the serialized copy read back from the arguments.
        if (albumModel == null && getArguments() != null) {
            albumModel = (AlbumModel) getArguments().getSerializable("albumModel");
        }
        // Binding must happen here, before initViews reads ivSongCover from onViewCreated.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        mFireDb = FirebaseFirestore.getInstance();
        mArrSongsPlayList = new ArrayList<>();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Needs albumModel to be set. A fragment built without getInstance has neither the field nor
     * the argument, and albumModel.getAlbumSrc() then throws NullPointerException.
     */
    private void initViews() {
        new DynamicList(getContext()).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ivSongCover, albumModel.getAlbumSrc());

        // Reads audios/{album id}/songs sorted by relDt in ascending order, Firestore's default
        // direction. The listener runs on the main thread, so it can touch views.
        mFireDb.collection("audios").document(albumModel.getId()).collection("songs").orderBy("relDt").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            mArrSongsPlayList.clear();
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                // Every field read below must be present, because a missing key
                                // makes toString() throw NullPointerException. duration must parse
                                // as a float and playCnt as an int, so "12" works for playCnt but
                                // "12.0" throws NumberFormatException.
                                HashMap<String, Object> map = (HashMap<String, Object>) document.getData();

                                SongItem songItem = new SongItem();
                                songItem.setAlbumName(map.get("albumName").toString());
                                songItem.setArtist(map.get("artist").toString());
                                songItem.setDuration(Float.parseFloat(map.get("duration").toString()));
                                songItem.setId(map.get("id").toString());
                                songItem.setImgSrc(map.get("imgSrc").toString());
                                songItem.setLangs(map.get("langs").toString());
                                songItem.setName(map.get("name").toString());
                                songItem.setPlayCnt(Integer.parseInt(map.get("playCnt").toString()));
                                // src is taken as the list stored in the document, without
                                // conversion.
                                songItem.setSrc((ArrayList<String>) map.get("src"));
                                songItem.setSrch(map.get("srch").toString());
                                Title title = new Title();
                                // title is a nested map that must hold both an "en" and an "mr"
                                // key.
                                HashMap<String, Object> mapTitle = (HashMap<String, Object>) map.get("title");
                                title.setEn(mapTitle.get("en").toString());
                                title.setMr(mapTitle.get("mr").toString());
                                songItem.setTitle(title);
                                mArrSongsPlayList.add(songItem);

                            }
                            // Runs once, after every document has been converted, with the songs
                            // in relDt order.
                            setUpPlayListRecyclerView(mArrSongsPlayList);

                        } else {
                            // On failure the list is left as it was and only a warning is logged
                            // under TAG.
                            Log.w(TAG, "Error getting documents.", task.getException());
                        }
                    }
                });


    }


    @Override
    public @NonNull
    PlayerListPresenter createPresenter() {
        return new PlayerListPresenterImpl();
    }

    @Override
    public void showExistingPlaylist(List<CreatedPlaylistModel> playlistModelList, int songPosition) {

    }

    @Override
    public void onCreatePlaylistSuccess() {

    }

    @Override
    public void onCreatePlaylistFailed(String message) {

    }

    private void setUpPlayListRecyclerView(ArrayList<SongItem> mSearchSongsList) {

    }

    @Override
    public void setHasPlaylist(boolean isHasPlaylist, int pos) {

    }
}
