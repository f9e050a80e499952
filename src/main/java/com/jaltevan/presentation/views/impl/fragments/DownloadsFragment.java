/*
 * Fragment for the downloads screen whose presenter is a new DownloadPresenterImpl, with all view
 * behaviour inherited from BaseMvpFragment.
 */
package com.jaltevan.presentation.views.impl.fragments;

import androidx.annotation.NonNull;

import com.jaltevan.presentation.presenter.impl.DownloadPresenterImpl;
import com.jaltevan.presentation.presenter.inter.DownloadPresenter;
import com.jaltevan.presentation.views.inter.DownloadView;

public class DownloadsFragment extends BaseMvpFragment<DownloadView, DownloadPresenter> implements DownloadView {

    @NonNull
    @Override
    public DownloadPresenter createPresenter() {
        return new DownloadPresenterImpl();
    }
}
