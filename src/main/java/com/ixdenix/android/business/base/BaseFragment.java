/*
 * Base page for fragments, in the same pattern as BaseActivity. onCreateView inflates the subclass
 * layout, creates the presenter once per fragment instance, attaches it, then runs init() and
 * initViews(). The host context is saved in onAttach, along with a typed reference when the host
 * is a BaseActivity. Loading-dialog calls go to the host activity, so all pages of one screen
 * share its single dialog.
 */
package com.ixdenix.android.business.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView, View.OnClickListener {
    protected View view;
    protected Context mContext;
    protected BaseActivity mBaseActivity;
    protected P mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof BaseActivity) {
            // Stays null when the host is another kind of activity, so subclasses must check it
            // before use.
            mBaseActivity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        // onCreateView can run again on the same instance after its view is destroyed; the
        // existing presenter is then kept and only re-attached.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        init();
        initViews();
        return view;
    }

    protected abstract int setContentView();

    protected abstract P createPresenter();

    protected abstract void init();

    protected abstract void initViews();

    /**
     * Empty default; subclasses that use this fragment as a click listener override it.
     */
    @Override
    public void onClick(View v) {
    }

    public void skipActivity(Class<?> cls) {
        // Uses the context saved in onAttach, so call it only while the fragment is attached.
        startActivity(new Intent(mContext, cls));
    }

    public void skipActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void showLoadingDialog() {
        Activity activity = getActivity();
        // getActivity() returns null once the fragment is detached, and null fails instanceof, so
        // the call then does nothing.
        if (activity instanceof IBaseView) {
            ((IBaseView) activity).showLoadingDialog();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        Activity activity = getActivity();
        if (activity instanceof IBaseView) {
            ((IBaseView) activity).dismissLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached in onDestroy rather than when the view is destroyed, so the presenter stays
        // attached across view recreation.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
