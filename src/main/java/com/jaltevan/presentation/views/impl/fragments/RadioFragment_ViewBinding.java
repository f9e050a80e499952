/*
 * Sets the fragment's two annotated fields, the main layout and the cover image, from the inflated
 * view by id when constructed, and sets them to null on unbind. The constructor fails if either
 * view is missing or has the wrong type, and a second unbind throws.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevan.R;

public class RadioFragment_ViewBinding implements Unbinder {
  private RadioFragment target;

  @UiThread
  public RadioFragment_ViewBinding(RadioFragment target, View source) {
    this.target = target;

    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.playlist_main_layout, "field 'mMainLayout'", ConstraintLayout.class);
    target.ivSongCover = Utils.findRequiredViewAsType(source, R.id.img_song_cover, "field 'ivSongCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioFragment target = this.target;
    // target is set to null below, so only the first unbind can reach the field resets.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.ivSongCover = null;
  }
}
