/*
 * Lays out album tiles in a grid, sizes each tile and its image and name from values held on
 * MainActivity, and reports image taps through the callback passed in. onBindViewHolder sets the
 * sizes, starts a DynamicList task for the album source and sets the name. getItemCount shows at
 * most two rows of albums unless HomeFragment.bmore is true. setDataToList swaps in a new list and
 * rebinds every tile.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.R;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.fragments.HomeFragment;
import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;

import java.util.ArrayList;
import java.util.List;

public class PaidRecyclerViewAdapter extends RecyclerView.Adapter<PaidRecyclerViewHolder> {

    private List<AlbumModel> mAlbums = new ArrayList<>();
    private Context mContext;

    private OnItemClickListenerCallback itemClickListenerCallback;

    /**
     * Keeps the caller's list itself rather than a copy, so the empty list in the field
     * initializer is replaced at once.
     */
    public PaidRecyclerViewAdapter(Context context, List<AlbumModel> albums, OnItemClickListenerCallback itemClickListenerCallback) {
        mContext = context;
        mAlbums = albums;
        this.itemClickListenerCallback = itemClickListenerCallback;
    }

    @NonNull
    @Override
    public PaidRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_new, viewGroup, false);
        return new PaidRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PaidRecyclerViewHolder holder, int i) {
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

        // Example: with wt 360, iColumnNum 2 and dp 2, the width is (180 - 32) * 2 = 296 and the
        // height is (int) 355.2 = 355.
        lp.width = (int) ((MainActivity.wt / MainActivity.iColumnNum - 32) * MainActivity.dp);
        lp.height = (int) (lp.width * 1.2);

        // The image takes 78% of the tile height and the name 10%; with a height of 355 that is
        // 276 and 35.
        holder.ivAlbum.getLayoutParams().height = (int) (lp.height * 0.78);
        holder.ivAlbum.setMaxHeight((int) (lp.height * 0.78));
        holder.ivAlbum.setMinimumHeight((int) (lp.height * 0.78));
        holder.tvAlbumName.setHeight((int) (lp.height * 0.10));
        holder.tvAlbumName.setMaxHeight((int) (lp.height * 0.10));
        holder.tvAlbumName.setMaxLines(1);

        final AlbumModel albumModel = mAlbums.get(i);
        DynamicList dynamicList = new DynamicList(mContext);
        // Runs on the thread pool executor, so tasks for several tiles can run at once instead of
        // waiting in turn on AsyncTask's serial executor.
        dynamicList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder.ivAlbum, albumModel.getAlbumSrc());

        holder.tvAlbumName.setText(albumModel.getAlbumName());

        holder.ivAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, because the bound index i can be stale after
                // the list changes; the album passed is the one captured at bind time.
                itemClickListenerCallback.onItemClick(holder.getAdapterPosition(), albumModel.getPaid(), albumModel);
            }
        });

    }

    @Override
    public int getItemCount() {

        // With c = iColumnNum * 2 and n albums: n < c gives n; otherwise bmore true gives n and
        // bmore false gives c. Example: with iColumnNum 3 and 10 albums, 6 tiles show, or all 10
        // when bmore is true.
        if (mAlbums.size() < MainActivity.iColumnNum * 2) {
            return mAlbums.size();
        } else if (mAlbums.size() > MainActivity.iColumnNum * 2 && HomeFragment.bmore) {
            return mAlbums.size();
        } else if (!HomeFragment.bmore) {
            return mAlbums.size() >= MainActivity.iColumnNum * 2 ? MainActivity.iColumnNum * 2 : mAlbums.size();
        } else {
            return mAlbums.size();
        }

    }

    public void setDataToList(List<AlbumModel> mAlbums) {
        this.mAlbums = mAlbums;
        notifyDataSetChanged();
    }
}
