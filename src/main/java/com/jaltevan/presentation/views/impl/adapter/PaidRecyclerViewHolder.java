/*
 * Holds one album tile's thumbnail image and name text, which ButterKnife.bind fills from the tile
 * layout by the annotated ids; the fields stay non-private so the binding class can assign them.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevan.R;

public class PaidRecyclerViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imageview_album_thumbnail)
    ImageView ivAlbum;

    @BindView(R.id.textview_album_name)
    TextView tvAlbumName;

    public PaidRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }
}
