/*
 * Collects a name for a custom remote-control button and hands it on to the learning-and-save
 * screen. initData reads the button model and the device model from the launching intent. A tap on
 * next checks the name, stamps it onto the button model, gathers two icon resource ids and starts
 * DeviceStudyAndSaveActivity with both models, the ids and the name.
 */
package com.lordato.jhome.ui.activity.devices;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;

import java.util.ArrayList;

/**
 * 新增自定义设备 信息录入界面
 */
public class AddControlActivity extends BaseActivity implements View.OnClickListener {
    private ImageView basics_back;
    private TextView title;
    private LinearLayout next;
    private EditText name;
    /**
     * Button model received under the key DeviceStudyAndSaveActivity; it must be present, since
     * onClick calls setName and setFunction on it.
     */
    private ModuleContentDataModel readyForUpdateButton;
    private LocalDeviceModel localDeviceModel;
    /**
     * Icon resource ids sent on as btnRes: first the one from light_btns_normal_unstd_res, then
     * the one from light_btns_normal_std_res.
     */
    private ArrayList<Integer> btnRes = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_control);
        initView();
        initData();
    }

    private void initView() {
        basics_back = (ImageView) findViewById(R.id.basics_back);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("自定义遥控信息");
        next = (LinearLayout) findViewById(R.id.next);
        next.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        // LengthFilter caps the typed name at four characters, so longer pasted text is cut to its
        // first four.
        name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    /**
     * 接收传入的数据
     */
    private void initData() {
        readyForUpdateButton = (ModuleContentDataModel) getIntent().getSerializableExtra("DeviceStudyAndSaveActivity");
        localDeviceModel = (LocalDeviceModel) getIntent().getSerializableExtra("LocalDeviceModel");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                this.finish();
                break;
            case R.id.next:
                // An empty name only shows a toast and leaves the screen open; control then falls
                // through to the empty default, while the else branch ends with its own break.
                if (TextUtils.isEmpty(name.getText().toString())) {
                    Toast.makeText(this, "请输入操作名称", Toast.LENGTH_SHORT).show();
                } else {
                    int[] btnIds;
                    // getIntArray is used only to size the array; the loop then overwrites each
                    // slot with the resource id read through the TypedArray, or -1 for an entry
                    // that is not a resource.
                    btnIds = getResources().getIntArray(R.array.light_btns_normal_std_res);
                    TypedArray res = getResources().obtainTypedArray(R.array.light_btns_normal_std_res);
                    for (int i = 0; i < btnIds.length; i++) {
                        btnIds[i] = res.getResourceId(i, -1);
                    }
                    // recycle must follow the last getResourceId call, since the TypedArray may
                    // not be read after it is returned.
                    res.recycle();


                    int[] unStubtnIds;
                    unStubtnIds = getResources().getIntArray(R.array.light_btns_normal_unstd_res);
                    TypedArray res2 = getResources().obtainTypedArray(R.array.light_btns_normal_unstd_res);
                    for (int i = 0; i < unStubtnIds.length; i++) {
                        unStubtnIds[i] = res2.getResourceId(i, -1);
                    }
                    res2.recycle();
                    // Only the first entry of each array is used, so each array must hold at least
                    // one item.
                    btnRes.add(unStubtnIds[0]);
                    btnRes.add(btnIds[0]);
                    readyForUpdateButton.setName(name.getText().toString());
                    readyForUpdateButton.setFunction(name.getText().toString());
                    Intent intent = new Intent(this, DeviceStudyAndSaveActivity.class);
                    intent.putExtra("DeviceStudyAndSaveActivity", readyForUpdateButton);
                    intent.putExtra("LocalDeviceModel", localDeviceModel);
                    intent.putIntegerArrayListExtra("btnRes", btnRes);
                    intent.putExtra("btnString", name.getText().toString());
                    startActivity(intent);
                    break;
                }
                default:
        }
    }
}
