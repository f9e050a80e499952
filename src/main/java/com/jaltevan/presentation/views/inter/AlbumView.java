/*
 * MVP view contract that receives a list of albums to display.
 */
package com.jaltevan.presentation.views.inter;

import com.jaltevan.presentation.model.AlbumModel;

import java.util.List;

public interface AlbumView extends BaseView {

    void setAlbumList(List<AlbumModel> albumModels);
}
