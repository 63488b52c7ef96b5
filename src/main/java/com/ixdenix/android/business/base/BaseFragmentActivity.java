/*
 * Tab container activity. changeFragment shows one of the subclass's fragments in the
 * getFrameContent() container and hides the rest, adding each fragment only the first time it is
 * selected. init() gets an empty body here, so subclasses need not implement it.
 */
package com.ixdenix.android.business.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseFragmentActivity<P extends BasePresenter> extends BaseActivity<P> {
    private Fragment[] fragments;

    public abstract int getFrameContent();

    public abstract BaseFragment[] getFragments();

    @Override
    protected void init() {
    }

    public void changeFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        // Built once. The array comes from getFragments(), and any fragment the FragmentManager
        // already holds under tag tabN, for example after recreation, replaces the fresh instance
        // so the same tab is not added twice.
        if (fragments == null) {
            fragments = getFragments();
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = fm.findFragmentByTag("tab" + i);
                if (restored != null) {
                    fragments[i] = restored;
                }
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        // index must be from 0 to fragments.length - 1. With three tabs and index 1, tabs 0 and 2
        // are hidden if added, and tab 1 is shown if added or else added under tag tab1.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(getFrameContent(), fragments[index], "tab" + index);
        }
        // Commits synchronously, so isAdded() is already true on the next call, and does not throw
        // if state was already saved.
        ft.commitNowAllowingStateLoss();
    }
}
