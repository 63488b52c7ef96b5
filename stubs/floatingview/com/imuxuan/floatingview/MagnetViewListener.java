/* Stand-in for FloatingView (com.imuxuan.floatingview), which no registry serves: a small working replacement written from the app's calls. */
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
