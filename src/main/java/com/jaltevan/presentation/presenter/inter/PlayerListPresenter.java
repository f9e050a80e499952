package com.jaltevan.presentation.presenter.inter;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.jaltevan.presentation.views.inter.PlayerListView;

public interface PlayerListPresenter extends MvpPresenter<PlayerListView> {

    void checkIfExistingPlaylistPresent(int position);

    void getCreatedPlaylists(int position);

    /**
     * mode is "NEW" (nameOrPlaylistId is the new playlist's name) or "EXISTING" (an existing
     * playlist's name).
     */
    void createNewPlaylist(String albumId, String songId, String nameOrPlaylistId, String mode);
}
