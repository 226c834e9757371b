/*
 * Lists the current house's rooms so the user can pick where a new device goes, then routes the
 * add according to the intent extras read in onCreate. Room data comes from a server call and is
 * grouped with its devices into fangjianData, which the adapter shares. For deviceType 2, a host
 * list is also fetched and matched against hosts stored in the local database. Picking a room
 * first aligns the room's BroadLink cloud id with the server record and then asks for a device
 * name. After that it pairs an already networked WIFI device directly, opens a configuration or
 * scan screen, or creates a sub-device under the chosen host.
 */
package com.lordato.jhome.ui.activity.devices.broadlink;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.me.TestFangJianListSubject;
import com.lordato.jhome.api.entity.smarthome.AddOrUpdateRoomInfoSubject;
import com.lordato.jhome.api.entity.smarthome.AllDevicesSubject;
import com.lordato.jhome.api.entity.smarthome.GetRoomSubject;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalHostInfoBean;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.db.BLDeviceInfoDao;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingWIFIConfigureActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.AddLockTipsActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.wisdomeye.scan.main.CaptureActivity;
import com.lordato.jhome.ui.adapter.devices.RoomsForAddDeviceAdapter;
import com.lordato.jhome.ui.adapter.smart.decoration.FangYuanGridDecoration;
import com.lordato.jhome.ui.view.InputFJNameCustomDialog;
import com.lordato.jhome.util.Constant;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 房间列表
 */

public class AddDeviceConfigActivity extends BaseActivity implements View.OnClickListener, RoomsForAddDeviceAdapter.OnSelectFangYuan, OnPermission {
    /**
     * TAG is also the intent extra key from which sourceType is read in onCreate, not only the log
     * tag.
     */
    public static final String TAG = "AddDeviceConfigActivity";

    /**
     * Backing list handed to RoomsForAddDeviceAdapter in initView. It is cleared and refilled in
     * place on each room load, so the adapter keeps the same reference. Positions passed to
     * onSelectFangJian index into it.
     */
    private ArrayList<TestFangJianListSubject> fangjianData = new ArrayList<>();
    /**
     * Hosts of the current house in server order. The index clicked in showListDialog maps
     * straight back into this list, so the two must stay in the same order.
     */
    private List<LocalHostInfoBean> choseHouseHostInfos = new ArrayList<>();
    /**
     * Devices stored in the local database, read in getAllRoomInfo; it stays null if that query
     * throws on the first load. getHost and the sub-device branches compare host serials against
     * the Did of these entries.
     */
    private List<BLDeviceInfo> mDataBaseDeviceInfo;
    private ImageView basics_back, message;
    private TextView title;
    private TextView tv_host_name, tv_save;
    private RelativeLayout rv_host;
    private RecyclerView rlv_ry_room_list;
    private RoomsForAddDeviceAdapter mRoomsForAddDeviceAdapter;
    /**
     * Host names rebuilt on every tap of the host field, in the same order as choseHouseHostInfos.
     */
    private String[] item;
    /**
     * Host the sub-device will be added under. It is set only through setChoseHost, either by
     * getHost or from the host list dialog. The sub-device branch checks it for null before using
     * it, and createLocalDeviceModule relies on that check.
     */
    private LocalHostInfoBean choseHost;
    /**
     * Kept as a field so the item click listener can dismiss the dialog it belongs to.
     */
    private AlertDialog alertDialog;
    /**
     * When true and the device is a deviceType 3 device with isBroadLink 0, the name dialog pairs
     * Constant.BLDNADevice directly instead of opening a configuration screen.
     */
    private boolean hasConnectNet = false; // 是否已经联网
    /**
     * Together with the next three fields these come from intent extras. deviceType picks the
     * branch after a name is confirmed (3, 4, 5, or anything else including the default 2).
     * isBroadLink 0 or 1 splits the deviceType 3 case, wifi_device_type 11 gates the ihg host
     * path, and sourceType is passed to FamilyManager when creating the module.
     */
    private int sourceType; //子设备类型
    private int deviceType; // 子设备的大类
    private int isBroadLink; // 子设备的小类
    private int wifi_device_type; // WIFI设备的类型


