/*
 * Receives fetched created playlists, or a signal that none exist, and supplies a Context to the
 * caller.
 */
package com.jaltevan.presentation.views.inter;

import android.content.Context;

import com.jaltevan.presentation.model.CreatedPlaylistModel;

import java.util.List;

public interface MyPlaylistView extends BaseView {

    void onFetchPlaylistsSuccess(List<CreatedPlaylistModel> createdPlaylistModels);

    void onNoPlaylistsPresent();

    Context getContext();
}
