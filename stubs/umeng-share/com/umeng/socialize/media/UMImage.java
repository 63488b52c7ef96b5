/* Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: there is no sharing service here. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Keeps the image it is given (a bitmap, a resource id or a URL). */
public class UMImage extends BaseMediaObject {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private Bitmap bitmap;
    private int resId;
    private String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
