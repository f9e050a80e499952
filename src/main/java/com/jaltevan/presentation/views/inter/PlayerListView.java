/*
 * Told, for each item position, whether a playlist exists or which existing playlists to show. It
 * also receives create-playlist results and supplies a Context.
 */
package com.jaltevan.presentation.views.inter;

import android.content.Context;

import com.jaltevan.presentation.model.CreatedPlaylistModel;

import java.util.List;

public interface PlayerListView extends BaseView {

    void setHasPlaylist(boolean hasPlaylist, int position);

    void showExistingPlaylist(List<CreatedPlaylistModel> createdPlaylistModels, int position);

    Context getContext();

    void onCreatePlaylistSuccess();

    void onCreatePlaylistFailed(String message);

}
