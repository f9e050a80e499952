/*
 * Mosby presenter contract for CustomPlayView, with two requests: one loads a playlist's songs by
 * id and the other loads an album model by id.
 */
package com.jaltevan.presentation.presenter.inter;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.jaltevan.presentation.views.inter.CustomPlayView;

public interface CustomPlayPresenter extends MvpPresenter<CustomPlayView> {

    void getPlaylistSongs(String playlistId);

    void getAlbumModel(String id);
}
