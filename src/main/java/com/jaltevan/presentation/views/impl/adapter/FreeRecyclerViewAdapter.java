/*
 * Shows albums in a grid. Each bound cell is sized from MainActivity's wt, iColumnNum and dp, gets
 * its name text and starts a DynamicList task that loads the thumbnail into the cell's ImageView.
 * Tapping the image reports the position, paid flag and model to the supplied callback. How many
 * albums show depends on HomeFragment.bmore, which is read each time the item count is requested.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FreeRecyclerViewAdapter extends RecyclerView.Adapter<FreeRecyclerViewHolder> {

    private Context mContext;
    private List<AlbumModel> mAlbums = new ArrayList<>();
    private OnItemClickListenerCallback onItemClickListenerCallback;

    public FreeRecyclerViewAdapter(Context context,List<AlbumModel> albums, OnItemClickListenerCallback callback) {
        mContext = context;
        mAlbums = albums;
        onItemClickListenerCallback = callback;
    }

    @NonNull
    @Override
    public FreeRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_album_new, parent, false);
        return new FreeRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FreeRecyclerViewHolder holder, int position) {

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Example: wt 360, iColumnNum 2 and dp 3 give (180 - 32) * 3 = 444 px wide, then 532 high,
        // 414 for the image (78%) and 53 for the name (10%). The cast expects the grid's layout
        // params.
        params.width =(int) (((MainActivity.wt/ MainActivity.iColumnNum)-32)*MainActivity.dp);
        params.height = (int) (params.width * 1.2);
        holder.ivAlbum.getLayoutParams().height = (int) (params.height * 0.78);
        holder.ivAlbum.setMaxHeight((int) (params.height * 0.78));
        holder.ivAlbum.setMinimumHeight((int) (params.height * 0.78));

        holder.tvAlbumName.setHeight((int) (params.height * 0.10));
        holder.tvAlbumName.setMaxHeight((int) (params.height * 0.10));
        holder.tvAlbumName.setMaxLines(1);

        final AlbumModel albumModel = mAlbums.get(position);
        // A new task runs for each bind, on the thread pool, so many thumbnails load at once
        // instead of queuing on AsyncTask's default serial executor.
        DynamicList dl = new DynamicList(mContext);
        dl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder.ivAlbum,albumModel.getAlbumSrc());
        holder.tvAlbumName.setText(albumModel.getAlbumName());

        holder.ivAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, while the model is the one captured when the
                // row was bound.
                onItemClickListenerCallback.onItemClick(holder.getAdapterPosition(),albumModel.getPaid(),albumModel);
            }
        });
    }

    @Override
    public int getItemCount() {
       // In effect, when HomeFragment.bmore is set every album is counted; otherwise at most
       // iColumnNum * 2 are counted. With 3 columns and 10 albums that is 6 cells while bmore is
       // false.
       if(mAlbums.size()<MainActivity.iColumnNum*2)
        {
            return mAlbums.size();
        }
        else if(mAlbums.size()>MainActivity.iColumnNum*2 && HomeFragment.bmore)
       {
           return mAlbums.size();
       }
       else if(!HomeFragment.bmore)
       {
           if(mAlbums.size()>=MainActivity.iColumnNum*2) {
               return MainActivity.iColumnNum * 2;
           }
           else
           {
               return mAlbums.size();
           }
       }
       else
       {
           return mAlbums.size();
       }

    }

    /**
     * Replaces the list reference and redraws every row. A change to bmore takes effect only on a
     * notify such as this one.
     */
    public void setDataToList(List<AlbumModel> albums) {
        this.mAlbums = albums;
        notifyDataSetChanged();
    }


}
