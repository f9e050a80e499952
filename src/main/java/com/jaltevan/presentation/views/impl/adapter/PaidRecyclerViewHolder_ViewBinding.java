/*
 * Assigns the album tile's image view and name view to a PaidRecyclerViewHolder by id, and clears
 * them again on unbind.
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

public class PaidRecyclerViewHolder_ViewBinding implements Unbinder {
  private PaidRecyclerViewHolder target;

  @UiThread
  public PaidRecyclerViewHolder_ViewBinding(PaidRecyclerViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the layout lacks that id or the view
    // has a different type.
    target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.imageview_album_thumbnail, "field 'ivAlbum'", ImageView.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.textview_album_name, "field 'tvAlbumName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaidRecyclerViewHolder target = this.target;
    // Clearing target before the fields means a second unbind finds null and throws, instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAlbum = null;
    target.tvAlbumName = null;
  }
}
