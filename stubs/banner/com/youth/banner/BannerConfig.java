/* Stand-in for youth Banner 1.4.x (com.youth.banner), which no registry serves: a small working replacement written from the app's calls. */
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
