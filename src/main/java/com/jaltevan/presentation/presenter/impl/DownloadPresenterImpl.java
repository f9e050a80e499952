/*
 * Holds the attached DownloadView in mView but issues no requests, and its detach and destroy
 * callbacks do nothing, so the view reference stays set.
 */
package com.jaltevan.presentation.presenter.impl;

import com.jaltevan.presentation.presenter.inter.DownloadPresenter;
import com.jaltevan.presentation.views.inter.DownloadView;

public class DownloadPresenterImpl implements DownloadPresenter {
    private DownloadView mView;

    public DownloadPresenterImpl() {

    }

    @Override
    public void attachView(DownloadView view) {
        mView = view;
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
