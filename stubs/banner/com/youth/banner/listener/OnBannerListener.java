/* Stand-in for youth Banner 1.4.x (com.youth.banner), which no registry serves: a small working replacement written from the app's calls. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
