/*
 * Scans a QR code with the camera, takes a participateId and a checkCode out of it, and opens the
 * winning-detail screen with both values. The camera runs from onStart to onStop. onStart calls
 * startScan, which either starts the camera and spotting or asks for the camera permission.
 * EasyPermissions calls startScan again once that permission is granted. Results come back through
 * the QRCodeView.Delegate methods, which are wired up in initViews.
 */
package com.ixdenix.android.business.mvp.view;

import android.Manifest;
import android.content.Intent;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.activity.WinningDetailActivity;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/*扫描中奖码*/
public class QRCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final int RC_CAMERA = 125;
    private ZXingView zxingView;

    @Override
    protected int setContentView() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initViews() {
        zxingView = findViewById(R.id.zxingview);
        // Must be set before startScan runs, or decoded results would not reach
        // onScanQRCodeSuccess.
        zxingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startScan();
    }

    @Override
    protected void onStop() {
        // Releases the camera while the screen is hidden; onStart opens it again through
        // startScan.
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zxingView.onDestroy();
        super.onDestroy();
    }

    @AfterPermissionGranted(RC_CAMERA)
    public void startScan() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            zxingView.startCamera();
            zxingView.startSpotAndShowRect();
        } else {
            EasyPermissions.requestPermissions(this, "扫码需要相机权限", RC_CAMERA, Manifest.permission.CAMERA);
        }
    }

    /**
     * 中奖码内容: {"participateId":..,"checkCode":..} 或 ...?participateId=..&checkCode=..
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        String participateId = null;
        String checkCode = null;
        if (result != null) {
            try {
                // The JSON form is tried first; optString returns "" for a missing key, and the
                // emptiness check below rejects that.
                JSONObject o = new JSONObject(result);
                participateId = o.optString("participateId");
                checkCode = o.optString("checkCode");
            } catch (JSONException e) {
                // Any text that is not a JSON object is read as a query string: the part after the
                // first '?' is split on '&'. With no '?', indexOf gives -1 and the whole string is
                // used. For "x?participateId=7&checkCode=ab" this yields "7" and "ab".
                for (String kv : result.substring(result.indexOf('?') + 1).split("&")) {
                    // The limit of 2 keeps any further '=' inside the value.
                    String[] p = kv.split("=", 2);
                    if (p.length == 2 && p[0].equals("participateId")) participateId = p[1];
                    if (p.length == 2 && p[0].equals("checkCode")) checkCode = p[1];
                }
            }
        }
        // If either value is missing or empty, the user stays on the scanner and spotting resumes
        // after 1500 ms.
        if (StringUtils.isEmpty(participateId) || StringUtils.isEmpty(checkCode)) {
            ToastUtils.showShort("无效的中奖码");
            zxingView.startSpotDelay(1500);
            return;
        }
        Intent intent = new Intent(this, WinningDetailActivity.class);
        // The detail screen gets status flag 1 together with the two scanned values.
        intent.putExtra("winning_status_flag", 1);
        intent.putExtra("participateId", participateId);
        intent.putExtra("checkCode", checkCode);
        startActivity(intent);
        // Closing the scanner means Back from the detail screen does not return to it.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showShort("打开相机出错");
    }
}
