/*
 * Gets one fix of the device's location from the AMap client, shows the address and lets the user
 * edit it before confirming. init builds the client, its listener and a single-shot option.
 * initViews starts the first fix, and tapping the location label starts another. The listener
 * copies a good fix into one shared Location object. The confirm button broadcasts that object
 * with the edited address and closes; onDestroy releases the client.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Location;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

/*店铺位置: 定位当前位置，可修改地址文字*/
public class LocationActivity extends BaseActivity {
    private AMapLocationClient locationClient;
    /**
     * Filled in by each successful fix. If the user confirms before any fix succeeds, the typed
     * address goes out with coordinates this screen never set.
     */
    private final Location location = new Location();

    @Override
    protected int setContentView() {
        return R.layout.activity_location;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A fix can arrive after the activity is destroyed; its views are not touched
                // then.
                if (isDestroyed()) {
                    return;
                }
                TextView tv = findViewById(R.id.tv_location);
                // A null result or a non-zero error code counts as a failed fix. Fields from any
                // earlier fix are kept, and the user is asked to type the address.
                if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                    tv.setText("定位失败，请手动输入地址");
                    return;
                }
                location.longitude = String.valueOf(aMapLocation.getLongitude());
                location.latitude = String.valueOf(aMapLocation.getLatitude());
                location.country = aMapLocation.getCountry();
                location.province = aMapLocation.getProvince();
                location.city = aMapLocation.getCity();
                location.cityCode = aMapLocation.getCityCode();
                location.district = aMapLocation.getDistrict();
                location.addressCode = aMapLocation.getAdCode();
                location.street = aMapLocation.getStreet();
                location.number = aMapLocation.getStreetNum();
                location.aOIName = aMapLocation.getAoiName();
                location.pOIName = aMapLocation.getPoiName();
                location.address = aMapLocation.getAddress();
                // The address fills both the label and the editable box, which is the starting
                // text the user can change.
                tv.setText(location.address);
                ((EditText) findViewById(R.id.et_address)).setText(location.address);
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Each startLocation call yields one fix, so a retry must call it again. Address lookup is
        // enabled so getAddress and the other address getters are filled.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_btn).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        // Depends on init having created the client first.
        locationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_location://重新定位
                ((TextView) v).setText("定位中...");
                locationClient.startLocation();
                break;
            case R.id.tv_btn:
                // The typed text replaces the fix's address, so manual edits win over the located
                // one.
                String address = ((EditText) findViewById(R.id.et_address)).getText().toString().trim();
                if (StringUtils.isEmpty(address)) {
                    ToastUtils.showShort("请输入店铺位置");
                    return;
                }
                location.address = address;
                // The address and coordinates go out as separate extras and also inside the
                // Location object, under the SetBasicInfoActivity.Location action.
                Intent intent = new Intent(SetBasicInfoActivity.Location);
                intent.putExtra("data", address);
                intent.putExtra("longitude", location.longitude);
                intent.putExtra("latitude", location.latitude);
                intent.putExtra("locationBean", location);
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.onDestroy();
    }
}
