/*
 * Binds HomeFragment's view fields and its two click handlers to views found in source. unbind
 * later clears all of them. The constructor fills the target's fields and attaches debounced click
 * listeners to the two outer RelativeLayouts. The binding keeps the target and those two views so
 * unbind can null the fields and detach the listeners. unbind may be called only once per binding.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevan.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View view7f0901b3;

  private View view7f0901b4;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the view id is missing from source or has a different type.
    target.mFreeAudioRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_free_audio, "field 'mFreeAudioRecyclerView'", RecyclerView.class);
    target.mPaidAudioRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_paid_audio, "field 'mPaidAudioRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_outer_free_audio, "field 'rlOuterFreeAudio' and method 'onFreeAlbumClickEvent'");
    target.rlOuterFreeAudio = Utils.castView(view, R.id.rl_outer_free_audio, "field 'rlOuterFreeAudio'", RelativeLayout.class);
    // Kept so unbind can remove the click listener from this view.
    view7f0901b3 = view;
    // Debouncing drops clicks that arrive too close together before forwarding to
    // onFreeAlbumClickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFreeAlbumClickEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_outer_paid_audio, "field 'rlOuterPaidAudio' and method 'onPaidAlbumClickEvent'");
    target.rlOuterPaidAudio = Utils.castView(view, R.id.rl_outer_paid_audio, "field 'rlOuterPaidAudio'", RelativeLayout.class);
    view7f0901b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaidAlbumClickEvent();
      }
    });
    target.txtMore = Utils.findRequiredViewAsType(source, R.id.id_txt_more, "field 'txtMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFreeAudioRecyclerView = null;
    target.mPaidAudioRecyclerView = null;
    target.rlOuterFreeAudio = null;
    target.rlOuterPaidAudio = null;
    target.txtMore = null;

    // Detaching the listeners drops their references to the fragment held by the views.
    view7f0901b3.setOnClickListener(null);
    view7f0901b3 = null;
    view7f0901b4.setOnClickListener(null);
    view7f0901b4 = null;
  }
}
