/*
 * Drives the smart-home screen: a popup list for picking a house, a tab row with a host-list tab
 * followed by one tab per room, a two-column grid of a room's devices and a list of hosts. House
 * data flows from initData, changeData, onResume and the house popup into switchHouseAfter or
 * reData. These request the house's rooms, which build the tabs and fill allDevices, and its
 * devices, which are passed to refurbishDevices. refurbishDevices fills the grid's data and the
 * view model's host list, then starts a local probe whose observer appends scanned devices not
 * already known. The probe is stopped and those scanned entries are cleared on pause and before a
 * house switch.
 */
package com.lordato.jhome.ui.fragment;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpBroadLinkMethods;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.me.TestListSubject;
import com.lordato.jhome.api.entity.smarthome.AllDevicesSubject;
import com.lordato.jhome.api.entity.smarthome.BroadLinkTokenSubject;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.api.entity.smarthome.GetRoomSubject;
import com.lordato.jhome.api.entity.wisdomeye.GetEzAccessTokenSubject;
import com.lordato.jhome.api.model.device.LocalBLDNADevice;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalHostInfoBean;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.db.BLDeviceInfoDao;
import com.lordato.jhome.db.DatabaseHelper;
import com.lordato.jhome.intferfacer.DeviceLocalManager;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.intferfacer.family.WisdomEyeManager;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.SubDeviceActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingScanNearByUtil;
import com.lordato.jhome.ui.activity.cloudlife.lock.LockRecordActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.AddDevicesListActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.HostDetailInfoActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.hostchilddevice.HostDeviceListActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol.VoiceActivity;
import com.lordato.jhome.ui.activity.ihg.DeviceH5Activity;
import com.lordato.jhome.ui.activity.sight.ScenesListActivity;
import com.lordato.jhome.ui.activity.smarthome.FangYuanManagerActivity;
import com.lordato.jhome.ui.activity.wisdomeye.WisdomEyePlayActivity;
import com.lordato.jhome.ui.activity.wisdomeye.decoration.DividerItemDecoration;
import com.lordato.jhome.ui.adapter.smart.BaseHostTag;
import com.lordato.jhome.ui.adapter.smart.RecyclerViewFangYuanAdapter;
import com.lordato.jhome.ui.adapter.smart.RecyclerViewSwitchAdapter;
import com.lordato.jhome.ui.adapter.smart.RvLocalDevicesAdapter;
import com.lordato.jhome.ui.adapter.smart.decoration.FangYuanGridDecoration;
import com.lordato.jhome.ui.adapter.smart.decoration.GridDecoration;
import com.lordato.jhome.ui.adapter.smart.decoration.HostTitleDecoration;
import com.lordato.jhome.ui.adapter.wisdomeye.WisdomEyeDevInfoBean;
import com.lordato.jhome.ui.fragment.viewmodel.SmartHomeCurrentException;
import com.lordato.jhome.ui.fragment.viewmodel.SmartHomeFragmentViewModel;
import com.lordato.jhome.util.Constant;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.videogo.openapi.EZOpenSDK;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for view clicks, grid item switches and clicks, house popup clicks,
 * tab changes and host list clicks, so every UI callback of the screen lands in this class and
 * shares its fields.
 */
