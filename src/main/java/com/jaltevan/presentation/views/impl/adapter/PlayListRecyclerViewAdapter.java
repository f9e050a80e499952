/*
 * Shows a playlist of songs, each row with its English title, its getMr title as subtitle, a
 * thumbnail task and a download icon. The icon depends on whether MediaDB already has the split
 * song. A row tap reports the song's album id through the callback, and the menu's download entry
 * reports the song itself. The adapter owns one MediaPlayer, released when the adapter leaves its
 * RecyclerView, and ProgressAsynTask polls that player to move a progress bar. Every holder shares
 * the song list and reads it by the position stored in the toggle's id.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.MediaDB;
import com.jaltevan.R;
import com.jaltevan.presentation.model.SongItem;
import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;

import java.util.ArrayList;
import java.util.List;

public class PlayListRecyclerViewAdapter extends RecyclerView.Adapter<PlayListRecyclerViewHolder> {

    private ArrayList<SongItem> mArrSongsPlayList;
    /**
     * Holds one playing flag per song, all false at first, filled by addPlaying from the list
     * passed to the constructor.
     */
    private ArrayList<Boolean> mArrIsPlaying;
    private Context mContext;
    private RecyclerView mPlayListRecyclerView;
    private MediaPlayer mediaPlayer;
    private int currentVissibleItemPos = 0;
    private ProgressBar currentProgress;
    private ProgressAsynTask pgrTask;
    private MediaDB mDB;
    private OnItemClickListenerCallback mCallback;

    public PlayListRecyclerViewAdapter(Context mContext, ArrayList<SongItem> songItems, RecyclerView playListRecyclerView, OnItemClickListenerCallback callback) {
        this.mContext = mContext;
        this.mArrSongsPlayList = songItems;

        mPlayListRecyclerView = playListRecyclerView;
        mCallback = callback;
        mediaPlayer = new MediaPlayer();

        mDB = new MediaDB(this.mContext);
        mArrIsPlaying = new ArrayList<>();
        addPlaying();
    }

    @NonNull
    @Override
    public PlayListRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_player_list_item, viewGroup, false);
        PlayListRecyclerViewHolder playListRecyclerViewHolder = new PlayListRecyclerViewHolder(view, mContext, mArrSongsPlayList);
        // Non-recyclable holders never go to the recycled view pool, so a holder bound to one row
        // is not reused for another.
        playListRecyclerViewHolder.setIsRecyclable(false);

        return playListRecyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PlayListRecyclerViewHolder holder, final int position) {

        final SongItem songItem = mArrSongsPlayList.get(position);

        // Positions are written into the view ids, because the holder's download handler reads the
        // toggle's id back as the index into the song list.
        holder.textSongTitle.setId(position);
        holder.textSongTitle.setText(songItem.getTitle().getEn());
        holder.txtSubTitle.setText(songItem.getTitle().getMr());
        holder.imageview_audio_toggle.setId(position);

        // The lookup uses both the album name and the English title, so the icon reflects whether
        // MediaDB holds that song for that album.
        if (mDB.isSplitSongPresent(songItem.getAlbumName(), songItem.getTitle().getEn())) {
            holder.imageview_audio_toggle.setImageResource(R.drawable.ic_vector_downloaded);
        } else
            holder.imageview_audio_toggle.setImageResource(R.drawable.ic_album_download);

        DynamicList dynamicList = new DynamicList(mContext);
        // Runs on AsyncTask's default serial executor, unlike the album grid, so the thumbnail
        // tasks for the rows queue one after another.
        dynamicList.execute(holder.imageview_audio_thumbnail, mArrSongsPlayList.get(position).getImgSrc(), mArrSongsPlayList.get(position).getName());

        holder.ivAudioMenu.setVisibility(View.GONE);

        holder.ivAudioMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOptionsMenu(holder, holder.ivAudioMenu, mArrSongsPlayList.get(position));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 0.0f and the album id, while the menu path passes the whole SongItem as
                // the third argument.
                mCallback.onItemClick(holder.getAdapterPosition(), 0.0f, songItem.getAlbumId());
            }
        });
    }

    private void openOptionsMenu(PlayListRecyclerViewHolder holder, ImageView view, SongItem songItem) {
        PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.play_popmenu, popupMenu.getMenu());

        popupMenu.getMenu().findItem(R.id.pop_add_playlist).setVisible(false);
        popupMenu.getMenu().findItem(R.id.pop_download).setVisible(false);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                switch (id) {
                    case R.id.pop_download:
                        mCallback.onItemClick(holder.getAdapterPosition(), 0.0f, songItem);
                        break;
                }
                // Returning false leaves the menu click unconsumed, after the callback has already
                // run for the download entry.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Moves the given progress bar along with the player's position while it is playing.
     */
    public class ProgressAsynTask extends AsyncTask<Object, String, Integer> {
        int pos;
        /**
         * These initializers run when the task is constructed, so total and the start position
         * come from the player at that moment, not when doInBackground starts.
         */
        int currentPosition = mediaPlayer.getCurrentPosition();
        int total = mediaPlayer.getDuration();

        @Override
        protected Integer doInBackground(Object... param) {

            // Expects a ProgressBar and then an Integer; the bar is also stored in the adapter's
            // shared currentProgress field.
            currentProgress = ((ProgressBar) param[0]);
            pos = (Integer) param[1];

            // The loop stops when mediaPlayer is null, not playing, or has reached total, and it
            // updates about once a second, so a 180000 ms track moves the bar roughly 180 times.
            while (mediaPlayer != null && mediaPlayer.isPlaying() && currentPosition < total) {

                if (currentProgress != null) {
                    try {
                        currentPosition = mediaPlayer.getCurrentPosition();
                        currentProgress.setProgress(currentPosition);
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The player is created only in the constructor, and nothing in this class makes a new one
        // after this release.
        mediaPlayer.release();
    }

    @Override
    public int getItemCount() {
        return mArrSongsPlayList.size();
    }

    public void setDataToList(List<SongItem> playlists) {
        // The list is cast, so callers must pass an ArrayList. Holders made earlier keep the list
        // they were given, and mArrIsPlaying keeps its old length.
        mArrSongsPlayList = (ArrayList<SongItem>) playlists;
        notifyDataSetChanged();
    }

    /**
     * Sets every flag back to false without changing the length of the list.
     */
    private void resetIsPlaying() {
        for (int i = 0; i < mArrIsPlaying.size(); i++) {
            mArrIsPlaying.set(i, false);
        }
    }

    private void addPlaying() {
        for (int i = 0; i < mArrSongsPlayList.size(); i++) {
            mArrIsPlaying.add(false);
        }
    }
}
