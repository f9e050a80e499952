/*
 * Connects a MyPlaylistsViewHolder's tvPlaylistName and menu_myplaylist to views found by id in
 * the source view, and later releases them. The constructor fills both fields. unbind clears them
 * and succeeds only once for each binding object.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevan.R;

public class MyPlaylistsViewHolder_ViewBinding implements Unbinder {
  private MyPlaylistsViewHolder target;

  @UiThread
  public MyPlaylistsViewHolder_ViewBinding(MyPlaylistsViewHolder target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, under either id makes the lookup fail, and the
    // error names the quoted field.
    target.tvPlaylistName = Utils.findRequiredViewAsType(source, R.id.textview_playlist_name, "field 'tvPlaylistName'", TextView.class);
    target.menu_myplaylist = Utils.findRequiredViewAsType(source, R.id.imageview_myplaylistaudio_menu, "field 'menu_myplaylist'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPlaylistsViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than repeat the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlaylistName = null;
    target.menu_myplaylist = null;
  }
}
