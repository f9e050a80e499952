/*
 * Connects AlbumDetailFragment's ivSongCover to the img_song_cover view in a layout and clears it
 * again on unbind. findRequiredViewAsType throws when that view is missing or is not an ImageView.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevan.R;

public class AlbumDetailFragment_ViewBinding implements Unbinder {
  private AlbumDetailFragment target;

  @UiThread
  public AlbumDetailFragment_ViewBinding(AlbumDetailFragment target, View source) {
    this.target = target;

    target.ivSongCover = Utils.findRequiredViewAsType(source, R.id.img_song_cover, "field 'ivSongCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumDetailFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSongCover = null;
  }
}
