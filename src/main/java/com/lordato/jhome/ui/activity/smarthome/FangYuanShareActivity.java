/*
 * Shows a share code for one house and lets the user copy it or request a new one. initData reads
 * the house id from the launching intent, finds the house locally, and takes the BroadLink family
 * id from the house's extend JSON. A background thread then fetches the family invite QR code and
 * hands it to the handler, which displays the QR code followed by the user's phone and the house
 * id. That is the layout the join dialog on the house list screen splits apart.
 */
package com.lordato.jhome.ui.activity.smarthome;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.result.BLFamilyInviteQrcodeGetResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.util.UserInfoUtil;

import java.util.Map;

public class FangYuanShareActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, qrCode, refresh_code, copy_code, family_manager;
    private ImageView basics_back;

    /**
     * This id comes from the blfamilyid entry of the house's extend data and is empty when that
     * entry is missing. The runnable reads it on the background thread.
     */
    private String familyId;
    private String houseId;

    /**
     * Created while the activity is being built on the main thread, so the no-argument constructor
     * ties it to the main looper. handleMessage can therefore update qrCode safely.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            Log.i("mylog", "请求结果-->" + val);
            // A null QR code shows an empty text instead of a partial code. The join parser needs
            // an 11-character phone and a 3-character houseId at the end.
            qrCode.setText(val == null ? "" : val + UserInfoUtil.getUserPhone() + houseId);
        }
    };


    /**
     * Runs the blocking SDK call off the main thread and passes the QR code to the handler under
     * the key value.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            BLFamilyInviteQrcodeGetResult result = BLFamily.getFamilyInviteQrCode(familyId);
            Log.d("aaaa", result.getMsg());
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", result.getQrcode());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_share);
        initView();
        initData();
    }

    private void initView() {
        basics_back = (ImageView) findViewById(R.id.basics_back);
        basics_back.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("房源分享");
        qrCode = (TextView) findViewById(R.id.QrCode);
        refresh_code = (TextView) findViewById(R.id.refresh_code);
        refresh_code.setOnClickListener(this);
        copy_code = (TextView) findViewById(R.id.copy_code);
        copy_code.setOnClickListener(this);
        family_manager = (TextView) findViewById(R.id.family_manager);
        family_manager.setText(UserInfoUtil.getName());
    }

    private void initData() {
        houseId = getIntent().getStringExtra("houseId");
        GetHouseSubject house = LocalFamilyManager.getInstance().getHouseByid(houseId);
        Gson gson = new Gson();
        // The extend field is parsed as a JSON object. A null or empty extend yields a null map,
        // which the next line treats as having no family id.
        Map<String, String> extendData = gson.fromJson(house.getExtend(), new TypeToken<Map<String, Object>>() {
        }.getType());
        this.familyId = extendData != null && extendData.containsKey("blfamilyid") ? extendData.get("blfamilyid") : "";
        new Thread(runnable).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                finish();
                break;
            case R.id.copy_code:
                ClipboardManager cm = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("Label", qrCode.getText().toString());
                cm.setPrimaryClip(mClipData);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.refresh_code:
                // Each tap starts a new thread. The toast appears immediately, before the new code
                // arrives.
                new Thread(runnable).start();
                Toast.makeText(this, "刷新成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
