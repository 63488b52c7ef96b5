/* Stand-in for HTextView base (com.hanks.htextview.base), which no registry serves: a small working replacement written from the app's calls. */
package com.hanks.htextview.base;

public interface AnimationListener {
    void onAnimationEnd(HTextView hTextView);
}
