/*
 * Base screen for the app's activities. onCreate sets the subclass layout, builds and attaches the
 * subclass presenter, then runs init() and initViews() in that order; onDestroy detaches the
 * presenter again. A static counter shared by every instance counts started screens, and sends one
 * app-local broadcast when the first starts and another when the last stops. Each instance also
 * records itself as the current activity, attaches the floating view while started, and offers
 * navigation helpers, an exit confirmation and a lazily built loading dialog.
 */
package com.ixdenix.android.business.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.imuxuan.floatingview.FloatingView;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.MyActivityManager;
import com.ixdenix.android.business.view.LoadingDialog;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView, View.OnClickListener {
    protected P mPresenter;
    protected LoadingDialog loadingDialog;
    /**
     * Number of started BaseActivity instances in the process; static so every subclass shares it,
     * and only changed from lifecycle callbacks on the main thread.
     */
    private static int startedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().setCurrentActivity(this);
        // The layout is set first so the content exists before the presenter, init() and
        // initViews() run.
        setContentView(setContentView());
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // Attached before init() so setup code can already call presenter methods that reach
            // back to this view; a subclass returning null simply has no presenter.
            mPresenter.attachView(this);
        }
        init();
        initViews();
    }

    protected abstract int setContentView();

    protected abstract P createPresenter();

    protected abstract void init();

    protected abstract void initViews();

    @Override
    protected void onStart() {
        super.onStart();
        FloatingView.get().attach(this);
        // Post-increment tests the old value, so only the 0 to 1 step broadcasts. When screen A
        // opens screen B, B's onStart raises the count from 1 to 2 before A's onStop lowers it
        // back to 1, so moving between screens sends nothing.
        if (startedCount++ == 0) {
            // setPackage limits delivery to receivers inside this app.
            sendBroadcast(new Intent(MainActivity.Start_activeTime).setPackage(getPackageName()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingView.get().detach(this);
        // Pre-decrement tests the new value: only the stop that takes the count from 1 to 0,
        // leaving no screen started, sends this broadcast.
        if (--startedCount == 0) {
            sendBroadcast(new Intent(MainActivity.Send_activeTime).setPackage(getPackageName()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume because another screen may have registered itself as current while
        // this one was covered.
        MyActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Only the view with id back is handled here; subclasses that listen to other views
        // override this method.
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    public void skipActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void skipActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle just starts the target with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void skipActivityByFinish(Class<?> cls) {
        // The target is started before this screen finishes, so this screen leaves the back stack
        // once the new one is launched.
        skipActivity(cls);
        finish();
    }

    /**
     * Confirming finishes this screen; the negative button has no listener, so it only closes the
     * dialog.
     */
    public void showExitDiaLog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> finish())
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void showLoadingDialog() {
        // Built on first use and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Skips a dialog that is already showing, and any activity that is finishing or destroyed,
        // because a dialog needs a live window to attach to.
        if (!loadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never built, is not showing, or the activity is already
        // destroyed.
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions with this activity as receiver, which routes it to
        // the subclass's permission callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