    /**
     * Held in fields because toCapture runs later, from the permission callbacks, and needs the
     * room and name chosen in the dialog.
     */
    private String roomId = null, devieceName = null; // 保存使用智慧眼创建设备需要的房间id和设备名称


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooms_adddevice_list_layout);
        // Defaults when the caller sends nothing: source type 0, deviceType 2 (the host selection
        // mode), isBroadLink 0, wifi type -1 and not networked.
        sourceType = getIntent().getIntExtra(TAG, 0);
        deviceType = getIntent().getIntExtra("deviceType", 2);
        isBroadLink = getIntent().getIntExtra("isBroadLink", 0);
        wifi_device_type = getIntent().getIntExtra(Constant.WIFI_DEVICE_TYPE, -1);
        hasConnectNet = getIntent().getBooleanExtra("hasConnectNet", false);
        // initView must run before initData, because initData writes to the text views and the
        // room callbacks notify mRoomsForAddDeviceAdapter, both created there.
        initView();
        initData();
    }

    private void initData() {
        // Called first because it fills mDataBaseDeviceInfo from the database before the host
        // request below is issued, and getHost reads that list when hosts arrive.
        getAllRoomInfo();
        if (deviceType == 2) {
            // 选择主机
            title.setText("选择房间和主机");
            tv_host_name.setText(String.format("主机名称 : %s", "请点击选择"));
            getAllBoradLinkHostInfo();
            tv_host_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The array is rebuilt from the latest host response on each tap; with no
                    // hosts the dialog opens with an empty list.
                    item = new String[choseHouseHostInfos.size()];
                    for (int i = 0; i < choseHouseHostInfos.size(); i++) {
                        item[i] = choseHouseHostInfos.get(i).getHost_name();
                    }
                    showListDialog(item);
                }
            });
        } else {
            // Other device types show the house name and need no host, so the row click listener
            // set in initView is removed.
            title.setText("选择房间");
            tv_host_name.setText(String.format("房源名称 : %s", UserInfoUtil.getLocalHouseName()));
            rv_host.setOnClickListener(null);
        }
    }


    /**
     * Loads local devices, then requests rooms and devices of the current house id and rebuilds
     * fangjianData from the response.
     */
    private void getAllRoomInfo() {
        // The wait dialog opened here is closed by onComplete or onError of the room request.
        baseWD.setWaitText("加载中..");
        baseWD.show();
        try {
            // On SQLException the stack trace is printed and mDataBaseDeviceInfo keeps its
            // previous value, which is null on the first load.
            BLDeviceInfoDao blDeviceInfoDao = new BLDeviceInfoDao(getHelper());
            mDataBaseDeviceInfo = blDeviceInfoDao.queryDevList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        HttpMethods.getInstance().getAllRoomsAndDeviceByHouseIdFromPHP(new DisposableObserver<GetRoomSubject>() {
            @Override
            public void onNext(GetRoomSubject getRoomSubject) {
                LogUtil.d(TAG, String.format("共有%s个房间", getRoomSubject.getRoom_info().size()));
                fangjianData.clear(); // 每次重新刷新相当于重新获得, 因此需要先清空列表

                // 遍历每个房间, 设置其中对应的设备
                for (LocalRoomInfo roominfo : getRoomSubject.getRoom_info()) {
                    TestFangJianListSubject tempRoom = new TestFangJianListSubject();
                    tempRoom.setLocalRoomInfo(roominfo);
                    tempRoom.setFangjianName(roominfo.getRoom_name());
                    for (LocalDeviceModel device : getRoomSubject.getEqu_info()) {
                        if (device.getRoom_id().equals(roominfo.getRoom_id())) {
                            // 如果device的房间id 和现在在处理的房间一致, 则将该设备添加到该房间的设备列表中
                            tempRoom.getDevices().add(device);
                        }
                    }
                    tempRoom.setFyDeviceNum(tempRoom.getDevices().size()); // 设置房间中的设备个数
                    fangjianData.add(tempRoom);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "获得房间时出现错误");
                e.printStackTrace();
                if (baseWD != null && baseWD.isShowing()) {
                    baseWD.dismiss();
                }
                Toast.makeText(AddDeviceConfigActivity.this, "获取房间失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                // The adapter is refreshed only on completion, after onNext has rebuilt
                // fangjianData; an error leaves the previous list on screen.
                mRoomsForAddDeviceAdapter.notifyDataSetChanged();
                if (baseWD.isShowing()) {
                    baseWD.dismiss();
                }
            }
        }, UserInfoUtil.getLocalHouseId());
    }


    /**
     * Fetches hosts of the current house and, when there is at least one, tries to auto-select one
     * through getHost.
     */
    private void getAllBoradLinkHostInfo() {
        HttpMethods.getInstance()
                .getDevicesDataByHouseIdFromPHP(new DisposableObserver<AllDevicesSubject>() {
                    @Override
                    public void onNext(AllDevicesSubject allDevicesSubject) {
                        // Cleared before refilling so repeated loads do not duplicate hosts.
                        choseHouseHostInfos.clear();
                        LogUtil.d(TAG, String.format("房源id %s 共有 %s 个主机", UserInfoUtil.getLocalHouseId(), allDevicesSubject.getHost_info().size()));
                        choseHouseHostInfos.addAll(allDevicesSubject.getHost_info()); // 加入所有主机信息, 后面再遍历
                        // With no hosts the field shows a prompt and choseHost stays null, so
                        // confirming a name later only shows a toast.
                        if (choseHouseHostInfos.size() < 1) {
                            // 如果没有可选择主机
                            tv_host_name.setText(String.format("没有可选择的主机,请先添加主机"));
                        } else {
                            getHost();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed host load only logs; the field keeps its previous text and the
                        // host list is left as it was.
                        LogUtil.d(TAG, "获取所有主机失败");
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(TAG, "获取所有主机信息成功");
                    }
                }, UserInfoUtil.getLocalHouseId());

    }


    /**
     * 选择第一个已保存到本地数据库中的主机
     */
    private void getHost() {

        // Walks hosts in server order and picks the first whose serial equals the Did of some
        // locally stored device. For example, with hosts A and B where only B's serial is in the
        // database, B is selected. If none match, the label shows the prompt and choseHost is left
        // unchanged.
        for (LocalHostInfoBean hostInfoBean : choseHouseHostInfos) {
            for (BLDeviceInfo deviceInfo : mDataBaseDeviceInfo) {
                if (hostInfoBean.getHost_serial().equals(deviceInfo.getDid())) {
                    // id 相等则表示, 主机已经保存到了数据库中, 可以直接选择
                    setChoseHost(hostInfoBean);
                    LogUtil.d(TAG, "已结束");
                    return;
                }
            }
        }
        tv_host_name.setText(String.format("没有可选择的主机,请先添加主机"));
    }

    /**
     * 设置主机信息
     */
    private void setChoseHost(LocalHostInfoBean host) {
        // Selection is refused while the local device list is null, so choseHost can be set only
        // after the database query has returned a list.
        if (mDataBaseDeviceInfo == null) {
            LogUtil.d(TAG, "本地数据库中不存在任何主机");
        } else {
            // 设置选择的主机
            choseHost = host;
            tv_host_name.setText(String.format("主机名称 : %s", host.getHost_name()));
        }
    }

    private void initView() {
        basics_back = (ImageView) findViewById(R.id.basics_back);
        title = (TextView) findViewById(R.id.title);
        tv_host_name = (TextView) findViewById(R.id.tv_host_name);
        tv_save = (TextView) findViewById(R.id.tv_save);
        rv_host = (RelativeLayout) findViewById(R.id.rv_host);
        // This row listener only shows a toast when no hosts are loaded; choosing a host goes
        // through the tv_host_name listener set in initData.
        rv_host.setOnClickListener(this);
        message = (ImageView) findViewById(R.id.message);
        message.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions();
        Glide.with(this).load(R.mipmap.set_34).apply(options).into(message);
        message.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        basics_back.setOnClickListener(this);
        rlv_ry_room_list = findViewById(R.id.rlv_ry_room_list);

        // The adapter gets the same list instance that the room callback refills, which is why
        // notifyDataSetChanged alone shows new rooms.
        mRoomsForAddDeviceAdapter = new RoomsForAddDeviceAdapter(this, fangjianData);

        GridLayoutManager layoutManage = new GridLayoutManager(this, 1);

        rlv_ry_room_list.setLayoutManager(layoutManage);
        rlv_ry_room_list.setItemAnimator(new DefaultItemAnimator());

        int color = getResources().getColor(R.color.app_bg_default);

        // One-column grid whose decoration is told to offset all four sides of every item.
        rlv_ry_room_list.addItemDecoration(new FangYuanGridDecoration(this, 1, color) {

            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                return new boolean[]{true, true, true, true};
            }
        });
        // Registers this activity for room taps (onSelectFangJian) and the add-room action
        // (onAddFangJian).
        mRoomsForAddDeviceAdapter.setmOnSelectFangYuan(this);
        rlv_ry_room_list.setAdapter(mRoomsForAddDeviceAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                full_back();
                break;

            case R.id.rv_host:
                if (choseHouseHostInfos.size() == 0) {
                    Toast.makeText(this, "请先添加主机", Toast.LENGTH_SHORT).show();
                } else {
                    LogUtil.d(TAG, "选择主机页面");
                }
                break;
            // Confirmation dialog: the first button only dismisses it, and the second shows a
            // toast and dismisses it.
            case R.id.message:
                final NormalDialog dialog = new NormalDialog(this);
                dialog.content("确定要删除该房源？")
                        .isTitleShow(false)
                        .cornerRadius(5)
                        .show();

                dialog.setOnBtnClickL(new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        Toast.makeText(AddDeviceConfigActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_save:

                Toast.makeText(this, "保存房间成功", Toast.LENGTH_SHORT).show();
                full_back();
                break;
            default:

                break;
        }
    }

    private void full_back() {
        finish();
    }

    @Override
    public void onSelectFangJian(final int pos) {

        LogUtil.d("点击: " + fangjianData.get(pos).getFangJiaName());
        // The wait dialog stays up while the room id is resolved below. It is closed by
        // cancelWaitDialog on completion or dismissed on error.
        showWaitDialog("操作中..");
        // A single dummy item starts the chain so the lookup inside concatMap runs on the IO
        // scheduler. The chain then completes when whichever inner observable is returned
        // completes.
        Observable.just("")
                .concatMap(new Function<String, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(String s) throws Exception {
                        LocalRoomInfo localRoomInfo = fangjianData.get(pos).getLocalRoomInfo();
                        /* 1.根据房间名称获取博联云房间id */
                        final String blRoomId = FamilyManager.getInstance().getRoomIdByName(localRoomInfo.getRoom_name());
                        Map<String, String> data = null;
                        try {
                            // The room's extend field is parsed as a flat string map, for example
                            // {"blroomid":"r1"}. A parse failure leaves data null, as does a null
                            // extend, and a known cloud id then goes to the update branch.
                            data = new Gson().fromJson(localRoomInfo.getExtend(), new TypeToken<Map<String, String>>() {
                            }.getType());
                        } catch (Exception e) {

                        }
                        Observable observable = null;
                        /* 2.如果博联云没有这个房间id, 则创建新房间, 使用本地数据库房间的名字 */
                        if (TextUtils.isEmpty(blRoomId)) {
                            // Creates the cloud room under the current family id and version.
                            // After creation it looks the id up by name again and stores that as
                            // the current room id.
                            observable = LocalFamilyManager.getInstance().createLocalRoomByName(UserInfoUtil.getLocalHouseId(), localRoomInfo.getRoom_name(), FamilyManager.getInstance().getCurrentFamilyAllInfo().getFamilyInfo().getFamilyId(),
                                    FamilyManager.getInstance().getCurrentFamilyAllInfo().getFamilyInfo().getFamilyVersion())
                                    .concatMap(new Function<AddOrUpdateRoomInfoSubject, ObservableSource<?>>() {
                                        @Override
                                        public ObservableSource<?> apply(AddOrUpdateRoomInfoSubject addOrUpdateRoomInfoSubject) throws Exception {
                                            LogUtil.d(TAG, "更新broadlink房间id成功");
                                            FamilyManager.getInstance().setCurrentRoomId(FamilyManager.getInstance().getRoomIdByName(localRoomInfo.getRoom_name())); // 使用博联云新建房间的id
                                            return Observable.just("");
                                        }
                                    });
                            /* 3.有博联云房间Id, 且与后台的的房间Id一致 */
                        } else if (data != null && !TextUtils.isEmpty(data.get("blroomid")) && TextUtils.equals(data.get("blroomid"), blRoomId)) {
                            LogUtil.d(TAG, "broadlink房间id与后台保存的id相同");
                            FamilyManager.getInstance().setCurrentRoomId(blRoomId); // 使用博联云的房间id
                            observable = Observable.just("");
                            /* 4.其他情况, 更新后台的房间id */
                        } else {
                            // The extend sent to the server holds only blroomid; other keys from
                            // the parsed data are not included.
                            final Map<String, String> newExtend = new HashMap<>();
                            newExtend.put("blroomid", blRoomId);
                            observable = HttpMethods.getInstance().addOrUpdateRoomInfoTophp(localRoomInfo.getRoom_id(), UserInfoUtil.getLocalHouseId(), localRoomInfo.getRoom_name(), new Gson().toJson(newExtend)).
                                    concatMap(new Function<AddOrUpdateRoomInfoSubject, ObservableSource<?>>() {
                                        @Override
                                        public ObservableSource<?> apply(AddOrUpdateRoomInfoSubject addOrUpdateRoomInfoSubject) throws Exception {
                                            LogUtil.d(TAG, "更新broadlink房间id成功");
                                            FamilyManager.getInstance().setCurrentRoomId(blRoomId);// 使用博联云的房间id
                                            return Observable.just("");
                                        }
                                    });
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {

                    }

                    // Any failure while resolving the room id, whether lookup, create or update,
                    // ends here. The name dialog is not shown until the room is tapped again and
                    // resolves.
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG + " error", e.getMessage());
                        e.printStackTrace();
                        if (baseWD != null && baseWD.isShowing()) {
                            baseWD.dismiss();
                        }
                        Toast.makeText(AddDeviceConfigActivity.this, "房间不可用", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        cancelWaitDialog();
                        // Shown only after the current room id has been stored in FamilyManager.
                        // Back press and outside touches do not close it.
                        InputFJNameCustomDialog mCustomBaseDialog = new InputFJNameCustomDialog(AddDeviceConfigActivity.this, "添加设备", "请输入新设备名称");
                        mCustomBaseDialog.setCancelable(false);
                        mCustomBaseDialog.setCanceledOnTouchOutside(false);
                        // ADD_DEVICE is passed to the name dialog for this add-device case.
                        mCustomBaseDialog.setJudgmentFlag(InputFJNameCustomDialog.ADD_DEVICE);
                        mCustomBaseDialog.setDevices( fangjianData.get(pos).getDevices());
                        mCustomBaseDialog.setDoConfirmListener( new InputFJNameCustomDialog.DoConfirm() {
                            @Override
                            public void onDoConfirm(String Name) {

                                // Among networked devices, only deviceType 3 with isBroadLink 0 is
                                // handled; any other networked type does nothing after the name is
                                // confirmed.
                                if (hasConnectNet) { // 如果设备已经联网, 直接添加到SDK并配对
                                    if (deviceType == 3 && isBroadLink == 0) {
                                        // WIFI设备, 并且不是门锁
                                        baseWD.setWaitText("设备添加中..");
                                        baseWD.show();

                                        // FamilyManager must hold the room and the real name
                                        // before CreateMoudleInRoom runs inside the loop below.
                                        FamilyManager.getInstance().setBlDeviceInfo( "0",fangjianData.get(pos)
                                                .getLocalRoomInfo().getRoom_id());
                                        FamilyManager.getInstance().setRealName( getString(R.string.wifi_curtainmotor));
                                        // 最多尝试三次添加设备
                                        Observable.create(new ObservableOnSubscribe<Object>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                                // Up to three attempts. Each adds
                                                // Constant.BLDNADevice to the SDK and emits onNext,
                                                // downloads its script by pid, then pairs it. On
                                                // success it stores the pair key and terminal id in
                                                // a BLDeviceInfo, creates the cloud module and
                                                // inserts the row locally. A failed step removes the
                                                // device from the SDK before the next attempt.
                                                for (int i = 0; i < 3; i++) {
                                                    BLLet.Controller.addDevice(Constant.BLDNADevice); // 添加到SDK的设备列表
                                                    emitter.onNext("添加到sdk成功");
                                                    // 下载脚本文件
                                                    BLDownloadScriptResult scriptResult = BLLet.Controller.downloadScript(Constant.BLDNADevice.getPid());
                                                    if (!scriptResult.succeed()) {
                                                        LogUtil.d(TAG, "下载脚本失败");
                                                        BLLet.Controller.removeDevice(Constant.BLDNADevice.getDid());
                                                    } else {
                                                        LogUtil.d(TAG, "Script Path ：" + scriptResult.getSavePath());
                                                        BLPairResult pairResult = BLLet.Controller.pair(Constant.BLDNADevice);
                                                        if (!pairResult.succeed()) {
                                                            LogUtil.d(TAG, "pair 失败");
                                                            BLLet.Controller.removeDevice(Constant.BLDNADevice.getDid());
                                                        } else {
                                                            try {
                                                                BLDeviceInfoDao blDeviceInfoDao = new BLDeviceInfoDao(getHelper());
                                                                BLDeviceInfo deviceInfo = new BLDeviceInfo(Constant.BLDNADevice);
                                                                List<BLDeviceInfo> list = new ArrayList<>();
                                                                deviceInfo.setKey(pairResult.getKey());
                                                                deviceInfo.setTerminalId(pairResult.getId());
                                                                FamilyManager.getInstance().setCurrentBLDeviceInfo(deviceInfo);
                                                                FamilyManager.getInstance().CreateMoudleInRoom(3, Name, AddDeviceConfigActivity.this);// 博联云
                                                                LogUtil.d(TAG, "添加模块成功");
                                                                list.add(deviceInfo);
                                                                blDeviceInfoDao.insertData(list);
                                                                LogUtil.d(TAG, "添加到数据库成功");
                                                                LogUtil.d(TAG, "当前本地数据库中有 " + blDeviceInfoDao.queryDevList().size() + "设备");
                                                                // onComplete and then break end the loop, so the i
                                                                // == 2 check below is not reached after a success.
                                                                emitter.onComplete();
                                                                break; // 一旦添加到SDK并且同步到数据库中, 则退出循环
                                                            } catch (Exception e) {
                                                                LogUtil.d(TAG, "添加设备出现异常");
                                                                e.printStackTrace();
                                                                BLLet.Controller.removeDevice(Constant.BLDNADevice.getDid());
                                                            }
                                                        }
                                                    }
                                                    // Checked at the end of every attempt, so the error
                                                    // fires only when the third attempt (i == 2) did not
                                                    // break out. For example, two failures then a
                                                    // success complete normally, while three failures
                                                    // emit one error.
                                                    if (i == 2) {
                                                        // 一开始从0开始计算的
                                                        // 如果三次添加到数据库都失败了, 则抛出异常, 提醒用户重新添加
                                                        emitter.onError(new Exception("设备添加失败"));
                                                    }
                                                }
                                            }
                                        }).subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<Object>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {

                                                    }

                                                    @Override
                                                    public void onNext(Object o) {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {

                                                        baseWD.dismiss();
                                                        BLLet.Controller.stopProbe();
                                                        Toast.makeText(AddDeviceConfigActivity.this, "添加设备失败,请到首页全部中查看并添加", Toast.LENGTH_LONG).show();
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                        baseWD.dismiss();
                                                        LogUtil.d("添加设备完成,停止轮询");
                                                        BLLet.Controller.stopProbe();
                                                        Toast.makeText(AddDeviceConfigActivity.this, "添加设备成功", Toast.LENGTH_LONG).show();
                                                        startActivity(new Intent(AddDeviceConfigActivity.this, MainActivity.class));
                                                    }
                                                });

                                    }

                                } else { //没有联网
                                    // Not networked: each branch hands the chosen room and name to
                                    // another screen or to FamilyManager. deviceType 3 with an
                                    // isBroadLink other than 0 or 1 does nothing.
                                    if (deviceType == 3) { // WIFI设备
                                        if (isBroadLink == 0) {
                                            // WIFI设备, 不包括门锁
                                            FamilyManager.getInstance().setBlDeviceInfo( "0",fangjianData.get(pos)
                                                    .getLocalRoomInfo().getRoom_id());
                                            // In the non-lock WIFI case the intent carries
                                            // isNotHost and the name, while the room id goes
                                            // through FamilyManager instead of the intent.
                                            Intent intent = new Intent(AddDeviceConfigActivity.this, AddBLDeviceByWIFIActivity.class);
                                            intent.putExtra("isNotHost", true);
                                            intent.putExtra("deviceName", Name);
                                            startActivity(intent);
                                            // 门锁
                                        } else if (isBroadLink == 1) {
                                            Intent intent = new Intent(AddDeviceConfigActivity.this, AddLockTipsActivity.class);
                                            intent.putExtra("deviceName", Name);
                                            intent.putExtra("roomId", fangjianData.get(pos).getLocalRoomInfo().getRoom_id());
                                            startActivity(intent);
                                        }
                                        // 地暖设备
                                    } else if (deviceType == 4) {
                                        Intent intent = new Intent(AddDeviceConfigActivity.this, FloorHeatingWIFIConfigureActivity.class);
                                        intent.putExtra("deviceName", Name);
                                        intent.putExtra("roomId", fangjianData.get(pos).getLocalRoomInfo().getRoom_id());
                                        startActivity(intent);
                                        // 通过智慧眼扫码添加的设备
                                    } else if (deviceType == 5) {
                                        // Room and name go into fields because the camera
                                        // permission result arrives later in hasPermission or
                                        // noPermission.
                                        roomId = fangjianData.get(pos).getLocalRoomInfo().getRoom_id();
                                        devieceName = Name;
                                        requestCameraPermission(); // 申请相机权限

                                        // 其他设备需要选择主机
                                    } else {
                                        // Every other deviceType, including the default 2, needs a
                                        // host chosen by getHost or from the host list dialog.
                                        if (choseHost == null) {
                                            Toast.makeText(AddDeviceConfigActivity.this, "请选择主机", Toast.LENGTH_SHORT).show();
                                        } else {
                                            /* 创建添加IHG子设备 */
                                            if ("ihg".equals(choseHost.getHost_type())) {
                                                // 如果是IHG主机
                                                if (wifi_device_type == 11) {
                                                    // Every local device whose Did equals the host
                                                    // serial is passed to FamilyManager with the host
                                                    // and room ids. If none match, FamilyManager is not
                                                    // updated in this branch.
                                                    for (BLDeviceInfo deviceInfo : mDataBaseDeviceInfo) {
                                                        if (deviceInfo.getDid().equals(choseHost.getHost_serial())) {
                                                            // id 相等则表示, 主机已经保存到了数据库中
                                                            FamilyManager.getInstance().setBlDeviceInfo( deviceInfo,choseHost.getHost_id(),fangjianData.get(pos).getLocalRoomInfo().getRoom_id());
                                                        }
                                                    }
                                                    // Module creation runs on a plain background thread,
                                                    // and this activity gets no completion or error
                                                    // signal from it, so no dialog or navigation
                                                    // follows.
                                                    Thread thread = new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            FamilyManager.getInstance().CreateMoudle(sourceType, Name, AddDeviceConfigActivity.this);
                                                        }
                                                    });
                                                    thread.start();
                                                }
                                            } else {
                                                // For non-ihg hosts the same host lookup and
                                                // CreateMoudleInRoom run on the IO scheduler, and
                                                // completion opens the control screen for the new
                                                // device.
                                                showWaitDialog("加载中..");
                                                Observable.create(new ObservableOnSubscribe<String>() {
                                                    @Override
                                                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                                                        for (BLDeviceInfo deviceInfo : mDataBaseDeviceInfo) {
                                                            if (deviceInfo.getDid().equals(choseHost.getHost_serial())) {
                                                                // 如果在手机上找到该DID, 则将其设为选择的主机
                                                                FamilyManager.getInstance().setBlDeviceInfo( deviceInfo,choseHost.getHost_id(),fangjianData.get(pos).getLocalRoomInfo().getRoom_id());
                                                            }
                                                        }
                                                        LogUtil.d(TAG, "添加子设备" + "  " + Process.myPid());
                                                        FamilyManager.getInstance().CreateMoudleInRoom(sourceType, Name, AddDeviceConfigActivity.this);
                                                        // Completion is emitted after CreateMoudleInRoom
                                                        // returns. An exception thrown inside this subscribe
                                                        // body reaches onError instead, which shows the
                                                        // exception message.
                                                        emitter.onComplete();
                                                    }
                                                })
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new DisposableObserver<String>() {
                                                            @Override
                                                            public void onNext(String s) {

                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                e.printStackTrace();
                                                                Toast.makeText(AddDeviceConfigActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                baseWD.dismiss();
                                                            }

                                                            @Override
                                                            public void onComplete() {
                                                                LogUtil.d(TAG, "添加子设备" + " onComplete " + " " + Process.myPid());
                                                                // The model is filled from the module FamilyManager
                                                                // holds after CreateMoudleInRoom. It is passed to
                                                                // DeviceControlDetailActivity as loclDevice together
                                                                // with the source type.
                                                                LocalDeviceModel deviceModel = new LocalDeviceModel();
                                                                createLocalDeviceModule(deviceModel, pos);
                                                                Toast.makeText(AddDeviceConfigActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                                                Intent intent = new Intent(AddDeviceConfigActivity.this, DeviceControlDetailActivity.class);
                                                                intent.putExtra("SOURCE_TYPE", sourceType);
                                                                intent.putExtra("loclDevice", deviceModel);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        mCustomBaseDialog.show();
                    }
                });
    }


    /**
     * Copies the current module's id and name plus the stored real name into the model and sets
     * eq_sign to "3". It also ties the model to the current user, choseHost and the room at pos.
     * choseHost must be non-null, which the only calling branch checks first.
     */
    private void createLocalDeviceModule(LocalDeviceModel model, int pos) {
        FamilyManager instance = FamilyManager.getInstance();
        model.setEq_serial(instance.getCurrentModuleInfo().getModuleId());
        model.setEq_name(instance.getCurrentModuleInfo().getName());
        model.setEq_real_name(instance.getRealName());
        model.setEq_sign("3");
        model.setEq_user(UserInfoUtil.getUserId());
        model.setHost_id(choseHost.getHost_id());
        model.setEq_extend("");
        model.setRoom_id(fangjianData.get(pos).getLocalRoomInfo().getRoom_id());
    }


    /**
     * Makes the shared wait dialog non-cancelable before showing it, so it stays until
     * cancelWaitDialog or an explicit dismiss.
     */
    private void showWaitDialog(String text) {
        baseWD.setCancelable(false);
        baseWD.setCanceledOnTouchOutside(false);
        baseWD.setWaitText(text);
        baseWD.show();
    }

    /**
     * The null and visibility checks let onStop and the room-resolution completion call this
     * whether or not the dialog is open.
     */
    private void cancelWaitDialog() {
        if (baseWD != null && baseWD.isShowing()) {
            baseWD.dismiss();
        }
    }


    @Override
    public void onAddFangJian() {
        LogUtil.d(TAG, "添加房间");
        // Opens the name dialog with no title or hint; confirming has no effect in this activity.
        InputFJNameCustomDialog mCustomBaseDialog = new InputFJNameCustomDialog(this, null, null);
        mCustomBaseDialog.setCancelable(false);
        mCustomBaseDialog.setCanceledOnTouchOutside(false);
        mCustomBaseDialog.setDoConfirmListener( new InputFJNameCustomDialog.DoConfirm() {
            @Override
            public void onDoConfirm(String Name) {

            }
        });
        mCustomBaseDialog.show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes a wait dialog left open by an unfinished request once another screen covers this
        // one.
        cancelWaitDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 显示主机列表
     */
    public void showListDialog(String[] items) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("主机列表");
        // The clicked index i matches the position in choseHouseHostInfos because items was built
        // from that list in order.
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setChoseHost(choseHouseHostInfos.get(i));
                alertDialog.dismiss();
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }


    /**
     * 申请相机权限
     */
    private void requestCameraPermission() {
        // The result is delivered to this activity's hasPermission or noPermission callback.
        XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(this);
    }


    @Override
    public void hasPermission(List<String> granted, boolean isAll) {
        if (isAll) {
            toCapture();
        }
    }


    @Override
    public void noPermission(List<String> denied, boolean quick) {
        // A denial also opens the scan screen; the quick flag is not consulted.
        toCapture();
    }


    /**
     * 保存房间id和设备名称, 跳转到智慧眼扫描页面
     */
    private void toCapture() {
        // The room id and name saved from the dialog are stored in LocalFamilyManager before the
        // scan screen opens; the intent itself carries no extras.
        LocalFamilyManager.getInstance().setBakForWisdomEyeRoomId(roomId);
        LocalFamilyManager.getInstance().setBakForWisdomEyeName(devieceName);
        LogUtil.d(TAG, "跳转到添加设备");
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
    }
}
