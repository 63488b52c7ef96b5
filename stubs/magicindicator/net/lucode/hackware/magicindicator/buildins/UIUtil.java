/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a small working replacement written from the app's calls. */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
