/*
 * Gives every item in a RecyclerView the same fixed margins on all four sides. Each side is read
 * once, from a dimension resource, when the decoration is built.
 */
package com.jaltevan.presentation.views.impl.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    int top = 0;
    int bottom = 0;
    int left = 0;
    int right = 0;


    public MarginItemDecoration(Context context, @DimenRes int top, @DimenRes int bottom, @DimenRes int left,
                                @DimenRes int right) {
        // A resource id of 0 marks a side as unused and leaves its margin at 0 px, since 0 is
        // never a valid resource id.
        if (0 != top) {
            this.top = context.getResources().getDimensionPixelSize(top);
        }
        if (0 != bottom) {
            this.bottom = context.getResources().getDimensionPixelSize(bottom);
        }
        if (0 != left) {
            this.left = context.getResources().getDimensionPixelSize(left);
        }
        if (0 != right) {
            this.right = context.getResources().getDimensionPixelSize(right);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call resets outRect to zero, so the four assignments below fully decide the
        // offsets.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
    }
}
