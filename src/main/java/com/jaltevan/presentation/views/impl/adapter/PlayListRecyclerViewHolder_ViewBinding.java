/*
 * Assigns the playlist row's menu icon to a PlayListRecyclerViewHolder by id and clears it on
 * unbind; the holder finds the row's other views itself.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevan.R;

public class PlayListRecyclerViewHolder_ViewBinding implements Unbinder {
  private PlayListRecyclerViewHolder target;

  @UiThread
  public PlayListRecyclerViewHolder_ViewBinding(PlayListRecyclerViewHolder target, View source) {
    this.target = target;

    target.ivAudioMenu = Utils.findRequiredViewAsType(source, R.id.imageview_audio_menu, "field 'ivAudioMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListRecyclerViewHolder target = this.target;
    // Clearing target first makes a second unbind throw rather than clear the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAudioMenu = null;
  }
}
