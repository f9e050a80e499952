/*
 * Binds a SearchAlbumSongFragment to views inside a layout root using ButterKnife. The constructor
 * looks up eight views by resource id and stores them in the fragment's fields. Later, unbind
 * nulls those same fields. The constructor must run before unbind, and unbind may run only once
 * for each binding.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevan.R;

public class SearchAlbumSongFragment_ViewBinding implements Unbinder {
  private SearchAlbumSongFragment target;

  @UiThread
  public SearchAlbumSongFragment_ViewBinding(SearchAlbumSongFragment target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is of another type. The
    // quoted field name goes into that error message.
    target.mAlbumsRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recy_searchedalbums, "field 'mAlbumsRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.editSearchSong = Utils.findRequiredViewAsType(source, R.id.id_edtSearchText, "field 'editSearchSong'", EditText.class);
    target.id_TableLayout_Song = Utils.findRequiredViewAsType(source, R.id.id_TableLayout_Song, "field 'id_TableLayout_Song'", TableLayout.class);
    target.id_rel_progress = Utils.findRequiredViewAsType(source, R.id.id_rel_progress, "field 'id_rel_progress'", RelativeLayout.class);
    target.img_search = Utils.findRequiredViewAsType(source, R.id.id_img_search, "field 'img_search'", ImageView.class);
    target.txtAlbum = Utils.findRequiredViewAsType(source, R.id.id_txtAlbum, "field 'txtAlbum'", TextView.class);
    target.txtSong = Utils.findRequiredViewAsType(source, R.id.id_txtSong, "field 'txtSong'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAlbumSongFragment target = this.target;
    // A second call finds target already null and throws here, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the binding stops holding the
    // fragment.
    this.target = null;

    target.mAlbumsRecyclerView = null;
    target.mToolbar = null;
    target.editSearchSong = null;
    target.id_TableLayout_Song = null;
    target.id_rel_progress = null;
    target.img_search = null;
    target.txtAlbum = null;
    target.txtSong = null;
  }
}
