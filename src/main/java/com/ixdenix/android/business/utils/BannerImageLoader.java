/*
 * Loads each banner image with Glide into the ImageView the banner library supplies, showing the
 * default image while loading and again if the load fails; the path object is passed to Glide
 * unchanged.
 */
package com.ixdenix.android.business.utils;

import android.content.Context;
import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).apply(new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img)).into(imageView);
    }
}
