/* Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: a small working replacement written from the app's calls. */
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    /** The real library rewrites the density to fit a design width; here the system density is kept as it is. */
    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
