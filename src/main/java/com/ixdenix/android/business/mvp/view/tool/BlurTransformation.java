package com.ixdenix.android.business.mvp.view.tool;

/** Glide blur, handed on to glide-transformations. */
public class BlurTransformation extends jp.wasabeef.glide.transformations.BlurTransformation {

    public BlurTransformation(int radius, int sampling) {
        super(radius, sampling);
    }
}
