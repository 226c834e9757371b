/*
 * Lets the user register a floor-heating device with the server. The launching intent supplies the
 * serial and an isConfigured flag, and it may also supply a name and a room. Confirm first checks
 * that the serial is exactly 12 characters and that a password was entered. With the flag set, the
 * user must also give a nickname and pick a room in a dialog, and both values are checked against
 * the local family data first. Without it, the intent's deviceName and roomId are used. In both
 * cases addFloorHeatingToPhp sends the request and returns to MainActivity on success.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.JhomeUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class FloorHeatingAddConfigureActivity extends BaseActivity {


    private TextView tvConfirm;
    private EditText etSerialPwd;
    private String serial;
    private EditText etSerialNick;
    private EditText etSerial;
    private String kClose;
    /**
     * kClose, tempCur and tempSet come from the intent and are only forwarded as result extras by
     * bindIntelligent.
     */
    private String tempCur;
    private String tempSet;
    private WaitDialog mWaitDialog;
    /**
     * Chooses the confirm path: true means a nickname and room must be chosen here, false means
     * the intent's name and room are sent as they are.
     */
    private boolean isAddConfigured = false;
    /**
     * Starts as the intent extra and is overwritten by the room picker; addFloorHeatingToPhp reads
     * this field, not the input box.
     */
    private String deviceName;
    private String roomId;
    private TextView tvAddCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floorheating_add_configure);

        initView();
    }

    private void initView() {
        // Read before the click listener and the visibility check below, both of which depend on
        // it.
        isAddConfigured = getIntent().getBooleanExtra("isConfigured", false);
        // The wait dialog cannot be cancelled, so it stays up until a callback dismisses it, and
        // both onNext and onError do that.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在加载数据,请稍等");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        serial = getIntent().getStringExtra("serial");
        kClose = getIntent().getStringExtra("k_close");
        tempCur = getIntent().getStringExtra("temp_cur");
        tempSet = getIntent().getStringExtra("temp_set");
        deviceName = getIntent().getStringExtra("deviceName");
        roomId = getIntent().getStringExtra("roomId");

        etSerial = (EditText) findViewById(R.id.et_add_number);
        etSerialPwd = (EditText) findViewById(R.id.et_add_pw);
        etSerialNick = (EditText) findViewById(R.id.et_add_nick);


        tvConfirm = (TextView) findViewById(R.id.et_add_confirm);

        tvAddCancel = (TextView) findViewById(R.id.tv_add_cancel);

        if (serial != null) {
            etSerial.setText(serial);
        }

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked, not the characters: "ABC" fails, while any 12
                // characters pass.
                if (etSerial.getText() == null || "".equals(etSerial.getText().toString()) || etSerial.getText().toString().length() != 12) {
                    Toast.makeText(FloorHeatingAddConfigureActivity.this, "请输入正确的设备序列号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etSerialPwd.getText() == null || "".equals(etSerialPwd.getText().toString())) {
                    Toast.makeText(FloorHeatingAddConfigureActivity.this, "请输入设备密码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isAddConfigured) {

                    // The text is trimmed, so a nickname made only of spaces counts as empty.
                    if (!TextUtils.isEmpty(etSerialNick.getText().toString().trim())) {
                        chioceRoom();
                    } else {
                        toast("请输入设备昵称！");
                    }
                } else {
                    // Here deviceName and roomId are exactly what the intent carried, and may be
                    // null if those extras were absent.
                    addFloorHeatingToPhp();
                }
            }
        });
        // The nickname box is made visible only in configured mode; otherwise it keeps the
        // visibility set in the layout.
        if (isAddConfigured) {
            etSerialNick.setVisibility(View.VISIBLE);
        }

        tvAddCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private void chioceRoom() {

        // getRoomName keeps the list order, so a dialog position maps directly to the same index
        // in roomInfoList.
        final List<LocalRoomInfo> roomInfoList = LocalFamilyManager.getInstance().getRoomInfoList();
        String[] roomName = getRoomName(roomInfoList);
        final NormalListDialog dialog = new NormalListDialog(this, roomName);
        dialog.title("选择一个房间")
                .heightScale(0.5f);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalRoomInfo roomInfo = roomInfoList.get(position);
                // The fields are set before the duplicate check because addFloorHeatingToPhp reads
                // them rather than taking parameters.
                deviceName = etSerialNick.getText().toString().trim();
                roomId = roomInfo.getRoom_id();
                if (LocalFamilyManager.getInstance().checkRoomExistDeviceName(roomInfo.getRoom_id(), deviceName)) {
                    // The dialog stays open on a clash, so the user can pick another room or go
                    // back and change the nickname.
                    toast("当前房间下存在同名设备，请更换房间或昵称！");
                } else {
                    addFloorHeatingToPhp();
                    dialog.dismiss();
                }

            }
        });
        dialog.show();
    }

    /**
     * Builds the dialog labels in list order; an empty room list gives an empty array and a dialog
     * with no items.
     */
    private String[] getRoomName(List<LocalRoomInfo> roomInfoList) {
        String[] list = new String[roomInfoList.size()];
        for (int i = 0; i < roomInfoList.size(); i++) {
            list[i] = roomInfoList.get(i).getRoom_name();
        }
        return list;
    }


    @Deprecated
    private void bindIntelligent() {

        mWaitDialog.show();
        HttpMethods.getInstance().bindIntelligent(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(FloorHeatingAddConfigureActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();

                // Reuses the launching intent, so its original extras go back to the caller
                // together with the entered values.
                Intent intent = getIntent();
                intent.putExtra("serial", etSerial.getText().toString());
                intent.putExtra("pwd", etSerialPwd.getText().toString());
                intent.putExtra("nick", etSerialNick.getText().toString());

                intent.putExtra("k_close", kClose);
                intent.putExtra("temp_cur", tempCur);
                intent.putExtra("temp_set", tempSet);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                JhomeUtil.showError(FloorHeatingAddConfigureActivity.this, e.getMessage());
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {

            }
        }, "2", etSerial.getText().toString(), etSerialPwd.getText().toString(), etSerialNick.getText().toString(), getString(R.string.dinuan_device_type));
    }

    private void addFloorHeatingToPhp() {

        mWaitDialog.show();

        // The serial, password, type string, deviceName, floor-heating label and roomId go into
        // the request; the other arguments are fixed values. The response object is not read:
        // success only dismisses the dialog, shows a toast and navigates.
        HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(new DisposableObserver<AddOrUpdateDeviceSubject>() {
            @Override
            public void onNext(AddOrUpdateDeviceSubject o) {

                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                toast("添加成功！");
                // This activity is not finished here; FLAG_ACTIVITY_CLEAR_TOP removes the
                // activities above MainActivity when MainActivity is already in the task.
                launchMain();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog closes and the form stays filled in, so the user can press
                // confirm again.
                JhomeUtil.showError(FloorHeatingAddConfigureActivity.this, e.getMessage());
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {

            }
        }, "2", etSerial.getText().toString(), null, "", etSerialPwd.getText().toString(), getString(R.string.dinuan_device_type), deviceName, getString(R.string.floor_heating), "0", roomId, null);

    }

    private void launchMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
