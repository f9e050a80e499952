/*
 * Mosby presenter contract for DownloadView. It adds nothing beyond MvpPresenter's attach, detach
 * and destroy calls.
 */
package com.jaltevan.presentation.presenter.inter;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.jaltevan.presentation.views.inter.DownloadView;

public interface DownloadPresenter extends MvpPresenter<DownloadView> {
}
