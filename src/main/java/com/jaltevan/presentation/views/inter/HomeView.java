/*
 * Home screen contract that receives albums alongside favourite albums, plus banner items.
 * setBannerItems may throw InterruptedException to its caller.
 */
package com.jaltevan.presentation.views.inter;

import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.HeroItem;

import java.util.ArrayList;
import java.util.List;

public interface HomeView extends BaseView {

    void setAlbumList(List<AlbumModel> albumModelList, List<AlbumModel> favAlbumsList);

    void setBannerItems(ArrayList<HeroItem> bannerItems) throws InterruptedException;
}