public class SmartHomeFragment extends BaseFragment implements View.OnClickListener, RecyclerViewSwitchAdapter.SwitchControl, RecyclerViewFangYuanAdapter.ItemClickListener,
        TabLayout.OnTabSelectedListener, RvLocalDevicesAdapter.ItemClickListener {
    private final String TAG = SmartHomeFragment.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the most recently created live instance.
     */
    public static SmartHomeFragment instance;

    /**
     * Holds the house list; it is built focusable and its dismiss listener puts back the closed
     * arrow on tv_select_homes, while the open arrow is set in onClick.
     */
    PopupWindow popSelect;
    private TextView tv_select_homes;
    ImageView im_add_devrice, ivVoiceControl;
    ConstraintLayout con_sence;
    private RecyclerView rv_switchsView, rv_fangyuan;
    TabLayout mTablayout;
    private RecyclerView rv_host_list;
    ConstraintLayout ll_control;
    private RecyclerViewSwitchAdapter controlAdapter;
    private RvLocalDevicesAdapter hostAdapter;
    private RecyclerViewFangYuanAdapter mHouseAdapter;
    private GridLayoutManager manager;
    /**
     * Set only in switchHouseAfter from the stored local house id; onItemClickListener compares a
     * tapped house with it to skip reloading the house already shown, and it stays null when no
     * stored id matches.
     */
    GetHouseSubject chooseHouse;
    /**
     * Tab index saved by reData and reselected by the onComplete of a later house-devices load
     * once isResume is set.
     */
    private int currentSelectedPosition = 0;
    /**
     * Together with isResume this forms a two-step handoff: reData sets isReData, the next
     * house-devices completion turns it into isResume, and the completion after that reselects the
     * saved tab and clears isResume.
     */
    private boolean isReData = false;
    private boolean isResume = false;

    /**
     * Obtained at the start of initView because the host list decorations and hostAdapter are
     * built on its getAllHostList() list, which later code changes in place before notifying
     * hostAdapter.
     */
    SmartHomeFragmentViewModel smartHomeFragmentViewModel;

    /**
     * Every device of the current house from the last rooms response; loadDevicesDataByRoomId
     * filters this list instead of asking the server again, so room tabs show what the last rooms
     * load returned.
     */
    List<LocalDeviceModel> allDevices = new ArrayList<>();
    /**
     * Devices of allDevices with host_id "0", refilled by setAllWifiDevice; isExistList checks
     * scanned devices against their module devices so they are not offered again as not-added
     * devices.
     */
    List<LocalDeviceModel> allWIFIDevices = new ArrayList<>();
    /**
     * Backing data for controlAdapter, which is built on getLocalDeviceinfo(); refurbishDevices
     * changes that getter's list in place rather than replacing mControlData, then notifies the
     * adapter.
     */
    AllDevicesSubject mControlData = new AllDevicesSubject();

    /**
     * Read once when the fragment is constructed and handed to mHouseAdapter; later code only
     * calls notifyDataSetChanged on that adapter.
     */
    List<GetHouseSubject> mHouseData = LocalFamilyManager.getInstance().getLocalHouseInfos();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this fragment through the static field for code that reaches it without a
        // reference.
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance that is destroyed after a newer one was
        // created from clearing the newer one's reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Builds the views and adapters once: the devices grid, the house popup with its own list, and
     * the host list, which starts hidden until the host-list tab is selected. The view model must
     * exist before the host list is set up because its decorations and adapter all share
     * getAllHostList().
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        smartHomeFragmentViewModel = ViewModelProviders.of(this).get(SmartHomeFragmentViewModel.class);

        View view = inflater.inflate(R.layout.fragment_smarthome, container, false);
        mTablayout = (TabLayout) view.findViewById(R.id.m_tablayout);
        rv_switchsView = (RecyclerView) view.findViewById(R.id.rv_switchs);
        tv_select_homes = (TextView) view.findViewById(R.id.tv_select_homes);
        im_add_devrice = (ImageView) view.findViewById(R.id.im_add_devrice);
        ivVoiceControl = (ImageView) view.findViewById(R.id.iv_voice_control);
        ll_control = (ConstraintLayout) view.findViewById(R.id.ll_control);

        tv_select_homes.setOnClickListener(this);
        im_add_devrice.setOnClickListener(this);
        ivVoiceControl.setOnClickListener(this);

        con_sence = (ConstraintLayout) view.findViewById(R.id.con_sence);
        con_sence.setOnClickListener(this);

        mTablayout.addOnTabSelectedListener(this);

        //设置控制设备流式布局为两列
        manager = new GridLayoutManager(mActivity, 2);
        rv_switchsView.setLayoutManager(manager);
        //关闭滑动边缘效果
        rv_switchsView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv_switchsView.setHasFixedSize(true); //马上要知道大小

        // Both lists are set before the adapter is built so getLocalDeviceinfo() and
        // getHost_info() are not null when refurbishDevices clears and refills them.
        mControlData.setEqu_info(new ArrayList<>());
        mControlData.setHost_info(new ArrayList<>());

        controlAdapter = new RecyclerViewSwitchAdapter(mActivity, mControlData.getLocalDeviceinfo());
        controlAdapter.setHasStableIds(true); //设置个性ID
        controlAdapter.setmSwitchControl(this);

        int color = getResources().getColor(R.color.app_bg_default);
        // The returned array is in left, top, right, bottom order; for example position 0 (left
        // column) gets right and bottom offsets, and position 3 (3 % 2 = 1, right column) gets
        // left and bottom offsets, so each pair of cells has one gap between them.
        rv_switchsView.addItemDecoration(new GridDecoration(mActivity, 16, color) {
            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                boolean[] booleans = new boolean[]{false, false, false, false}; //左上右下

                switch (itemPosition % 2) {
                    case 0: //左侧
                        booleans[2] = true;
                        booleans[3] = true;
                        break;
                    case 1: //右侧
                        booleans[0] = true;
                        booleans[3] = true;
                        break;
                    // Reached only for a negative position such as -1, since -1 % 2 is -1 in Java;
                    // such an item gets no offsets.
                    default:
                        break;
                }
                return booleans;
            }
        });
        rv_switchsView.setAdapter(controlAdapter);

        ConstraintLayout constraintLayout = new ConstraintLayout(mActivity);
        // Inflating with a root attaches the layout to that new ConstraintLayout and returns the
        // root, so popupView is the ConstraintLayout that holds rv_fangyuan.
        View popupView = LayoutInflater.from(mActivity).inflate(R.layout.smart_show_actionview, constraintLayout);
        rv_fangyuan = (RecyclerView) popupView.findViewById(R.id.rv_fangyuan);
        mHouseAdapter = new RecyclerViewFangYuanAdapter(mActivity, mHouseData);
        mHouseAdapter.setHasStableIds(true);
        mHouseAdapter.setItemClickListener(this);
        rv_fangyuan.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_fangyuan.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv_fangyuan.setAdapter(mHouseAdapter);
        // Only the bottom side gets an offset, so each house row has a one-unit line of the
        // background colour under it.
        rv_fangyuan.addItemDecoration(new FangYuanGridDecoration(mActivity, 1, color) {
            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                return new boolean[]{false, false, false, true};
            }
        });
        // Zero for both specs is an unspecified measure spec, so the popup content is measured at
        // its natural size before the window is created.
        popupView.measure(0, 0);

        // The last argument makes the window focusable, so it takes touch and key focus while
        // shown; ColorDrawable(0) gives it a fully transparent background.
        popSelect = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popSelect.setBackgroundDrawable(new ColorDrawable(0));
        popSelect.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable arrow = mActivity.getResources().getDrawable(R.mipmap.icon_arrow_14);
                // setCompoundDrawables uses the drawable's own bounds, so they must be set first
                // or the arrow would not be drawn at a visible size.
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight()); // 设置边界
                tv_select_homes.setCompoundDrawables(null, null, arrow, null);
            }
        });

        rv_host_list = (RecyclerView) view.findViewById(R.id.rlv_host_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rv_host_list.setLayoutManager(linearLayoutManager);
        rv_host_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The title decoration, divider and adapter all read the view model's host list, so a
        // change to that list shows in titles and rows after hostAdapter is notified.
        rv_host_list.addItemDecoration(new HostTitleDecoration(getContext(), smartHomeFragmentViewModel.getAllHostList()));
        rv_host_list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        hostAdapter = new RvLocalDevicesAdapter(mActivity, smartHomeFragmentViewModel.getAllHostList());
        hostAdapter.setItemClickListener(this);
        rv_host_list.setAdapter(hostAdapter);
        // Made visible only by onTabSelected for the host-list tab, whose tag is null; room tabs
        // show rv_switchsView instead.
        rv_host_list.setVisibility(View.GONE);
        return view;
    }

    // 获取BroadLink-Token
    @Deprecated
    public void getBroadLinkToken() {
        HttpBroadLinkMethods.getInstance().getAccessTokenByBroadLink(new DisposableObserver<BroadLinkTokenSubject>() {
            @Override
            public void onNext(BroadLinkTokenSubject broadLinkTokenSubject) {

                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        BLLoginResult blLoginResult = BLAccount.oauthByIhc(broadLinkTokenSubject.getAccess_token()); //登录博联账号
                        if (blLoginResult.succeed()) {
                            LogUtil.d(TAG, "启动博联主机轮询");
                        }

                        FamilyManager.getInstance().initV1();

                        try {
                            // A failure to open the helper or the DAO is only printed, so the task
                            // still ends normally.
                            DatabaseHelper helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
                            new BLDeviceInfoDao(helper);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                        .subscribeOn(Schedulers.io())
                        .subscribe();


            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("获取BroadLink Token出现异常: ");
                e.printStackTrace();

            }

            @Override
            public void onComplete() {
                LogUtil.d("获取BroadLink Token完成");
            }
        }, UserInfoUtil.getUserPhone(), UserInfoUtil.getBroadLinkPwd());

    }

    /**
     * Both observer factories store their new observer here, so it refers to the one made most
     * recently, whichever factory made it.
     */
    DisposableObserver<BaseHostTag> bldnaDeviceDisposableObserver;

    /**
     * Makes the observer that refurbishDevices hands to the local probe. Each emitted device is
     * added to the view model only when isExistList finds no added host or WiFi device with its
     * did; the data source is then refreshed and hostAdapter redrawn. Emissions must be
     * LocalBLDNADevice, since the casts here and in isExistList rely on it.
     */
    private DisposableObserver<BaseHostTag> getLocalBLHostDisposableObserver() {
        return bldnaDeviceDisposableObserver = new DisposableObserver<BaseHostTag>() {

            @Override
            public void onNext(BaseHostTag bldnaDevice) {
                LogUtil.d(TAG, "SmartHomeFragment收到设备 : " + ((LocalBLDNADevice) bldnaDevice).getBldnaDevice().getDid());

                if (!isExistList((LocalBLDNADevice) bldnaDevice)) {
                    // refreshDatasource runs before the adapter is notified because hostAdapter
                    // shows getAllHostList(), not the BL host list that is added to here.
                    smartHomeFragmentViewModel.addBlHostList(bldnaDevice);
                    smartHomeFragmentViewModel.refreshDatasource();
                    hostAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Returns true when the did of the wrapped device (the scanned entry's own fields are not set)
     * matches the serial of an entry carrying the added-host title, or
     * the did of the first module device of a known WiFi device. Every entry with the added-host
     * title is cast to LocalHostInfoBean, so that title must only be used on such entries.
     */
    private boolean isExistList(LocalBLDNADevice scanDevice) {

        List<BaseHostTag> hostTags = addedDevices(smartHomeFragmentViewModel.getAllHostList());

        String did = scanDevice.getBldnaDevice().getDid();
        for (BaseHostTag item : hostTags) {
            LocalHostInfoBean bean = (LocalHostInfoBean) item;
            if (bean.getHost_serial().equals(did)) {
                return true;
            }
        }

        // WiFi devices whose module id has no module info are skipped; a found module must have at
        // least one module device, since the first one's did is read without a size check.
        for (LocalDeviceModel model : allWIFIDevices) {
            BLFamilyModuleInfo blFamilyModuleInfo = FamilyManager.getInstance().getModuleInfoByMoudleId(model.getEq_serial());
            if (blFamilyModuleInfo != null){
                String wifiDeviceDid = blFamilyModuleInfo.getModuleDevs().get(0).getDid();
                if (wifiDeviceDid.equals(did)){
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Keeps the entries whose title is exactly the host title, in list order; an empty input gives
     * an empty list, and entries with a null title are left out because equals is called on the
     * literal.
     */
    private List<BaseHostTag> addedDevices(List<BaseHostTag> hostList) {
        List<BaseHostTag> list = new ArrayList<>();
        for (BaseHostTag tag : hostList) {
            if ("主机".equals(tag.getHostTagTitle())) {
                list.add(tag);
            }
        }

        return list;
    }

    /**
     * Same filter as addedDevices but for the not-added title, which
     * clearClearNotAddedDevice-style removal in clearNotAddedDevice also matches on.
     */
    private List<BaseHostTag> notAddedDevices(List<BaseHostTag> hostList) {
        List<BaseHostTag> list = new ArrayList<>();
        for (BaseHostTag tag : hostList) {
            if ("已配网未添加的设备".equals(tag.getHostTagTitle())) {
                list.add(tag);
            }
        }

        return list;
    }

    /**
     * Unlike the local host observer, this one appends every emitted device straight to
     * getBlHostList() with no duplicate check, so a device emitted twice is listed twice; it also
     * replaces bldnaDeviceDisposableObserver.
     */
    private DisposableObserver<BaseHostTag> getFloorHeatingDisposableObserver() {
        return bldnaDeviceDisposableObserver = new DisposableObserver<BaseHostTag>() {

            @Override
            public void onNext(BaseHostTag bldnaDevice) {
                LogUtil.d(TAG, "SmartHomeFragment收到设备 : " + ((LocalBLDNADevice) bldnaDevice).getDid());
                smartHomeFragmentViewModel.getBlHostList().add(bldnaDevice);
                smartHomeFragmentViewModel.refreshDatasource();
                hostAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * While the BroadLink status is "0", every click handled here, including voice control and
     * scenes, only shows a toast and does nothing else.
     */
    @Override
    public void onClick(View view) {

        if ("0".equals(UserInfoUtil.getBroadLinkStatus())){
            toast("请先开通智能遥控服务！");
            return;
        }

        switch (view.getId()) {
            case R.id.tv_select_homes:
                LogUtil.d(TAG, "选择房源的点击事件");
                // The popup opens under the title and the arrow switches to the open icon; the
                // popup's dismiss listener switches it back.
                popSelect.showAsDropDown(tv_select_homes);
                Drawable arrow = mActivity.getResources().getDrawable(R.mipmap.icon_arrow_14open);
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight()); // 设置边界
                tv_select_homes.setCompoundDrawables(null, null, arrow, null);

                break;
            case R.id.im_add_devrice:
                Intent intent = new Intent(mActivity, AddDevicesListActivity.class);
                mActivity.startActivity(intent);

                // Assumes the hosting activity is MainActivity, whose database helper is used
                // below.
                MainActivity mainActivity = (MainActivity) getActivity();

                try {
                    // Reads the stored device list on the calling thread only to log its count; a
                    // SQLException is printed and the click still completes, since the activity
                    // was already started.
                    BLDeviceInfoDao blDeviceInfoDao = new BLDeviceInfoDao(mainActivity.getHelper());
                    List<BLDeviceInfo> devInfos = blDeviceInfoDao.queryDevList(); //加载已控制设备列表
                    LogUtil.d("数量 : " + devInfos.size());
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_voice_control:
                Intent intent1 = new Intent(mActivity, VoiceActivity.class);
                mActivity.startActivity(intent1);
                break;
            case R.id.con_sence:
                Intent intent2 = new Intent(mActivity, ScenesListActivity.class);
                mActivity.startActivity(intent2);
                break;
            default:
                break;
        }
    }


    /**
     * 选中切换回调
     */
    @Override
    public void onChange(boolean status, int pos, TestListSubject contralData) {
        LogUtil.d("pos : " + pos + " contralData: " + contralData.getName());
        /**
         * 每个单独的刷新
         */
        controlAdapter.notifyItemChanged(pos);
    }

    /**
     * Only logs the action: a flag of 0 is logged as a close, any other value as an open.
     */
    @Override
    public void onControl(int flag, LocalDeviceModel bean) {
        LogUtil.d((flag == 0 ? "关闭 " : "打开 ") + bean.getEq_name());

    }

    /**
     * Chooses the screen from eq_sign: "1" camera, "2" floor heating, "3" remote device, "4" lock;
     * any other value is only logged. A null eq_sign would throw in the string switch.
     */
    @Override
    public void onItemClick(LocalDeviceModel bean) {

        LogUtil.d(bean.getEq_name() + " 进入操作详情" + bean.getEq_serial());
        switch (bean.getEq_sign()) {
            case "1":
                LogUtil.d("进入智慧眼播放页面");
                // Looks the camera up by serial in WisdomEyeManager; a miss means it is not in the
                // cached camera list.
                WisdomEyeDevInfoBean readyForPlayDev = WisdomEyeManager.getInstance().getWisdomEyeDevByid(bean.getEq_serial());
                if (readyForPlayDev != null) {
                    Intent intent = new Intent(mActivity, WisdomEyePlayActivity.class);
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", readyForPlayDev.geteZCameraInfo());
                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", readyForPlayDev.getEzDeviceInfo());
                    mActivity.startActivity(intent);
                } else {
                    // On a miss the camera list is requested again from the cloud and the user is
                    // asked whether to delete the device; the first button only closes the dialog.
                    WisdomEyeManager.getInstance().getwisdomDevices(UserInfoUtil.getUserPhone());

                    NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content("当前设备不可用，是否删除？" ).show();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    // waitDialog cannot be dismissed by the user while the delete
                                    // request runs; both onNext and onError close it.
                                    waitDialog.setWaitText("删除中...");
                                    waitDialog.setCanceledOnTouchOutside(false);
                                    waitDialog.setCancelable(false);
                                    waitDialog.show();
                                    // The type argument "1" matches this branch's eq_sign; results
                                    // are moved to the main thread because the callbacks show
                                    // toasts and call reData.
                                    HttpMethods.getInstance().deleteDevice("1", bean.getEq_serial())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new DisposableObserver<List<Object>>() {
                                                @Override
                                                public void onNext(List<Object> objects) {
                                                    Toast.makeText(mActivity,"删除成功!",Toast.LENGTH_SHORT).show();
                                                    waitDialog.dismiss();
                                                    // After a successful delete, reData reloads rooms
                                                    // and devices so the removed camera drops out of the
                                                    // tabs and grid.
                                                    reData();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Toast.makeText(mActivity,"删除失败！",Toast.LENGTH_SHORT).show();
                                                    waitDialog.dismiss();
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                    // The question dialog closes as soon as the request is sent,
                                    // without waiting for its result.
                                    dialog.dismiss();
                                }
                            });
                }

                break;
            case "2":
                LogUtil.d("进入地暖控制页面");
                Intent intentFH = new Intent(getActivity(), FloorHeatingActivity.class);
                // The floor heating screen gets serial, password and name as separate extras as
                // well as the whole bean.
                intentFH.putExtra("serial", bean.getEq_serial());
                intentFH.putExtra("pwd", bean.getEq_pwd());
                intentFH.putExtra("serial_name", bean.getEq_name());
                intentFH.putExtra("loclDevice", bean);
                getActivity().startActivity(intentFH);
                break;
            case "3":

                // setCurrentModuleInfo returning false is treated as the device being offline, and
                // only a toast is shown.
                if (FamilyManager.getInstance().setCurrentModuleInfo(bean.getEq_serial())) {
                    if ("cgq".equals(bean.getEq_real_name())) {
                        // A "cgq" device is shown through the shared static Constant.bldnaDevice;
                        // it is registered with BLLet.Controller and then given fixed mac, state
                        // and type values, so every such item opens the same device.
                        BLLet.Controller.addDevice(Constant.bldnaDevice);
                        Log.d("aa", "即将判断文件是否存在");

                        //设备信息
                        Constant.bldnaDevice.setMac("01:00:91:d3:35:da");
                        Constant.bldnaDevice.setState(0);
                        Constant.bldnaDevice.setType(5);

                        // The H5 page opens at once only when both the script and the UI file for
                        // the fixed pid are on disk; otherwise DownLoadResTask fetches what is
                        // missing and opens the page when it finishes.
                        if (scriptFileExist("00000000000000000000000005000100") && uiFileExit("00000000000000000000000005000100")) {
                            Log.d("aa", "文件存在");
                            gotoNextPage(Constant.bldnaDevice);
                        } else if (scriptFileExist("00000000000000000000000005000100") && uiFileExit("00000000000000000000000005000100")) {
                        } else {
                            Log.d("aa", "文件不存在，下载文件");
                            new DownLoadResTask().execute("00000000000000000000000005000100");
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), DeviceControlDetailActivity.class);
                        intent.putExtra("loclDevice", bean);
                        getActivity().startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "设备已离线,暂时无法控制", Toast.LENGTH_SHORT).show();
                }

                break;
            case "4":
                // The lock screen receives the whole bean under the same "loclDevice" key used for
                // the other device screens.
                Intent intentLock = new Intent(getActivity(), LockRecordActivity.class);
                intentLock.putExtra("loclDevice", bean);
                getActivity().startActivity(intentLock);
                break;
            default:
                LogUtil.d("未知的设备类型 " + bean.getEq_sign());
                break;
        }
    }

    /**
     * Handles a house picked in the popup. With the BroadLink status "0" only a toast is shown and
     * the popup stays open. Otherwise the popup closes; picking the current house id, for example
     * "12" while chooseHouse is "12", does nothing, and a house with an empty extend is refused
     * without changing the stored house. Any other house becomes the stored house and changeData
     * reloads everything.
     */
    @Override
    public void onItemClickListener(int pos, GetHouseSubject itemData) {

        if ("0".equals(UserInfoUtil.getBroadLinkStatus())){
            toast("请先开通智能遥控服务！");
            return;
        }

        if (popSelect != null && popSelect.isShowing()) {
            popSelect.dismiss();
        }

        if (chooseHouse != null && TextUtils.equals(itemData.getHouse_id(), chooseHouse.getHouse_id())) {  //与本地储存的相同
            LogUtil.d(TAG, "选中房源与当前房源相同,不操作");
        } else {
            if (TextUtils.isEmpty(itemData.getExtend())) {
                Toast.makeText(mActivity, "当前房源无法使用,请删除后重新添加", Toast.LENGTH_SHORT).show();
                return;
            }
            //更新当前房源
            UserInfoUtil.setLocalHouseId(itemData.getHouse_id());
            UserInfoUtil.setLocalHouseName(itemData.getHouse_name());
            // The view model's skip count is reset before changeData so its initData starts fresh
            // for the new house.
            smartHomeFragmentViewModel.resetSkipCount();
            changeData();
        }
    }

    /**
     * No service check here, so the house management screen opens even while the BroadLink status
     * is "0".
     */
    @Override
    public void onFooterClickListener() {
        //点击房源去到管理界面 做详细房源的管理
        if (popSelect.isShowing()) {
            popSelect.dismiss();
        }
        Intent intent = new Intent(mActivity, FangYuanManagerActivity.class);//进入家居房源管理
        mActivity.startActivity(intent);
    }

    /**
     * Both status checks run independently, so with both services closed the same notice is
     * requested twice; cameras are fetched only when the camera status is not "0". When
     * Constant.INITDATA is -1 the house is not set up at all.
     */
    @Override
    public void initData() {
        if ("0".equals(UserInfoUtil.getBroadLinkStatus())) {
            LogUtil.d("未开通BroadLink");
            showMessageBox("您有未开通的服务,请点击查看 >>");
        }
        if ("0".equals(UserInfoUtil.getEzStatus())) {
            LogUtil.d("未开通智慧眼");
            showMessageBox("您有未开通的服务,请点击查看 >>");
        } else {
            WisdomEyeManager.getInstance().getwisdomDevices(UserInfoUtil.getUserPhone());//获取云端的智慧眼设备
        }


        if (Constant.INITDATA == -1) {
            Log.d(TAG, "获取数据失败");
        } else {
            switchHouseAfter();
        }
    }

    /**
     * Shows a non-cancelable wait dialog with the view model's hint, repeats the service checks
     * from initData, then runs the view model's initData chain on the main thread. Only a normal
     * completion leads to switchHouseAfter.
     */
    private void changeData() {
        waitDialog.setWaitText(smartHomeFragmentViewModel.getHintString());
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
        waitDialog.show();

        if ("0".equals(UserInfoUtil.getBroadLinkStatus())) {
            LogUtil.d("未开通BroadLink");
            showMessageBox("您有未开通的服务,请点击查看 >>");
        }
        if ("0".equals(UserInfoUtil.getEzStatus())) {
            LogUtil.d("未开通智慧眼");
            showMessageBox("您有未开通的服务,请点击查看 >>");
        } else {
            WisdomEyeManager.getInstance().getwisdomDevices(UserInfoUtil.getUserPhone());//获取云端的智慧眼设备
        }

        smartHomeFragmentViewModel.initData()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        LogUtil.d(TAG, "msg: " + o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "error: " + e.getMessage());
                        // A SmartHomeCurrentException that carries an intent shows its message and
                        // opens that screen instead of any error dialog.
                        if (e instanceof SmartHomeCurrentException) {
                            SmartHomeCurrentException ee = (SmartHomeCurrentException) e;
                            if (ee.getIntent() != null) {
                                toast(ee.getMessage());
                                startActivity(ee.getIntent());
                                return;
                            }
                        }
                        // An error message of exactly "{}" is read as the BroadLink service not
                        // being open: the status is saved as "0" so later clicks are blocked, and
                        // the notice is shown.
                        if ("{}".equals(e.getMessage())) {
                            LogUtil.d("未开通BroadLink");
                            UserInfoUtil.saveBroadLinkStatus("0");
                            showMessageBox("您有未开通的服务,请点击查看 >>");
                        } else {
                            showFailDialog(e.getMessage());
                        }

                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(TAG, "所有初始化步骤已完成!");
                        switchHouseAfter();
                        // Family info is updated on a separate thread so it does not run on the
                        // main thread, and only when a current family id is set.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (FamilyManager.getInstance().getCurrentFamilyId()!=null){
                                    FamilyManager.getInstance().updateAllFamilyInfo();
                                }
                            }
                        }).start();
                    }
                });
    }

    /**
     * Logs in to the camera service and maps the response to whether it carried data; when it did,
     * the token is passed to EZOpenSDK before getWisdomEyeData is called, so that method finds a
     * token. A login error reaches the empty onError and is not reported.
     */
    private void getWisdomEyeToken() {
        WisdomEyeManager.getInstance().wisdomEyeLogin()
                .map(new Function<GetEzAccessTokenSubject, Boolean>() {
                    @Override
                    public Boolean apply(GetEzAccessTokenSubject getEzAccessTokenSubject) throws Exception {
                        GetEzAccessTokenSubject.ResultBean.DataBean data = getEzAccessTokenSubject.getResult().getData();
                        boolean isLoginSuccess = false;
                        if (data != null) {
                            EZOpenSDK.getInstance().setAccessToken(data.getAccessToken());
                            isLoginSuccess = true;
                        }

                        return isLoginSuccess;
                    }
                })
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isLoginSuccess) {
                        if (isLoginSuccess) {
                            getWisdomEyeData();
                        } else {
                            LogUtil.e(TAG, "智慧眼Token获取失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The house comes from the stored local house id. If no house matches, the title, tabs and
     * devices are left unchanged. Otherwise, as on onPause, the probe stops and the not-added
     * devices go; the probe restarts once the house's hosts are listed and brings back the ones
     * this house has not added.
     */
    private void switchHouseAfter() {
        // Redrawn before the house lookup so the popup list is refreshed even when no stored house
        // matches.
        mHouseAdapter.notifyDataSetChanged(); //重绘数据
        chooseHouse = LocalFamilyManager.getInstance().getHouseByid(UserInfoUtil.getLocalHouseId()); //获取当前选中房源
        if (chooseHouse != null) {
            DeviceLocalManager.getIns().stopProbe();
            clearNotAddedDevice();
            tv_select_homes.setText(chooseHouse.getHouse_name()); //设置当前房源名字
            // The rooms and devices requests are separate, so their callbacks can arrive in either
            // order; loadDevicesDataByHouseId's onNext skips its update if a room tab is selected
            // by then.
            loadRoomsDataByHouseId(chooseHouse.getHouse_id()); //获取房源下的所有房间信息
            loadDevicesDataByHouseId(chooseHouse.getHouse_id());
        }
    }

    /**
     * Shows msg with a single confirm button; back presses and outside touches are disabled, so
     * only that button closes it.
     */
    private void showFailDialog(String msg) {
        final NormalDialog normalDialog = new NormalDialog(mActivity);
        normalDialog.content(msg);
        normalDialog.setCancelable(false);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.btnNum(1);
        normalDialog.btnText("确定");
        normalDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                normalDialog.dismiss();

            }
        });
        normalDialog.show();
    }

    //获取指定房源下的所有房间及设备信息
    private void loadRoomsDataByHouseId(@NotNull String house_id) {

        HttpMethods.getInstance().getAllRoomsAndDeviceByHouseIdFromPHP(new DisposableObserver<GetRoomSubject>() {
            @Override
            public void onNext(GetRoomSubject getRoomSubjects) {

                mTablayout.removeAllTabs();

                // Adding the first tab to an empty TabLayout selects it, so onTabSelected runs
                // with a null tag and starts another house-devices load.
                mTablayout.addTab(mTablayout.newTab().setText("主机列表"));

                allDevices.clear();
                allDevices.addAll(getRoomSubjects.getEqu_info());
                setAllWifiDevice(allDevices);

                FamilyManager.getInstance().setRoomInfo(getRoomSubjects.getRoom_info());

                // With no rooms only the host-list tab exists, though allDevices and
                // allWIFIDevices are still filled.
                if (getRoomSubjects.getRoom_info().size() > 0) {
                    int size = getRoomSubjects.getRoom_info().size();
                    for (int i = 0; i < size; i++) {
                        // The devices whose room_id matches each room_info entry are stored
                        // locally per room.
                        LocalRoomInfo roomInfo = getRoomSubjects.getRoom_info().get(i);
                        TabLayout.Tab roomTab = mTablayout.newTab();
                        roomTab.setText(roomInfo.getRoom_name());
                        roomTab.setTag(roomInfo);
                        mTablayout.addTab(roomTab);
                        LocalFamilyManager.getInstance().addToRoomInfoList(roomInfo);//添加到本地房间
                        List<LocalDeviceModel> deviceModels = new ArrayList<>();
                        for (LocalDeviceModel localDeviceModel : getRoomSubjects.getEqu_info()) {
                            // Each device needs a non-null room_id here, since equals is called on
                            // it; devices whose room id matches no room are kept in allDevices but
                            // stored under no room.
                            if (localDeviceModel.getRoom_id().equals(roomInfo.getRoom_id())) {
                                deviceModels.add(localDeviceModel);
                            }
                        }
                        LocalFamilyManager.getInstance().putLocalDevices(roomInfo.getRoom_id(), deviceModels);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LogUtil.e("获取所有房间出现异常: " + e.getMessage());
            }

            @Override
            public void onComplete() {
                LogUtil.d("获取所有房间完成");


            }
        }, house_id);
    }

    /**
     * host_id "0" marks a device that is not behind a host. allWIFIDevices is refilled with the
     * matching devices.
     */
    private void setAllWifiDevice(List<LocalDeviceModel> allDevices) {
        allWIFIDevices.clear();

        for (LocalDeviceModel model : allDevices) {
            if ("0".equals(model.getHost_id())){
                allWIFIDevices.add(model);
            }
        }

    }

    //获取指定房源下的所有设备信息
    private void loadDevicesDataByHouseId(@NotNull String house_id) {

        HttpMethods.getInstance().getDevicesDataByHouseIdFromPHP(new DisposableObserver<AllDevicesSubject>() {

            @Override
            public void onNext(AllDevicesSubject allDevicesSubject) {
                // a room's tab picked while the house's devices were on their way keeps that room's devices
                TabLayout.Tab selected = mTablayout.getTabAt(mTablayout.getSelectedTabPosition());
                if (selected != null && selected.getTag() != null) {
                    return;
                }
                refurbishDevices(allDevicesSubject);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("获取所有设备信息失败");
            }

            @Override
            public void onComplete() {
                LogUtil.d("获取当前房源下所有设备信息成功");

                // Worked trace: reData saves position 2 and sets isReData; the first completion
                // skips this block and moves the flag to isResume; a later completion selects tab
                // 2, whose onTabSelected loads that room's devices from allDevices.
                if (isResume) {
                    TabLayout.Tab tab = mTablayout.getTabAt(currentSelectedPosition);
                    if (tab != null) {
                        tab.select();
                    }
                    isResume = false;
                }

                if (isReData) {
                    isResume = true;
                    isReData = false;
                }
            }
        }, house_id);

    }


    /**
     * Builds the grid data for one room from allDevices without a network call; the host list is
     * set empty, so refurbishDevices clears the view model's host list. For example, with five
     * devices of which two have room id "7", the grid shows those two.
     */
    private void loadDevicesDataByRoomId(@NotNull String room_id) {
        AllDevicesSubject tempInfos = new AllDevicesSubject();
        tempInfos.setHost_info(new ArrayList<>());
        List<LocalDeviceModel> listDevices = new ArrayList<>();
        for (LocalDeviceModel roomBean : allDevices) {
            if (roomBean.getRoom_id().equals(room_id)) {
                listDevices.add(roomBean);
            }
        }
        tempInfos.setEqu_info(listDevices);
        refurbishDevices(tempInfos);
    }

    /**
     * Copies the device list into the grid's data and replaces the host list through the view
     * model, notifying each adapter after its data changes. Every call, from a tab switch or a
     * house load, then restarts the local probe with a new observer.
     */
    private void refurbishDevices(AllDevicesSubject allDevicesSubject) {
        mControlData.getLocalDeviceinfo().clear();
        mControlData.getLocalDeviceinfo().addAll(allDevicesSubject.getLocalDeviceinfo());
        mControlData.getHost_info().clear();

        // The view model is updated before hostAdapter is notified because the adapter reads
        // getAllHostList() from it.
        smartHomeFragmentViewModel.setLocalHostInfoList(allDevicesSubject.getHost_info());
        hostAdapter.notifyDataSetChanged();

        // mControlData's host list was cleared above and is refilled only after the view model
        // update, keeping it equal to the latest response's hosts.
        mControlData.getHost_info().addAll(allDevicesSubject.getHost_info());

        controlAdapter.notifyDataSetChanged();

        //博联设备扫描
        DeviceLocalManager.getIns().startProbe(getLocalBLHostDisposableObserver());

    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A null tag marks the host-list tab: the host list is shown and the house's devices are
        // requested again; a room tab shows the grid and filters allDevices locally.
        if (null == tab.getTag()) {
            LogUtil.d(tab.getText() + " 执行主机列表");
            rv_host_list.setVisibility(View.VISIBLE);
            rv_switchsView.setVisibility(View.GONE);
            loadDevicesDataByHouseId(UserInfoUtil.getLocalHouseId());
        } else {
            rv_host_list.setVisibility(View.GONE);
            rv_switchsView.setVisibility(View.VISIBLE);
            LocalRoomInfo roomInfo = (LocalRoomInfo) tab.getTag();
            LogUtil.d(tab.getText() + " 执行" + " :" + roomInfo.getRoom_id());
            loadDevicesDataByRoomId(roomInfo.getRoom_id());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Lets the first onResume after creation return early, so only later resumes reload data.
     */
    boolean isCreated = false;

    /**
     * On later resumes the house list is redrawn; with no local houses the title, FamilyManager
     * data and tabs are reset to just the host-list tab. When both services are open and the
     * notice is showing, only the notice closes and cameras are fetched; otherwise reData reloads.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (!isCreated) {
            isCreated = true;
            return;
        }

        mHouseAdapter.notifyDataSetChanged();

        if (LocalFamilyManager.getInstance().getLocalHouseInfos().size() == 0) {
            tv_select_homes.setText("房源");
            FamilyManager.getInstance().clearCurrentData();
            mTablayout.removeAllTabs();
            mTablayout.addTab(mTablayout.newTab().setText("主机列表"));
        }

        // If both services are open and the notice is still showing, resuming closes the notice
        // and loads the cameras of the service just opened. In every other case the data is
        // reloaded.
        if (!"0".equals(UserInfoUtil.getBroadLinkStatus()) && !"0".equals(UserInfoUtil.getEzStatus())
                && messageBoxIsShowing()) {
            dismissMessageBox();
            WisdomEyeManager.getInstance().getwisdomDevices(UserInfoUtil.getUserPhone());
        } else {
            reData();
        }


    }

    /**
     * Refreshes the BL family list when the SDK reports a user id, saves the selected tab and sets
     * isReData, then reloads rooms and devices for the stored house. The family list result is not
     * used here; only its completion is logged.
     */
    public void reData() {
        LogUtil.d(TAG, "正在更新数据------------------");



        if (!TextUtils.isEmpty(BLAccount.isLoginSuccess().getUserid())) {
            FamilyManager.getInstance().getAllBLFamilyAllInfoList().subscribe(new DisposableObserver<List<BLFamilyAllInfo>>() {
                @Override
                public void onNext(List<BLFamilyAllInfo> blFamilyAllInfos) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    LogUtil.d(TAG, "更新数据完成");
                }
            });
        }

        currentSelectedPosition = mTablayout.getSelectedTabPosition();
        isReData = true;

        // With no stored house id the first local house is chosen; for houses [A, B], A becomes
        // the stored house and its title is shown. With an empty list no house is set and nothing
        // is loaded below.
        if (UserInfoUtil.getLocalHouseId() == null) {
            List<GetHouseSubject> houseList = LocalFamilyManager.getInstance().getLocalHouseInfos();
            if (houseList.size() > 0) {
                UserInfoUtil.setLocalHouseId(houseList.get(0).getHouse_id());
                UserInfoUtil.setLocalHouseName(houseList.get(0).getHouse_name());
                String extend = houseList.get(0).getExtend();
                try {
                    // The first house's extend is parsed as JSON for its "blfamilyid"; a parse
                    // failure is only printed, and the house id and name stay stored.
                    JSONObject jsonObject = new JSONObject(extend);
                    FamilyManager.getInstance().setCurrentFamilyId(jsonObject.getString("blfamilyid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tv_select_homes.setText(houseList.get(0).getHouse_name());

                LogUtil.d(TAG, "重新设置本地房源");
            }
        }

        String localHouseId = UserInfoUtil.getLocalHouseId();
        if (localHouseId != null) {
            loadRoomsDataByHouseId(UserInfoUtil.getLocalHouseId()); //获取房源下的所有房间信息
            loadDevicesDataByHouseId(UserInfoUtil.getLocalHouseId());
        }
    }

    /**
     * Does nothing until EZOpenSDK holds an access token; the fetched camera list is not used here
     * and errors are only printed.
     */
    private void getWisdomEyeData() {

        if (EZOpenSDK.getInstance().getEZAccessToken() != null) {
            WisdomEyeManager.getInstance().getwisdomDevListFromCloud().subscribe(
                    new DisposableObserver<List<WisdomEyeDevInfoBean>>() {
                        @Override
                        public void onNext(List<WisdomEyeDevInfoBean> wisdomEyeDevInfoBeans) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }
            );
        }
    }

    /**
     * Stops the local probe, drops the scanned not-added entries and stops the floor heating scan,
     * so nothing is added to the host list while the fragment is paused; refurbishDevices restarts
     * the probe later.
     */
    @Override
    public void onPause() {
        super.onPause();

        DeviceLocalManager.getIns().stopProbe();
        clearNotAddedDevice();

        FloorHeatingScanNearByUtil.getInstance().stopScanFloorHeating();

    }

    /**
     * Empties the BL host list, then removes every entry with the not-added title from
     * getAllHostList() through the iterator, which allows removal during the walk, and redraws the
     * host list.
     */
    private void clearNotAddedDevice() {
        List<BaseHostTag> hostList = smartHomeFragmentViewModel.getAllHostList();
        smartHomeFragmentViewModel.getBlHostList().clear();
        Iterator<BaseHostTag> iterator = hostList.iterator();
        while (iterator.hasNext()) {
            BaseHostTag item = iterator.next();
            if ("已配网未添加的设备".equals(item.getHostTagTitle())) {
                iterator.remove();
            }
        }
        hostAdapter.notifyDataSetChanged();
    }

    /**
     * The two instanceof checks are independent: a scanned device opens its detail screen as a
     * device to add, an added host of type "ihg" opens the sub-device screen with its serial as
     * did, and any other added host opens the host's device list. Entries of other types do
     * nothing.
     */
    @Override
    public void onItemClickListener(int pos, BaseHostTag itemData) {
        LogUtil.d(TAG, itemData.getHostTagTitle() + itemData.getHostDisplayString() + " 被点击");
        if (itemData instanceof LocalBLDNADevice) { //暂时只处理 BLDNADevice
            Intent intent = new Intent(mActivity, HostDetailInfoActivity.class);
            intent.putExtra("device", ((LocalBLDNADevice) itemData).getBldnaDevice());
            intent.putExtra("isAdd", true);
            mActivity.startActivity(intent);
        }
        if (itemData instanceof LocalHostInfoBean) { //已经添加的主机
            ((LocalHostInfoBean) itemData).getHost_extend();
            String host_type = ((LocalHostInfoBean) itemData).getHost_type();
            String host_serial = ((LocalHostInfoBean) itemData).getHost_serial();

            if ("ihg".equals(host_type)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SubDeviceActivity.class);
                intent.putExtra("did", host_serial);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, HostDeviceListActivity.class);
                intent.putExtra("deviceInfo", (LocalHostInfoBean) itemData);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Touches tv_select_homes, so it needs initView to have run first.
     */
    public void setSelectHome(String homeName) {
        tv_select_homes.setText(homeName);
    }

    /**
     * Asks BLLet.Controller where the script for pid belongs and reports whether that file exists;
     * the path must not be null, since both the log call and new File would throw on it.
     */
    private boolean scriptFileExist(String pid) {
        Log.d("aa", "即将判断script文件是否存在");
        String scriptFilePath = BLLet.Controller.queryScriptPath(pid);
        Log.e("scriptFileExist", scriptFilePath);
        File file = new File(scriptFilePath);
        return file.exists();
    }

    /**
     * Same check as scriptFileExist, for the UI file path of pid.
     */
    private boolean uiFileExit(String pid) {
        Log.d("aa", "即将判断ui文件是否存在");
        String uiFilePath = BLLet.Controller.queryUIPath(pid);
        Log.e("uiFileExit", uiFilePath);
        File file = new File(uiFilePath);
        return file.exists();
    }


    /**
     * 跳转到设备H5控制页面
     */
    private void gotoNextPage(BLDNADevice mDNADevice) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_DEVICE", mDNADevice);
        intent.setClass(mActivity, DeviceH5Activity.class);
        startActivity(intent);
        Log.d("SmartHomeFragment", "跳转");
    }

    /**
     * Downloads the missing script and UI files for a pid on a background thread while a progress
     * dialog shows, then opens the H5 page if both files are present.
     */
    class DownLoadResTask extends AsyncTask<String, Void, BLBaseResult> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage("Resource downloading...");
            progressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            // Stays null when both files were already present, so onPostExecute then only rechecks
            // the files.
            BLBaseResult result = null;
            if (!scriptFileExist(params[0])) {
                result = BLLet.Controller.downloadScript(params[0]);
                // A null or failed script download ends the task before the UI file is tried.
                if (result == null || !result.succeed()) {
                    return result;
                }
            }

            if (!uiFileExit(params[0])) {
                result = BLLet.Controller.downloadUI(params[0]);
            }

            return result;
        }



        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The check here reads the pid from Constant.bldnaDevice, not the pid given to
            // execute; when either file is still missing the dialog just closes with no message.
            String pid = Constant.bldnaDevice.getPid();
            if (scriptFileExist(pid) && uiFileExit(pid)) {
                gotoNextPage(Constant.bldnaDevice);
            }
        }
    }


}
