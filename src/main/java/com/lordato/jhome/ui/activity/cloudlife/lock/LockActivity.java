/*
 * Screen that, on creation, sets up its layout, title bar and back arrow, then asks the cloud API
 * for the device list and keeps the first device returned in mDevice. The options menu depends on
 * that field: the record item searches every locally stored family device for one whose serial
 * equals mDevice's did and opens LockRecordActivity with it. The nickname item opens a text-entry
 * dialog whose result is only toasted. Because the device list arrives asynchronously, choosing
 * the record item before the response lands finds no match and does nothing.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.cloud.ObroriaDevice;
import com.obroria.openapi.cloud.websocket.ApiException;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;
import com.obroria.openapi.cloud.websocket.bean.response.GetDevicesResponse;
import com.obroria.openapi.cloud.websocket.callback.SubscriberListener2;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.CustomBaseDialog;
import com.lordato.jhome.util.LogUtil;

import java.util.List;

public class LockActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar toolbar;
    private TextView tvLockInfo;
    private ImageView lockImage;
    private TextView lockElectricity;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * First device of the cloud device list; it stays null while the request is pending, when it
     * fails, or when the list is empty, and a null here makes the record menu item do nothing.
     */
    private ObroriaDevice mDevice;
    private TextView lockState;
    private ImageView lockMenu;
    private ImageView lockTop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.intelligence_back);
        tvTitle = (TextView) findViewById(R.id.basic_title);
        toolbar = (Toolbar) findViewById(R.id.lock_toolbar);

        tvTitle.setText("门锁");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvLockInfo = (TextView) findViewById(R.id.tv_lock_info);
        lockImage = (ImageView) findViewById(R.id.lock_image);
        lockElectricity = (TextView) findViewById(R.id.lock_electricity);
        lockState = (TextView) findViewById(R.id.lock_state);
        lockMenu = (ImageView) findViewById(R.id.lock_menu);
        lockTop = (ImageView)findViewById(R.id.lock_top);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The result arrives through the listener rather than as a return value; only onSuccess
        // changes state, and the fail and error callbacks leave mDevice as it was.
        ObroriaSDK.getInstance().getCloudAPI().reqDeviceList(new SubscriberListener2<GetDevicesResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(GetDevicesResponse getDevicesResponse) {
                // Only index 0 is kept, so with several devices the rest are ignored, e.g. a
                // response of [A, B] leaves mDevice = A; an empty list leaves mDevice unchanged.
                if (!getDevicesResponse.getDevices().isEmpty()) {
                    mDevice = getDevicesResponse.getDevices().get(0);
                }
                LogUtil.e("数据加载成功！");
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
            }

            @Override
            public void onError(ApiException e) {
            }
        }, LockActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lock_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lock_record: {
                Intent intentRecord = new Intent(LockActivity.this, LockRecordActivity.class);
                // LockRecordActivity reads the lock's device of the home (serial = did) as "loclDevice".
                for (List<LocalDeviceModel> models : LocalFamilyManager.getInstance().getAllLocalDeviceModels().values()) {
                    for (LocalDeviceModel model : models) {
                        // A null mDevice simply never matches; if several local models share the
                        // serial, the last one visited wins because putExtra overwrites the same
                        // key.
                        if (mDevice != null && mDevice.getDid().equals(model.getEq_serial())) {
                            intentRecord.putExtra("loclDevice", model);
                        }
                    }
                }
                // Without a matching model the intent is dropped silently, so the record screen is
                // never started without its extra.
                if (intentRecord.hasExtra("loclDevice")) {
                    startActivity(intentRecord);
                }
                break;
            }
            case R.id.update_nick: {
                CustomBaseDialog mCustomBaseDialog = new CustomBaseDialog(LockActivity.this);
                // With both flags off, back and outside taps cannot close the dialog, only its own
                // controls.
                mCustomBaseDialog.setCancelable(false);
                mCustomBaseDialog.setCanceledOnTouchOutside(false);
                mCustomBaseDialog.setTextEd(new CustomBaseDialog.GetText() {
                    @Override
                    public void setEdText(String mString) {
                        // Entered text is only shown as a toast; nothing is sent to the device or
                        // stored.
                        toast(mString);
                    }
                });
                mCustomBaseDialog.show();
                break;
            }
            default:
        }
        // Returns true for every item, including unknown IDs, so the system treats each selection
        // as consumed.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
        }
    }

}
