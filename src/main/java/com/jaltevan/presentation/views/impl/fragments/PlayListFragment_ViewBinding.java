/*
 * Binds PlayListFragment's main ConstraintLayout and song-cover ImageView from its layout and
 * releases them on unbind. Each lookup requires the view to exist with the given type. unbind
 * throws if the bindings were already cleared, so it must be called exactly once after
 * construction.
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

public class PlayListFragment_ViewBinding implements Unbinder {
  private PlayListFragment target;

  @UiThread
  public PlayListFragment_ViewBinding(PlayListFragment target, View source) {
    this.target = target;

    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.playlist_main_layout, "field 'mMainLayout'", ConstraintLayout.class);
    target.ivSongCover = Utils.findRequiredViewAsType(source, R.id.img_song_cover, "field 'ivSongCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling both fields drops the fragment's references to the views.
    target.mMainLayout = null;
    target.ivSongCover = null;
  }
}
