/*
 * Binds MyPlaylistsFragment's toolbar, playlist RecyclerView and empty-state TextView from its
 * inflated layout, and clears them again on unbind. Each view is looked up by id and expected type
 * when the binding is constructed. unbind may run only once, because it nulls target and a second
 * call throws.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevan.R;

public class MyPlaylistsFragment_ViewBinding implements Unbinder {
  private MyPlaylistsFragment target;

  @UiThread
  public MyPlaylistsFragment_ViewBinding(MyPlaylistsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field name appears in the message.
    target.recyclerViewPlaylists = Utils.findRequiredViewAsType(source, R.id.recyclerview_my_playlists, "field 'recyclerViewPlaylists'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.textview_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPlaylistsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewPlaylists = null;
    target.mToolbar = null;
    target.tvNoData = null;
  }
}
