/*
 * Sets a RelativeLayout's height to a fixed value as an animation.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class Animations extends Animation {
    private int newHeight;
    private RelativeLayout rill;

    public Animations(int h, RelativeLayout rel) {
        newHeight = h;
        rill = rel;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime is ignored, so the height jumps to newHeight on the first frame and is
        // set again on every frame until the animation ends.
        rill.getLayoutParams().height = newHeight;
        rill.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
