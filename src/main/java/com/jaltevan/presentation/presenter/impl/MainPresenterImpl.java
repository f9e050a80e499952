/*
 * Meets the MainPresenter contract with empty bodies: it keeps no view reference, and every
 * lifecycle call, attach included, returns without effect.
 */
package com.jaltevan.presentation.presenter.impl;

import com.jaltevan.presentation.presenter.inter.MainPresenter;
import com.jaltevan.presentation.views.inter.MainView;

public class MainPresenterImpl implements MainPresenter {

    public MainPresenterImpl() {

    }

    @Override
    public void attachView(MainView view) {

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
