/*
 * Implements SearchPlaylistPresenter with empty bodies. attachView keeps no reference to the view,
 * and the detach and destroy calls have nothing to release.
 */
package com.jaltevan.presentation.presenter.impl;

import com.jaltevan.presentation.presenter.inter.SearchPlaylistPresenter;
import com.jaltevan.presentation.views.inter.SearchPlaylistView;

public class SearchPlaylistPresenterImpl implements SearchPlaylistPresenter {

    public SearchPlaylistPresenterImpl() {

    }

    @Override
    public void attachView(SearchPlaylistView view) {

    }

    @Override
    public void detachView() {

    }

    @Override
    public void detachView(boolean retainInstance) {

    }

    @Override
    public void destroy() {

    }
}
