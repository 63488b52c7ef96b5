package com.ixdenix.android.business.base;

public class BasePresenter<V extends IBaseView> {
    protected V mView;

    /** Unchecked on purpose: some screens create a presenter whose view interface they do not implement. */
    @SuppressWarnings("unchecked")
    public void attachView(IBaseView view) {
        mView = (V) view;
    }

    public void detachView() {
        mView = null;
    }
}
