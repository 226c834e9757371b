/*
 * Shows the user's bound floor-heating devices and devices heard nearby over UDP, and lets the
 * user open, add, rename, re-password or unbind them. Loading starts in initView with
 * getIntelligent; its onNext starts the receive thread and posts message 3, which fetches each
 * device's info one by one through getIntelligentInfo until the wait dialog is dismissed. The
 * worker thread posts every packet as message 1 to the main-thread handler, which cuts
 * fixed-offset fields from it and, through message 2, updates a bound device or moves the serial
 * into or out of the nearby list. A long press records serial and deletPosition, which the menu
 * actions and their server callbacks read later. Opening another screen closes the socket and
 * clears isWhile, and onResume starts a new receive thread.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.dinuan.IntelligentInfoModel;
import com.lordato.jhome.api.model.dinuan.IntelligentModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.floorheating.DiDuanListAdapter;
import com.lordato.jhome.ui.view.CustomBaseDialog;
import com.lordato.jhome.ui.view.CustomUpdatePwdDialog;
import com.lordato.jhome.ui.view.ListView1;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.wificonfigure.udp.UDPSocketServer;

import io.reactivex.observers.DisposableObserver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

@Deprecated
public class FloorHeatingListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvTitle;

    private ListView1 lvEquipment;

    private ListView1 lvNearby;

    private TextView tvNearby;

    private TextView tvMy;

    private ImageView ivDiNuanAdd;

    /**
     * Overlay menu for the two add options; onClick shows it from the add button and hides it when
     * the overlay itself or either option is tapped.
     */
    private RelativeLayout rlDiNuanAddMenu;

    /**
     * 保存地暖设备
     */
    private ArrayList<IntelligentModel> intell = new ArrayList<>();

    /**
     * Serial sent with server requests; it is written both by the info-fetch loop and by a long
     * press, so it holds whichever of the two ran last.
     */
    private String serial;

    /**
     * 删除列表的对应的位置
     */
    private int deletPosition;

    /**
     * 循环地暖
     */
    private int intellPosition = 0;

    private String diNuanName;

    /**
     * 旧地暖添加
     */
    private TextView tvAddDiNuanOld;

    /**
     * Volatile because the worker thread creates it while the main thread closes it; each
     * startThread call replaces it with a new instance.
     */
    private volatile UDPSocketServer mSocketServer;

    /**
     * Loop flag of the receive thread: run sets it, and the main thread clears it beside each
     * close so the loop stops.
     */
    private volatile boolean isWhile;

    /**
     * Serial, temperatures and switch value of the last packet that passed parsing; message 2
     * reads them right after message 1 writes them.
     */
    private String equipment;

    /**
     * tempCur, tempSet and kClose are also overwritten by a nearby-list click before it builds its
     * intent.
     */
    private String tempCur;

    private String tempSet;

    private String kClose;

    /**
     * 保存附近设备
     */
    private ArrayList<IntelligentModel> intellNearby = new ArrayList<>();

    private String NewPwd;

    private String OldPwd;

    /**
     * Item order matters: popWin maps clicked position 0 to unbind, 1 to rename, 2 to the password
     * change and 3 to the info screen.
     */
    private String[] menu = {"删除设备", "修改设备名称", "修改设备密码", "查看设备信息"};

    private NormalListDialog actionSheetDialog;

    private TextView tvAddDiNuan;

    private WaitDialog mWaitDialog;

    private DiDuanListAdapter adapter;

    /**
     * Adapter of intellNearby; the handler notifies it after adding or removing a nearby serial.
     */
    private DiDuanListAdapter adapterN;

    /**
     * Last receive thread started; onResume only starts another when this one exists and has
     * ended.
     */
    private Thread thread;

    /**
     * Built on the main thread without an explicit Looper, so it runs on the main looper and may
     * touch views; what 1 carries a raw packet, 2 applies the parsed fields and 3 advances the
     * info-fetch loop.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) { // socket 返回
                // The worker puts the packet under key t, and it may be null, which this branch
                // skips.
                byte[] packet = msg.getData().getByteArray("t");

                if (packet != null) {
                    try {
                        // Fields are cut at fixed positions after each key; for example with sn at
                        // index 2 the serial is characters 7 to 18, and with temp_cur at index 30
                        // the current temperature is characters 40 and 41.
                        String packetText = new String(packet, "UTF-8");
                        String snValue = packetField(packetText, "sn", 5, 12);
                        String curValue = packetField(packetText, "temp_cur", 10, 2);
                        String setValue = packetField(packetText, "temp_set", 10, 2);
                        String closeValue = packetField(packetText, "k_close", 9, 5);
                        if (snValue == null || curValue == null || setValue == null || closeValue == null) {
                            return false;
                        }
                        // A slice that ends in a comma, such as "5,", becomes "5" here.
                        curValue = curValue.replace(",", "");
                        setValue = setValue.replace(",", "");
                        // Parsing only checks the numbers: a non-numeric value throws before any
                        // field is written, so the packet is dropped and the previous values stay.
                        Integer.parseInt(curValue);
                        Integer.parseInt(setValue);
                        equipment = snValue;
                        LogUtil.e("FloorHeatingWiFi", equipment);
                        tempCur = curValue;
                        tempSet = setValue;
                        kClose = closeValue.replace(",", "");
                        // Calls the callback directly instead of sending, so case 2 runs at once
                        // on the values just stored; the obtained message is never queued.
                        handleMessage(Message.obtain(handler, 2));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            } else if (msg.what == 2) { // socket 处理返回
                // isHas stays true while equipment is not in the bound list and turns false once
                // it is found there.
                boolean isHas = true;
                if (null != intell) { // 设备列表不为空,判断设备是否存在

                    for (int i = 0; i < intell.size(); i++) {
                        if (intell.get(i).getEq_serial().equals(equipment)) { //设备存在
                            isHas = false;
                            // A bound device whose info fetch failed has no info object, so its
                            // packets change nothing in the bound list.
                            if (intell.get(i).getInfo() != null) {
                                intell.get(i).getInfo().setK_close(kClose);
                                intell.get(i).getInfo().setTemp_cur(Integer.valueOf(tempCur));
                                intell.get(i).getInfo().setTemp_set(Integer.valueOf(tempSet));
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }

                // 循环附近的设备列表,判断设备是否存在
                boolean isHasnear = true;
                // Outcomes: a serial both bound and listed nearby is removed from the nearby list,
                // hiding its header when the list empties; one listed only nearby is left
                // untouched; one listed nowhere is added below. A bound serial never enters the
                // nearby list.
                for (int i = 0; i < intellNearby.size(); i++) {
                    if (intellNearby.get(i).getEq_serial().equals(equipment)) { //设备存在
                        isHasnear = false;
                        if (!isHas) {
                            intellNearby.remove(i);
                            if (0 == intellNearby.size()){
                                tvNearby.setVisibility(View.GONE);
                            }
                            adapterN.notifyDataSetChanged();
                        }
                        break;
                    }
                }

                // New nearby entries carry only the serial and the parsed info, with no password
                // or name, which is all that the nearby click passes on.
                if (isHas && isHasnear) {
                    IntelligentModel intellM = new IntelligentModel();
                    intellM.setEq_serial(equipment);
                    IntelligentInfoModel intelM = new IntelligentInfoModel();
                    intelM.setK_close(kClose);
                    intelM.setTemp_cur(Integer.valueOf(tempCur));
                    intelM.setTemp_set(Integer.valueOf(tempSet));
                    intellM.setInfo(intelM);
                    intellNearby.add(intellM);
                    adapterN.notifyDataSetChanged();
                    tvNearby.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 3) { // 循环设备信息

                LogUtil.e("Foolrsadfjasldjfjsadjfls", intell.size() + "");

                // The bound devices are fetched one at a time. getIntelligentInfo stores the
                // result at intellPosition, increments it and posts 3 again, until the index
                // reaches the size. A failed fetch leaves that device without info and goes on.
                if (intellPosition < intell.size()) {
                    // The shared serial field is the argument that getIntelligentInfo sends.
                    serial = intell.get(intellPosition).getEq_serial();
                    getIntelligentInfo();
                } else {
                    // Resetting the index lets a later loop start again from the first device.
                    intellPosition = 0;
                    if (null != mWaitDialog && mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                    // The header is shown even if every fetch failed, since failures also advance
                    // the index.
                    tvMy.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }

            return false;
        }
    });


    /**
     * Returns the slice of fixed length that starts offset characters after the first occurrence
     * of key, or null when key is absent or the slice would run past the end. Example: key at
     * index 10 with offset 5 and length 12 gives substring(15, 27), so text must be at least 27
     * characters long. Only the first occurrence counts, so a key that also appears earlier inside
     * another field is matched there.
     */
    private static String packetField(String text, String key, int offset, int length) {
        int pos = text.indexOf(key);
        if (pos < 0 || pos + offset + length > text.length()) {
            return null;
        }
        return text.substring(pos + offset, pos + offset + length);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dinuan_list);
        initView();
    }

    private void initView() {

        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("地暖列表");

        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloorHeatingListActivity.this.finish();
            }
        });

        lvEquipment = (ListView1) findViewById(R.id.lv_equipment);
        lvNearby = (ListView1) findViewById(R.id.lv_nearby);
        tvNearby = (TextView) findViewById(R.id.tv_nearby);
        tvMy = (TextView) findViewById(R.id.tv_my);

        ivDiNuanAdd = (ImageView) findViewById(R.id.iv_dinuan_add);
        rlDiNuanAddMenu = (RelativeLayout) findViewById(R.id.rl_dinuan_menu);
        tvAddDiNuan = (TextView) findViewById(R.id.add_diNuan);
        tvAddDiNuanOld = (TextView) findViewById(R.id.add_diNuan_old);

        // Both headers stay hidden until their lists have content: tvMy after the fetch loop or an
        // added device, tvNearby after the first packet from an unknown serial.
        tvNearby.setVisibility(View.GONE);
        tvMy.setVisibility(View.GONE);


        // The dialog cannot be cancelled, so the screen stays blocked until getIntelligent fails,
        // returns no devices, or the fetch loop reaches its end.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在加载数据,请稍等");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.show();

        ivDiNuanAdd.setOnClickListener(this);
        rlDiNuanAddMenu.setOnClickListener(this);
        tvAddDiNuan.setOnClickListener(this);
        tvAddDiNuanOld.setOnClickListener(this);

        lvEquipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions match intell because lvEquipment's adapter was built on that same
                // list.
                IntelligentModel intellentModel = intell.get(i);
                Intent intent = new Intent(FloorHeatingListActivity.this, FloorHeatingActivity.class);
                intent.putExtra("serial", intellentModel.getEq_serial());
                intent.putExtra("pwd", intellentModel.getEq_pwd());
                intent.putExtra("serial_name", intellentModel.getEq_remarks());
                startActivity(intent);

                // Closing the socket and clearing isWhile stops the receive loop while the device
                // screen is open; onResume starts a new thread on return.
                if (mSocketServer != null) {
                    mSocketServer.close();
                    isWhile = false;
                }
            }
        });

        lvEquipment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The long-pressed row's serial and index are kept for whichever menu action runs
                // next and for its server callback.
                serial = intell.get(i).getEq_serial();
                deletPosition = i;

                popWin();
                return true;
            }
        });

        lvNearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IntelligentModel intellentModel = intellNearby.get(i);

                // 添加设备
                IntelligentInfoModel intelMo = intellentModel.getInfo();
                // The nearby entry's info is sent as strings to the add screen, whose result comes
                // back to onActivityResult under request code 1.
                tempCur = String.valueOf(intelMo.getTemp_cur());
                tempSet = String.valueOf(intelMo.getTemp_set());
                kClose = String.valueOf(intelMo.isK_close());

                Intent intent = new Intent(FloorHeatingListActivity.this, FloorHeatingAddConfigureActivity.class);
                intent.putExtra("serial", intellentModel.getEq_serial());
                intent.putExtra("k_close", kClose);
                intent.putExtra("temp_cur", tempCur);
                intent.putExtra("temp_set", tempSet);
                startActivityForResult(intent, 1);

                if (mSocketServer != null) {
                    mSocketServer.close();
                    isWhile = false;
                }
            }
        });

        // Both adapters are built before getIntelligent runs, so its callbacks and the handler can
        // notify them.
        adapter = new DiDuanListAdapter(this, intell);
        lvEquipment.setAdapter(adapter);

        adapterN = new DiDuanListAdapter(this, intellNearby);
        lvNearby.setAdapter(adapterN);
        getIntelligent();
    }

    private void popWin() {
        // A new dialog is built on every long press, and each choice dismisses it after starting
        // its action.
        actionSheetDialog = new NormalListDialog(this, menu);
        actionSheetDialog.title("请选择操作");
        actionSheetDialog.heightScale(0.5f);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    // Unbind uses serial and deletPosition from the long press.
                    UnbindIntelligent();
                } else if (position == 1) {
                    CustomBaseDialog mCustomBaseDialog = new CustomBaseDialog(FloorHeatingListActivity.this);
                    mCustomBaseDialog.setCancelable(false);
                    mCustomBaseDialog.setCanceledOnTouchOutside(false);
                    mCustomBaseDialog.setTextEd(new CustomBaseDialog.GetText() {
                        @Override
                        public void setEdText(String Text) {
                            // The name is kept in a field because UpdateDiNuanName both sends it
                            // and, on success, writes it to the row at deletPosition.
                            diNuanName = Text;
                            UpdateDiNuanName();
                        }
                    });
                    mCustomBaseDialog.show();
                } else if (position == 2) {
                    CustomUpdatePwdDialog mCustomBaseDialog = new CustomUpdatePwdDialog(FloorHeatingListActivity.this);
                    mCustomBaseDialog.setCancelable(false);
                    mCustomBaseDialog.setCanceledOnTouchOutside(false);
                    mCustomBaseDialog.setTextEd(new CustomUpdatePwdDialog.GetText() {
                        @Override
                        public void setEdText(String oldPwd, String newpwd, String renewpwd) {
                            // Only the old and new passwords are stored; updateDiNuanPwd sends
                            // both and saves the new one on the row once the server accepts it.
                            OldPwd = oldPwd;
                            NewPwd = newpwd;
                            updateDiNuanPwd();
                        }


                    });
                    mCustomBaseDialog.show();
                } else if (position == 3) {
                    // deletPosition selects the row here too, not only for deletion.
                    IntelligentModel intelligent = intell.get(deletPosition);
                    Intent intent = new Intent(FloorHeatingListActivity.this, FloorHeatingInfoActivity.class);
                    intent.putExtra("serial", intelligent.getEq_serial());
                    intent.putExtra("serial_name", intelligent.getEq_remarks());
                    intent.putExtra("serial_pwd", intelligent.getEq_pwd());
                    startActivity(intent);
                }
                actionSheetDialog.dismiss();
            }
        });


        actionSheetDialog.show();
    }

    private void startThread() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Setting the flag inside run means a thread started after a close still loops.
                isWhile = true;
                // Each start builds a new server object with 60002 and 15000 and publishes it
                // through the volatile field, so the main thread can close it.
                mSocketServer = new UDPSocketServer(60002, 15000, FloorHeatingListActivity.this);

                // Every receive posts a message, even when packet is null. The handler ignores null
                // payloads. The loop ends only when isWhile is cleared. Closing the socket is what
                // releases a receive that is blocked.
                while (isWhile) {
                    if (mSocketServer != null) {
                        byte[] packet = mSocketServer.receiveSpecLenBytes(0);
                        Bundle b = new Bundle();
                        b.putByteArray("t", packet);

                        if (packet != null) {
                            LogUtil.e("FloorHeatingWiFi", new String(packet));
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.setData(b);
                        handler.sendMessage(message);
                    }
                }
            }
        });

        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isWhile = true;
        // thread is null until getIntelligent succeeds, so the first start comes from its onNext
        // and this check only restarts a finished thread.
        if (thread != null && !thread.isAlive()) {
            startThread();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so results from the Wi-Fi setup (1), nearby add (1) and
        // existing-device add (2) screens all append a bound device here when they carry a serial.
        if (RESULT_OK == resultCode) {
            String serial = data.getStringExtra("serial");
            String pwd = data.getStringExtra("pwd");
            String nick = data.getStringExtra("nick");
            String k_close = data.getStringExtra("k_close");
            String temp_cur = data.getStringExtra("temp_cur");
            String temp_set = data.getStringExtra("temp_set");
            if (serial != null) {
                IntelligentModel intellM = new IntelligentModel();
                intellM.setEq_serial(serial);
                intellM.setEq_pwd(pwd);
                intellM.setEq_remarks(nick);
                IntelligentInfoModel intelIn = new IntelligentInfoModel();
                intelIn.setK_close(k_close);
                // temp_cur and temp_set must be numeric strings, or Integer.valueOf throws.
                intelIn.setTemp_cur(Integer.valueOf(temp_cur));
                intelIn.setTemp_set(Integer.valueOf(temp_set));
                intellM.setInfo(intelIn);
                // The serial is only added to the bound list; its nearby entry, if any, is removed
                // by case 2 when its next packet arrives.
                intell.add(intellM);
                if (0 != intell.size()) {
                    tvMy.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the socket releases a blocked receive, and clearing isWhile lets the receive
        // loop end once the screen is gone.
        if (mSocketServer != null) {
            mSocketServer.close();
            isWhile = false;
        }
    }

    private void getIntelligent() {
        HttpMethods.getInstance().getIntelligent(new DisposableObserver<ArrayList<IntelligentModel>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                JhomeUtil.showError(FloorHeatingListActivity.this, e.getMessage());
                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onNext(ArrayList<IntelligentModel> intellList) {

                // The receive thread starts on any successful reply, including an empty list, so
                // nearby devices can still be found.
                startThread();

                if (null == intellList || 0 == intellList.size()) {
                    if (null != mWaitDialog && mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                    Toast.makeText(FloorHeatingListActivity.this, "您还未绑定设备，请先添加设备！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list is refilled in place, so the intell field keeps the same list object
                // that was passed to the adapter.
                intell.clear();
                intell.addAll(intellList);

                // Message 3 starts the info loop at intellPosition, which starts at 0 and is reset
                // to 0 at the end of each loop.
                handler.sendEmptyMessage(3);
            }
        }, "2", "");
    }

    private void UnbindIntelligent() {

        // The dialog is shown before the request and dismissed in both onNext and onError.
        mWaitDialog.show();

        HttpMethods.getInstance().unbindIntelligent(new DisposableObserver<Object>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                JhomeUtil.showError(FloorHeatingListActivity.this, e.getMessage());
                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onNext(Object object) {

                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                // Removes the row at the long-pressed index; the list is not searched by serial.
                intell.remove(deletPosition);
                if (0 == intell.size()) {
                    tvMy.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                Toast.makeText(FloorHeatingListActivity.this, "解除绑定设备成功！", Toast.LENGTH_SHORT).show();
            }
        }, "2", serial);
    }

    private void UpdateDiNuanName() {

        mWaitDialog.show();

        HttpMethods.getInstance().updateDiNuanName(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                JhomeUtil.showError(FloorHeatingListActivity.this, e.getMessage());
                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onNext(ArrayList<String> object) {

                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                // On success the new name is written locally, so the list shows it without
                // reloading.
                intell.get(deletPosition).setEq_remarks(diNuanName);
                adapter.notifyDataSetChanged();
                Toast.makeText(FloorHeatingListActivity.this, "修改设备名称成功！", Toast.LENGTH_SHORT).show();
            }
        }, serial, diNuanName);
    }

    private void updateDiNuanPwd() {

        mWaitDialog.show();

        HttpMethods.getInstance().updateDiNuanPwd(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                JhomeUtil.showError(FloorHeatingListActivity.this, e.getMessage());
                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onNext(ArrayList<String> strings) {

                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                // Only the local copy of the password changes here; it is what the next item click
                // passes to FloorHeatingActivity.
                intell.get(deletPosition).setEq_pwd(NewPwd);
                adapter.notifyDataSetChanged();
                Toast.makeText(FloorHeatingListActivity.this, "修改设备密码成功！", Toast.LENGTH_SHORT).show();
            }
        }, serial, getString(R.string.dinuan_device_type), OldPwd, NewPwd);
    }

    private void getIntelligentInfo() {

        HttpMethods.getInstance().getIntelligentInfo(new DisposableObserver<IntelligentInfoModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are shown per device and the loop still moves on, so one failing device
                // does not stop the rest; the dialog is dismissed at the first failure.
                JhomeUtil.showError(FloorHeatingListActivity.this, e.getMessage());
                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                intellPosition++;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onNext(IntelligentInfoModel intelligentInfoModel) {

                // intellPosition still points at the requested device because the loop sends one
                // request at a time.
                intell.get(intellPosition).setInfo(intelligentInfoModel);
                intellPosition++;
                handler.sendEmptyMessage(3);
            }
        }, serial, getString(R.string.dinuan_device_type));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dinuan_add:
                rlDiNuanAddMenu.setVisibility(View.VISIBLE);

                break;

            case R.id.rl_dinuan_menu:
                rlDiNuanAddMenu.setVisibility(View.GONE);
                break;

            case R.id.add_diNuan:
                // Closing the socket before leaving stops UDP receiving while the setup screen is
                // open.
                if (mSocketServer != null) {
                    mSocketServer.close();
                    isWhile = false;
                }
                String diName = "";
                for (int i = 0; i < intell.size(); i++) {
                    // Each serial is followed by a comma, so devices A1 and B2 give "A1,B2,",
                    // which is passed to the Wi-Fi setup screen as name.
                    diName = diName + intell.get(i).getEq_serial() + ",";
                }
                Intent intent = new Intent(FloorHeatingListActivity.this, FloorHeatingWIFIConfigureActivity.class);
                intent.putExtra("name", diName);
                startActivityForResult(intent, 1);
                rlDiNuanAddMenu.setVisibility(View.GONE);
                break;

            case R.id.add_diNuan_old:
                if (mSocketServer != null) {
                    mSocketServer.close();
                    isWhile = false;
                }
                Intent intentA = new Intent(FloorHeatingListActivity.this, FloorHeatingAddConfigureActivity.class);
                // A device already on the Wi-Fi has no name or room yet: the add screen asks for both.
                intentA.putExtra("isConfigured", true);
                // Request code 2 is handled the same as 1 in onActivityResult.
                startActivityForResult(intentA, 2);
                rlDiNuanAddMenu.setVisibility(View.GONE);
                break;
        }
    }
}
