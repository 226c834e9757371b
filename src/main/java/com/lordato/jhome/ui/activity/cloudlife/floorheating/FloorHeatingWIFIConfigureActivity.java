/*
 * Runs Wi-Fi provisioning for a floor heater and then waits for the device to report itself.
 * Confirm passes the phone's SSID, BSSID and the typed password to an EsptouchTask on an
 * AsyncTask. When that task succeeds, a background thread opens a UDP server and posts every
 * packet it receives to the main-thread handler as message 2. The handler cuts fixed-width fields
 * out of the packet text and skips serials that are already known. For a new serial it stops the
 * socket and the loop, then opens the add-configure screen, whose RESULT_OK is passed back to this
 * screen's caller. Connectivity broadcasts refresh the SSID label, and cancel, back and onDestroy
 * stop the task, the socket and the loop through the shared isWhile flag.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.lordato.jhome.util.WifiUtil;
import com.lordato.jhome.wificonfigure.EsptouchTask;
import com.lordato.jhome.wificonfigure.IEsptouchListener;
import com.lordato.jhome.wificonfigure.IEsptouchResult;
import com.lordato.jhome.wificonfigure.IEsptouchTask;
import com.lordato.jhome.wificonfigure.udp.UDPSocketServer;

import java.io.UnsupportedEncodingException;
import java.util.List;

//地暖WIFI配网
public class FloorHeatingWIFIConfigureActivity extends BaseActivity implements View.OnClickListener ,OnPermission{
    private TextView tvCancel;
    private TextView tvWifiName;
    private TextView tvConfirm;
    private EditText etWifiPw;
    private LinearLayout llWiFiInfo;
    private LinearLayout llWiFiProgress;
    private TextView tvWifiTips;
    private WifiUtil wifi;
    /**
     * Assigned on the AsyncTask's background thread and interrupted from the UI thread; it stays
     * null until Confirm has been pressed once.
     */
    private IEsptouchTask mEsptouchTask;
    /**
     * Created inside the receive thread, so it is still null until that thread runs; cancel and
     * back check for null before closing it.
     */
    private UDPSocketServer mSocketServer;
    /**
     * Serial of the device that was accepted, taken from the "sn" field of its packet.
     */
    private String wifiCon;
    /**
     * This and the next two hold packet fields with commas removed; they are sent as extras to the
     * add-configure screen.
     */
    private String kClose;
    private String tempSet;
    private String tempCur;
    private NormalDialog dialog;
    private WifiBroadcastReceiver mWifiBroadcastReceiver;
    private String deviceName;
    private String roomId;
    /**
     * Keeps the receive loop running. It is set true inside the thread, and it is cleared by the
     * handler on a new device, by cancel, by back and by onDestroy.
     */
    private boolean isWhile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floorheating_wifi_configure);

        initView();
    }

    private void initView() {
        deviceName = getIntent().getStringExtra("deviceName");
        roomId = getIntent().getStringExtra("roomId");

        wifi = new WifiUtil(this);
        tvCancel = (TextView) findViewById(R.id.cancel);
        tvWifiName = (TextView) findViewById(R.id.wifi_name);
        tvConfirm = (TextView) findViewById(R.id.confirm);
        tvWifiTips = (TextView) findViewById(R.id.wifi_tips);   //wifi信息  接收udp报文时提示语句
        etWifiPw = (EditText) findViewById(R.id.wifi_pw);
        llWiFiInfo = (LinearLayout) findViewById(R.id.wifi_info);
        llWiFiProgress = (LinearLayout) findViewById(R.id.wifi_progress);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcastReceiver();

    }

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * activity, the main thread; views are changed only here, never from the receive thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                String apSsid = wifi.getWifiConnectedSsid();
                // When no SSID is available the label is filled with an empty name instead of
                // "null".
                if(apSsid != null){
                    String wifiName = String.format(getResources().getString(R.string.dinuan_wifi_name),apSsid);
                    tvWifiName.setText(wifiName);
                } else {
                    String wifiName = String.format(getResources().getString(R.string.dinuan_wifi_name),"");
                    tvWifiName.setText(wifiName);
                }
            } else if (msg.what == 2){
                // The key "t" must match the key that startThread puts in the Bundle.
                byte [] packet = msg.getData().getByteArray("t");
                if (packet != null) {
                    String packetText = null;
                    try {
                        packetText = new String(packet,"UTF-8");
                        // Offsets count from the start of the key, so "sn" with 5 and 17 gives 12
                        // characters; if "sn" is at index 40, this is substring(45, 57) and the
                        // packet must be at least 57 characters long.
                        String serial = readField(packetText, "sn", 5, 17);
                        String cur = readField(packetText, "temp_cur", 10, 12);
                        String set = readField(packetText, "temp_set", 10, 12);
                        String close = readField(packetText, "k_close", 9, 14);
                        // All four fields must be present, and the serial must still be 12
                        // characters after trimming; otherwise the packet is dropped and the loop
                        // keeps listening.
                        if (serial != null && cur != null && set != null && close != null
                                && serial.trim().length()==12) {
                            wifiCon = serial;
                            // Any comma inside the fixed-width slice is removed before the value
                            // is forwarded.
                            tempCur = cur.replace(",","");
                            tempSet = set.replace(",","");
                            kClose = close.replace(",","");
                            // isNew stays true only when no known floor heater already has this
                            // serial. Packets from already bound devices are skipped and the loop
                            // keeps waiting.
                            boolean isNew = true;
                            List<LocalDeviceModel> floorHeatingList = LocalFamilyManager.getInstance().getAllFloorHeating();
                            if (floorHeatingList.size() != 0){
                                for (int i = 0; i < floorHeatingList.size(); i++) {
                                    if (floorHeatingList.get(i).getEq_serial().equals(wifiCon)) {
                                        isNew = false;
                                        break;
                                    }
                                }
                            }
                            if (isNew) {
                                // Closing the socket and clearing the flag before navigating stops
                                // the receive thread, so no second packet can open another add
                                // screen.
                                mSocketServer.close();
                                isWhile = false;
                                toAddConfigure(wifiCon);
                                llWiFiProgress.setVisibility(View.GONE);
                                llWiFiInfo.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    });

    /**
     * Returns null when the key is missing or fewer than 'to' characters follow its start;
     * otherwise it returns the characters from index+from up to, but not including, index+to.
     */
    private static String readField(String s, String key, int from, int to) {
        int index = s.indexOf(key);
        if (index < 0 || index + to > s.length()) {
            return null;
        }
        return s.substring(index + from, index + to);
    }

    private void startThread() {
        // Stores the current SSID and the typed password before listening starts.
        UserInfoUtil.setSSID(wifi.getWifiConnectedSsid(), etWifiPw.getText().toString());
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                isWhile = true;
                mSocketServer = new UDPSocketServer(60002, 15000, FloorHeatingWIFIConfigureActivity.this);
                while (isWhile) {
                    if (mSocketServer!= null) {
                        // Every packet gets its own Bundle and a Message from the pool; the
                        // handler decides whether to use it, and this thread never looks at the
                        // content.
                        byte[] packet = mSocketServer.receiveSpecLenBytes(0);
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("t",packet);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * The first button closes the dialog and the screen; the second opens the add screen for the
     * given serial.
     */
    private void showDailog(final String serial) {          //提示绑定设备弹窗
        dialog = new NormalDialog(this);
        dialog.content(serial + "是否绑定到账号？").setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        finish();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        toAddConfigure(serial);
                       dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * deviceName and roomId come unchanged from the intent that started this screen; the other
     * extras are the fields parsed from the packet.
     */
    private void toAddConfigure(String serial) {
        Intent intentAdd = new Intent(this, FloorHeatingAddConfigureActivity.class);
        intentAdd.putExtra("serial", serial);
        intentAdd.putExtra("k_close", kClose);
        intentAdd.putExtra("temp_cur", tempCur);
        intentAdd.putExtra("temp_set", tempSet);
        intentAdd.putExtra("deviceName", deviceName);
        intentAdd.putExtra("roomId",roomId);
        startActivityForResult(intentAdd,1);
    }


    /**
     * The request code is not checked; any RESULT_OK forwards data to the caller and closes this
     * screen, and any other result leaves it open so the user can try again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    private Thread thread;
    private Thread thread1;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each step is null-checked because the task and the socket exist only after Confirm and
        // after a successful provisioning.
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
        if (mSocketServer != null) {
            mSocketServer.close();
        }
        isWhile = false;
    }

    private IEsptouchListener myListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }
    };

    /**
     * Posts to the UI thread so the toast is shown from the main thread whatever thread calls the
     * listener.
     */
    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = result.getBssid() + "连接到wifi";
                Toast.makeText(FloorHeatingWIFIConfigureActivity.this, text,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                String apSsid = wifi.getWifiConnectedSsid();
                String apPassword = etWifiPw.getText().toString();
                String apBssid = wifi.getWifiConnectedBssid();
                // Only the SSID and the password are checked; the BSSID is passed on even if it is
                // null.
                if (apSsid == null || "".equals(apPassword) || apPassword == null) {
                    Toast.makeText(this, "请确认Wi-Fi已连接或密码已填写！", Toast.LENGTH_SHORT).show();
                } else {
                    llWiFiProgress.setVisibility(View.VISIBLE);
                    llWiFiInfo.setVisibility(View.GONE);
                    tvWifiTips.setText(getResources().getString(R.string.dinuan_con_tips));
                    // The fourth argument is not read by doInBackground, which uses only the first
                    // three.
                    new EsptouchAsyncTask().execute(apSsid, apBssid, apPassword, "1");
                }
                break;
            case R.id.cancel:
                // While configuring, cancel returns to the input form and stops the broadcast,
                // socket and receive loop. Otherwise it leaves the screen.
                if (llWiFiProgress.getVisibility() == View.VISIBLE) {
                    llWiFiProgress.setVisibility(View.GONE);
                    llWiFiInfo.setVisibility(View.VISIBLE);
                    if (mEsptouchTask != null) {
                        mEsptouchTask.interrupt();
                    }
                    if (mSocketServer!= null) {
                        mSocketServer.close();
                        isWhile = false;
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // Same as the cancel button while configuring.
        if (llWiFiProgress.getVisibility() == View.VISIBLE) {
            llWiFiProgress.setVisibility(View.GONE);
            llWiFiInfo.setVisibility(View.VISIBLE);
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
            if (mSocketServer!= null) {
                mSocketServer.close();
                isWhile = false;
            }
        } else {
            finish();
        }
    }


    class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (JhomeUtil.isWifiConnect(FloorHeatingWIFIConfigureActivity.this)) {
                initWiFiSSIDView();
            }else {
                Toast.makeText(FloorHeatingWIFIConfigureActivity.this,"配置前请先连接wifi",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * The null check makes registration happen once, although onResume runs on every return.
     * CONNECTIVITY_ACTION is a sticky broadcast, so onReceive runs right after registration and
     * fills the label.
     */
    public void registerBroadcastReceiver () {
        if (mWifiBroadcastReceiver == null) {
            mWifiBroadcastReceiver = new WifiBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mWifiBroadcastReceiver, intentFilter);
        }
    }
    /**
     * From API 23 the SSID is shown only after location permission is granted; older versions read
     * it at once.
     */
    public void initWiFiSSIDView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission();
        } else {
            String wifiName = String.format(getResources().getString(R.string.dinuan_wifi_name), BaseUtil.getWifiSSID(this));
            tvWifiName.setText(wifiName);
        }
    }
    private void requestLocationPermission(){
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(this);
    }
    @Override
    public void hasPermission(List<String> granted, boolean isAll) {
        // A partial grant asks again, so the prompt repeats until it is granted.
        if (isAll) {
            tvWifiName.setText(BaseUtil.getWifiSSID(this));// 直接通过SDK获取
        } else {
            requestLocationPermission();
        }

    }
    @Override
    public void noPermission(List<String> denied, boolean quick) {
        // When quick is true, the dialog offers to leave through exitAllActivity or to open the
        // system settings; otherwise the permission is requested again.
        if(quick) {
            final NormalDialog dialog = new NormalDialog(FloorHeatingWIFIConfigureActivity.this);
            dialog.setTitle("权限提醒");
            dialog.content("权限不足！是否前往设置界面手动授权！");
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            exitAllActivity();
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            XXPermissions.gotoPermissionSettings(FloorHeatingWIFIConfigureActivity.this, true);
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }else {
            requestLocationPermission();
        }
    }


    private class EsptouchAsyncTask extends AsyncTask<String, Void, List<IEsptouchResult>> {

        /**
         * The lock belongs to each task instance, so it guards only the setup of the field inside
         * that instance.
         */
        private final Object mLock = new Object();

        @Override

        protected List<IEsptouchResult> doInBackground(String... params) {

            synchronized (mLock) {

                String apSsid = params[0];

                String apBssid = params[1];

                String apPassword = params[2];

                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword,FloorHeatingWIFIConfigureActivity.this);

                mEsptouchTask.setEsptouchListener(myListener);

            }

            // Runs outside the lock and asks for one result, which matches the loop in
            // onPostExecute that reads only index 0.
            return mEsptouchTask.executeForResults(1);

        }

        @Override

        protected void onPostExecute(List<IEsptouchResult> result) {

            String bssidFail = "";
            String bssidSucce = "";

            // Reads only the first result, because exactly one was requested.
            for(int i=0;i<1;i++){

                IEsptouchResult resultInList = result.get(i);

                // A cancelled result is neither a success nor a failure, so it leads to the
                // failure message below.
                if (!resultInList.isCancelled()) {

                    if (resultInList.isSuc()) {
                       bssidSucce += resultInList.getBssid() + ",";
                        // The UDP listener starts only after the device has been provisioned
                        // successfully.
                        startThread();

                    } else {
                        bssidFail += resultInList.getBssid() + ",";
                    }
                }


            }
            // Success is decided only by whether a successful BSSID was collected.
            if(bssidSucce.equals("")){
                tvWifiTips.setText("Wi-Fi配置失败，请检查网络重新配置！");
            }else {
                tvWifiTips.setText("Wi-Fi配置成功！");

            }
        }
    }
}
