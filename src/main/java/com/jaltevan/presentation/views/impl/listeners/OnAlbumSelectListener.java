package com.jaltevan.presentation.views.impl.listeners;

import com.jaltevan.presentation.model.AlbumModel;

/**
 * This listener will be helpful to pass the selected album song on
 */
public interface OnAlbumSelectListener {

    /**
     * Passes the selected song URL together with its AlbumModel.
     */
    void onAlbumSelect(String songUrl, AlbumModel albumModel);
}
