/*
 * Holds one album cell's thumbnail image and name text. The constructor fills both fields from the
 * inflated row view, so an adapter can set them for each position right after creation.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevan.R;

public class CommingSoonRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Uses the same two view ids as FreeRecyclerViewHolder, so either holder can wrap the same
     * kind of album row.
     */
    @BindView(R.id.imageview_album_thumbnail)
    ImageView ivAlbum;

    @BindView(R.id.textview_album_name)
    TextView tvAlbumName;

    public CommingSoonRecyclerViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
