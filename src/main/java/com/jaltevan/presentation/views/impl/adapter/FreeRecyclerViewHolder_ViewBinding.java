/*
 * Connects a FreeRecyclerViewHolder's ivAlbum and tvAlbumName to views found by id in the source
 * view, and releases them again. Construction must happen on the UI thread. unbind works once per
 * binding.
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

public class FreeRecyclerViewHolder_ViewBinding implements Unbinder {
  private FreeRecyclerViewHolder target;

  @UiThread
  public FreeRecyclerViewHolder_ViewBinding(FreeRecyclerViewHolder target, View source) {
    this.target = target;

    // Each lookup requires a view of that type under the id. The quoted field name appears in the
    // library's error when the view is missing.
    target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.imageview_album_thumbnail, "field 'ivAlbum'", ImageView.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.textview_album_name, "field 'tvAlbumName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeRecyclerViewHolder target = this.target;
    // Nulling target first makes any repeat unbind throw, instead of clearing already-cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAlbum = null;
    target.tvAlbumName = null;
  }
}
