/*
 * Three callbacks re-check the same conditions: resume, the user-visible hint and a hidden change.
 * The first check that finds them all true runs lazyLoad() and sets the flag, so later checks do
 * nothing.
 */
package com.ixdenix.android.business.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/** A BaseFragment whose lazyLoad() runs once, the first time the page is visible after initViews(). */
public abstract class LazyloadFragment<P extends BasePresenter> extends BaseFragment<P> {
    private boolean loaded;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset for every new view, so a recreated view triggers one more load.
        loaded = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract void lazyLoad();

    private void tryLazyLoad() {
        // view != null excludes the time before onCreateView. isHidden covers fragments hidden by
        // a transaction, as in BaseFragmentActivity.changeFragment, and getUserVisibleHint covers
        // paging adapters that set the hint.
        if (!loaded && view != null && isResumed() && !isHidden() && getUserVisibleHint()) {
            loaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }
}
