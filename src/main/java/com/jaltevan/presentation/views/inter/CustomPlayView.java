/*
 * View contract for a player screen. It receives success or failure callbacks for fetching an
 * album and a playlist, and supplies a Context to its caller.
 */
package com.jaltevan.presentation.views.inter;

import android.content.Context;

import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.PlaylistSongResponseModel;

public interface CustomPlayView extends BaseView {

    void onFetchAlbumSuccess(AlbumModel albumModel);

    void onFetchAlbumFailed(String message);

    void onFetchPlaylistSuccess(PlaylistSongResponseModel playlistSongResponseModel);

    Context getContext();

    void onFetchPlaylistFailed(String message);
}
