/* Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves at 2.x: a small working replacement written from the app's calls that uses the system picker. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
}
