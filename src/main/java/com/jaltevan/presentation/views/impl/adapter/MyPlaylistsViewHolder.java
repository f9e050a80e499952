/*
 * Holds one playlist row's name text and its menu icon. The constructor binds both from the
 * inflated item, so MyPlaylistsAdapter can set the name and attach the row and menu click
 * handlers.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevan.R;

public class MyPlaylistsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textview_playlist_name)
    TextView tvPlaylistName;

    @BindView(R.id.imageview_myplaylistaudio_menu)
    ImageView menu_myplaylist;

    public MyPlaylistsViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
