/* Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves at 2.x: a small working replacement written from the app's calls that uses the system picker. */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }
}
