/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a small working replacement written from the app's calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    // The library passes PositionData; here the indicator reads the laid-out title views directly.
    void onPositionDataProvide(List<View> titleViews);
}
