/*
 * Mosby presenter contract for HomeView, with two requests: one loads the audio albums and the
 * other loads the banner items.
 */
package com.jaltevan.presentation.presenter.inter;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.jaltevan.presentation.views.inter.HomeView;

public interface HomePresenter extends MvpPresenter<HomeView> {

    void getAudioAlbums();

    void getBannerItems();
}
