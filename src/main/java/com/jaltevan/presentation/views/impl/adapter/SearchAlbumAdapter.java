/*
 * Shows album tiles in a grid, sizing each tile at bind time from values held in MainActivity so
 * that the chosen number of columns fills the width. Each bind starts a DynamicList task for the
 * tile's image and sets the album name. Image taps go to the callback with the album and its paid
 * flag. getItemCount caps the list at two rows of tiles unless HomeFragment.bmore is set.
 * setDataToList swaps in a new list and redraws every row.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.R;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.fragments.HomeFragment;
import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumAdapter extends RecyclerView.Adapter<PaidRecyclerViewHolder> {

    private List<AlbumModel> mAlbums = new ArrayList<>();
    private Context mContext;
    private OnItemClickListenerCallback itemClickListenerCallback;

    public SearchAlbumAdapter(Context mContext, List<AlbumModel> mAlbums, OnItemClickListenerCallback itemClickListenerCallback) {
        this.mContext = mContext;
        this.mAlbums = mAlbums;
        this.itemClickListenerCallback = itemClickListenerCallback;
    }

    @NonNull
    @Override
    public PaidRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_new, parent, false);
        return new PaidRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull PaidRecyclerViewHolder holder, final int position) {

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        //For dynamic layout for multiple resolution devices

        layoutParams.width = (int) (((MainActivity.wt / MainActivity.iColumnNum) - 32) * MainActivity.dp);
        layoutParams.height = (int) (layoutParams.width * 1.2);

        ViewGroup.LayoutParams rell = holder.ivAlbum.getLayoutParams();
        rell.height = (int) (layoutParams.height * 0.78);
        holder.ivAlbum.setMaxHeight((int) (layoutParams.height * 0.78));
        holder.ivAlbum.setMinimumHeight((int) (layoutParams.height * 0.78));

        holder.tvAlbumName.setHeight((int) (layoutParams.height * 0.10));
        holder.tvAlbumName.setMaxHeight((int) (layoutParams.height * 0.10));


        final AlbumModel albumModel = mAlbums.get(position);

        // A new task starts on every bind and runs on AsyncTask's shared thread pool, so tiles
        // don't queue behind one another.
        new DynamicList(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder.ivAlbum, albumModel.getAlbumSrc());

        holder.tvAlbumName.setText(albumModel.getAlbumName());


        holder.ivAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time with getAdapterPosition, so it stays correct if
                // rows have moved since this row was bound.
                itemClickListenerCallback.onItemClick(holder.getAdapterPosition(), albumModel.getPaid(), albumModel);
            }
        });

    }

    @Override
    public int getItemCount() {

        // In effect, with bmore false the count is min(size, 2 * iColumnNum), and with bmore true
        // it is the full size; for 3 columns and 10 albums that is 6 or 10.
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

    public void setDataToList(List<AlbumModel> albums) {

        mAlbums = albums;
        notifyDataSetChanged();
    }
}
