/*
 * Mosby presenter contract for MyPlaylistView, with one request that loads the user's playlists.
 */
package com.jaltevan.presentation.presenter.inter;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.jaltevan.presentation.views.inter.MyPlaylistView;

public interface MyPlaylistPresenter extends MvpPresenter<MyPlaylistView> {

    void getMyPlaylists();
}
