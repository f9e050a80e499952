/*
 * Mosby presenter contract for AlbumView, with one request that loads albums for a given type
 * string.
 */
package com.jaltevan.presentation.presenter.inter;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.jaltevan.presentation.views.inter.AlbumView;

public interface AlbumPresenter extends MvpPresenter<AlbumView> {

    void getAlbums(String type);
}
