/*
 * Shows and manages the rooms of one house that an earlier screen passes in as the "houseInfo"
 * extra. It loads the house's rooms and devices, counts devices per room and shows them in a
 * single-column list. Through adapter and dialog callbacks it adds a room by name or deletes a
 * room after confirmation. From the top-right menu the user can share the house, or delete it: an
 * owner deletes the whole house, and anyone else leaves it through quitShare. Each request shows
 * the non-cancelable wait dialog baseWD first and dismisses it on each outcome, and fangjianData
 * is the list the adapter draws from.
 */
package com.lordato.jhome.ui.activity.smarthome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.BaseBean;
import com.lordato.jhome.api.entity.me.TestFangJianListSubject;
import com.lordato.jhome.api.entity.smarthome.AddOrUpdateRoomInfoSubject;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.api.entity.smarthome.GetRoomSubject;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.smart.FangJianListAdapter;
import com.lordato.jhome.ui.adapter.smart.decoration.FangYuanGridDecoration;
import com.lordato.jhome.ui.components.TopRightMenuView;
import com.lordato.jhome.ui.components.model.TRMenuItem;
import com.lordato.jhome.ui.view.InputFJNameCustomDialog;
import com.lordato.jhome.util.DisplayHelper;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, as the adapter's callback for selecting and adding rooms, and
 * as the confirm listener of the room-name input dialog.
 */
public class FangJianManagerActivity extends BaseActivity implements View.OnClickListener,
        FangJianListAdapter.OnSelectFangYuan, InputFJNameCustomDialog.DoConfirm {

    private ImageView message;
    private ImageView basics_back;
    private TextView title;
    private RecyclerView rlvFangYuan;
    private FangJianListAdapter mFangJianListAdapter;
    private TextView tv_fy_name;
    private TextView tv_save;

    /**
     * The adapter gets this same list instance in initView, so it must only be changed in place
     * and followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<TestFangJianListSubject> fangjianData = new ArrayList<>();

    // 上一级传递过来的
    private GetHouseSubject superHouse;


    private final String TAG = "FangJianManagerActivity";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fangjian_list_layout);

        // The house's extend field is a JSON text whose "blfamilyid" entry is needed by adding
        // rooms, deleting rooms and leaving the house.
        superHouse = (GetHouseSubject) getIntent().getSerializableExtra("houseInfo");

        // The early return keeps initView and initData from reading a null house or an empty house
        // id.
        if (superHouse == null || TextUtils.isEmpty(superHouse.getHouse_id())) {
            Toast.makeText(this, "数据异常!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // initView must run first because initData's onComplete calls notifyDataSetChanged on the
        // adapter that initView creates.
        initView();
        initData();
    }

    /**
     * Rebuilds fangjianData from the server's room and device lists for this house, and is called
     * again after a room is added. Each room gets a device count found by scanning the whole
     * device list and counting entries whose room id equals the room's id. For example, rooms A
     * and B with devices in A, A and B give counts 2 and 1. A device whose room id matches no room
     * is not counted anywhere.
     */
    @SuppressLint("CheckResult")
    private void initData() {
        HttpMethods.getInstance().getAllRoomsAndDeviceByHouseIdFromPHP(new DisposableObserver<GetRoomSubject>() {
            @Override
            public void onNext(GetRoomSubject getRoomSubject) {
                LogUtil.d(TAG, "共有" + getRoomSubject.getRoom_info().size() + " 个房间");
                // Clearing first keeps a repeated load from appending duplicate rooms to the list.
                fangjianData.clear();
                for (LocalRoomInfo roominfo : getRoomSubject.getRoom_info()) {
                    TestFangJianListSubject testFangJianListSubject = new TestFangJianListSubject();
                    testFangJianListSubject.setLocalRoomInfo(roominfo);
                    testFangJianListSubject.setFyDeviceNum(0);
                    testFangJianListSubject.setFangjianName(roominfo.getRoom_name());
                    for (LocalDeviceModel equInfoBean : getRoomSubject.getEqu_info()) {
                        if (equInfoBean.getRoom_id().equals(roominfo.getRoom_id())) {
                            testFangJianListSubject.setFyDeviceNum(testFangJianListSubject.getFyDeviceNum() + 1);
                        }
                    }
                    fangjianData.add(testFangJianListSubject);
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "获取所有房间出现错误 ");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                // The adapter is refreshed only when the stream completes, so rows filled in
                // onNext appear at that point. onError only logs and leaves the view as it was.
                mFangJianListAdapter.notifyDataSetChanged();
            }
        }, superHouse.getHouse_id());
    }

    private void initView() {
        basics_back = findViewById(R.id.basics_back);
        title = findViewById(R.id.title);
        tv_fy_name = findViewById(R.id.tv_fy_name);
        tv_save = findViewById(R.id.tv_save);
        //右上角
        message = findViewById(R.id.message);
        message.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        // The top-right image shows the "more" icon and opens the drop-down menu built in onClick.
        Glide.with(this).load(R.mipmap.title_more).apply(options).into(message);
        message.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("房源信息管理");
        tv_fy_name.setText(String.format("房源名称 : %s", superHouse.getHouse_name()));
        basics_back.setOnClickListener(this);

        // 房间列表
        rlvFangYuan = findViewById(R.id.rlv_ry_fangyuan_list);
        mFangJianListAdapter = new FangJianListAdapter(this, fangjianData);

        // With a span count of 1 the grid lays the rooms out as a single column.
        final GridLayoutManager layoutManage = new GridLayoutManager(this, 1);
        rlvFangYuan.setLayoutManager(layoutManage);
        rlvFangYuan.setItemAnimator(new DefaultItemAnimator());
        int color = this.getResources().getColor(R.color.app_bg_default);
        // The decoration takes the app background colour, and the override returns true for all
        // four sides so every item gets offsets on each side.
        rlvFangYuan.addItemDecoration(new FangYuanGridDecoration(this, 1, color) {
            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                return new boolean[]{true, true, true, true};
            }
        });
        // Routes room taps and add requests from the adapter back to onSelectFangYuan and
        // onAddFangJian.
        mFangJianListAdapter.setmOnSelectFangYuan(this);
        rlvFangYuan.setAdapter(mFangJianListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                full_back();
                break;
            case R.id.message:
                // Each click builds a fresh menu from the texts returned by getMenuItems and the
                // icon ids returned by getMenuItemsRes.
                TopRightMenuView topRightMenuView = new TopRightMenuView(this);
                final List<TRMenuItem> tempMenuList = new ArrayList<>();
                String[] menuItems = getMenuItems();
                int[] menuItemsRes = getMenuItemsRes();
                // Each entry's id is its index as a string. An icon is set only when the icon
                // array has an entry at that index, so with two texts and one icon the second
                // entry has no icon.
                for (int i = 0; i < menuItems.length; i++) {
                    TRMenuItem trMenuItem = new TRMenuItem();
                    trMenuItem.setId(String.valueOf(i));
                    trMenuItem.setText(menuItems[i]);
                    if (menuItemsRes.length > 0 && i < menuItemsRes.length) {
                        trMenuItem.setIcon(menuItemsRes[i]);
                    }
                    tempMenuList.add(trMenuItem);
                }
                topRightMenuView
                        .setAsDropDown(message)
                        .addMenuList(tempMenuList)
                        .setOnMenuItemClickListener(new TopRightMenuView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                TRMenuItem trMenuItem = tempMenuList.get(position);
                                // The action is chosen by the shown text, so the string-array
                                // resource must contain exactly these two literals. Any other
                                // entry does nothing when tapped.
                                switch (trMenuItem.getText()) {
                                    case "删除房源":
                                        deleteFamily();
                                        break;
                                    case "分享房源": {
                                        // The share screen receives only the house id, under the
                                        // key "houseId".
                                        Intent intent = new Intent(FangJianManagerActivity.this, FangYuanShareActivity.class);
                                        intent.putExtra("houseId", superHouse.getHouse_id());
                                        startActivity(intent);
                                    }
                                    break;
                                }
                            }
                        })
                        .showAsDropDown(message, -DisplayHelper.dp2px(this, 10), -DisplayHelper.dp2px(this, 10));
                break;
            case R.id.tv_save:
                // Saving shows a success toast and closes the screen. No request is sent here.
                Toast.makeText(this, "保存房间成功", Toast.LENGTH_SHORT).show();
                full_back();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before removing the house. The first button listener only closes the
     * dialog, and the second one performs the removal.
     */
    private void deleteFamily() {

        final NormalDialog dialog = new NormalDialog(FangJianManagerActivity.this);
        dialog.content("确定要删除该房源？")
                .isTitleShow(false)
                .cornerRadius(5)
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The wait dialog is made non-cancelable so the user cannot close it while
                        // a request runs. Every path below dismisses it again.
                        baseWD.setCancelable(false);
                        baseWD.setCanceledOnTouchOutside(false);
                        baseWD.setWaitText("操作中..");
                        baseWD.show();

                        //是否是自己的房源
                        if (superHouse.getUser_id().equals(UserInfoUtil.getUserId())) {
                            Observable<List<BaseBean>> action = LocalFamilyManager.getInstance().delHouseById(superHouse.getHouse_id());
                            // A null observable from delHouseById is treated as an immediate
                            // failure: toast, wait dialog closed, confirmation closed.
                            if (action == null) {
                                Toast.makeText(FangJianManagerActivity.this, "删除失败,请稍后再试", Toast.LENGTH_SHORT).show();
                                if (baseWD != null && baseWD.isShowing()) {
                                    baseWD.dismiss();
                                }
                                dialog.dismiss();
                                return;
                            }
                            // Results are moved to the main thread before toasts and finish() run.
                            // doFinally dismisses the wait dialog after an error or a completion.
                            action
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            if (baseWD != null && baseWD.isShowing()) {
                                                baseWD.dismiss();
                                            }
                                        }
                                    })
                                    .subscribe(new DisposableObserver<List<BaseBean>>() {
                                        @Override
                                        public void onNext(List<BaseBean> baseBeans) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(FangJianManagerActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onComplete() {
                                            // Success is reported on completion, and emitted items
                                            // are ignored. The screen then closes because the
                                            // house no longer exists for this user.
                                            Toast.makeText(FangJianManagerActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                                            finish();
                                        }
                                    });
                        } else {
                            quitShare();
                        }
                        // The confirmation closes as soon as the request is started, while the
                        // wait dialog stays up until the request finishes.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Leaves a shared house in two steps. First, on an io thread, the BLFamily SDK quits the
     * family named by "blfamilyid" in the house's extend. Second, after that succeeds, the server
     * removes the current user as a member of the house. Each item that reaches the main thread is
     * logged, then triggers a success toast and finish(). Any error dismisses the wait dialog and
     * shows a failure toast. The error consumer in subscribe keeps RxJava from routing the error
     * to its global handler as an unhandled error.
     */
    @SuppressLint("CheckResult")
    private void quitShare() {
        Observable.create(new ObservableOnSubscribe<BLBaseResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLBaseResult> emitter) throws Exception {
                // quit the BroadLink family
                BLBaseResult result = BLFamily.quiteFamily(
                        new JSONObject(superHouse.getExtend()).getString("blfamilyid"));
                // A null result or a failed status becomes an exception, so the server step never
                // runs and the chain ends in doOnError. The exception message carries the status.
                if (result == null || !result.succeed()) {
                    throw new Exception("quiteFamily failed: " + (result == null ? "null" : result.getStatus()));
                }
                // Exactly one item is emitted and then completion, so the flatMap runs once.
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())

                .flatMap(new Function<BLBaseResult, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(BLBaseResult blBaseResult) throws Exception {

                        // Both ids must be decimal integer strings. A NumberFormatException here,
                        // or a JSONException from a missing "blfamilyid" above, ends the chain in
                        // doOnError.
                        // The left house stops being the current one, as a deleted one does.
                        LocalFamilyManager.getInstance().setLocalHouse(superHouse.getHouse_id());
                        return HttpMethods.getInstance()
                                .delHouseJoiner(Integer.parseInt(UserInfoUtil.getUserId()),
                                        Integer.parseInt(superHouse.getHouse_id()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        Log.d(TAG, o.toString());
                        return o;
                    }
                })
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Log.d(TAG, o.toString());
                        // Runs on the main thread because of the observeOn above, which the toast
                        // and finish() require.
                        Toast.makeText(FangJianManagerActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (baseWD != null && baseWD.isShowing()) {
                            baseWD.dismiss();
                        }
                        Toast.makeText(FangJianManagerActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Back and save both close the screen through this method.
     */
    private void full_back() {
        finish();
    }


    @Override
    public void onSelectFangYuan(final int pos) {
        LogUtil.d("点击: " + fangjianData.get(pos).getFangJiaName());
        final NormalDialog dialog = new NormalDialog(FangJianManagerActivity.this);
        dialog.content("确定要删除该房间？")
                .isTitleShow(false)
                .cornerRadius(5)
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        baseWD.setCancelable(false);
                        baseWD.setCanceledOnTouchOutside(false);
                        baseWD.setWaitText("操作中..");
                        baseWD.show();

                        // The server's own room id identifies the room locally, while the BL room
                        // id read further down identifies it in the SDK family.
                        String localRoomId = fangjianData.get(pos).getLocalRoomInfo().getRoom_id();

                        // The family id comes from superHouse's extend, and the version from the
                        // matching family in FamilyManager.
                        String familyId = null;
                        try {
                            // If the extend is not JSON or lacks "blfamilyid", familyId stays null
                            // and the failure branch below runs.
                            familyId = new JSONObject(superHouse.getExtend()).getString("blfamilyid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The family must be found in FamilyManager's store. Without it there is
                        // no family version to send, so the delete is abandoned with a failure
                        // toast.
                        BLFamilyAllInfo familyAllInfo = familyId == null ? null
                                : FamilyManager.getInstance().getBLFamilyInfoByFamilyId(familyId);
                        if (familyAllInfo == null) {
                            Toast.makeText(FangJianManagerActivity.this, "删除失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            if (baseWD != null && baseWD.isShowing()) {
                                baseWD.dismiss();
                            }
                            dialog.dismiss();
                            return;
                        }
                        String familyVersion = familyAllInfo.getFamilyInfo().getFamilyVersion();

                        List<BLFamilyRoomInfo> blFamilyRoomInfoList = new ArrayList<>();
                        // A single SDK room entry is built with action "del", the family id, the
                        // room name and the "blroomid" from the room's extend. If that extend
                        // can't be parsed, the room id stays unset and the entry is still sent.
                        BLFamilyRoomInfo blFamilyRoomInfo = new BLFamilyRoomInfo();
                        blFamilyRoomInfo.setAction("del");
                        blFamilyRoomInfo.setFamilyId(familyId);
                        blFamilyRoomInfo.setName(fangjianData.get(pos).getFangJiaName());
                        String roomExtend = fangjianData.get(pos).getLocalRoomInfo().getExtend();

                        try {
                            String blRoomId = new JSONObject(roomExtend).getString("blroomid");
                            blFamilyRoomInfo.setRoomId(blRoomId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        blFamilyRoomInfoList.add(blFamilyRoomInfo);

                        // The call receives the local room id together with the family id, family
                        // version and SDK room list. A null return means the request could not be
                        // started.
                        Observable<List<BaseBean>> action = LocalFamilyManager.getInstance().delRoomByRoomId(localRoomId, familyId, familyVersion, blFamilyRoomInfoList);
                        if (action == null) {
                            Toast.makeText(FangJianManagerActivity.this, "删除失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            if (baseWD != null && baseWD.isShowing()) {
                                baseWD.dismiss();
                            }
                            dialog.dismiss();
                        } else {
                            action
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            if (baseWD != null && baseWD.isShowing()) {
                                                baseWD.dismiss();
                                            }
                                        }
                                    })
                                    .subscribe(new DisposableObserver<List<BaseBean>>() {
                                        @Override
                                        public void onNext(List<BaseBean> baseBeans) {
                                            // Removes the element currently at pos and redraws the
                                            // list. The list must therefore be unchanged between
                                            // opening the dialog and getting this result.
                                            fangjianData.remove(fangjianData.get(pos));
                                            mFangJianListAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(FangJianManagerActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onComplete() {
                                            // The list was already updated in onNext, so
                                            // completion only reports success.
                                            Toast.makeText(FangJianManagerActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                                        }
                                    });
                            // The confirmation closes once the request is subscribed, and
                            // doFinally closes the wait dialog when the request ends.
                            dialog.dismiss();
                        }

                    }
                });
    }

    private void removeRoom(LocalRoomInfo localRoomInfo) {
        if (localRoomInfo == null) {
            LogUtil.d(TAG, "本地房间信息为空");
        } else {
            LogUtil.d(TAG, "删除房间 :" + localRoomInfo.getRoom_name());
        }
    }

    @Override
    public void onAddFangJian() {
        LogUtil.d("添加房间");

        InputFJNameCustomDialog mCustomBaseDialog = new InputFJNameCustomDialog(this, null, null);
        mCustomBaseDialog.setJudgmentFlag(InputFJNameCustomDialog.ADD_ROOM);
        mCustomBaseDialog.setCancelable(false);
        mCustomBaseDialog.setCanceledOnTouchOutside(false);
        mCustomBaseDialog.setDoConfirmListener(this);
        mCustomBaseDialog.show();
    }

    @Override
    public void onDoConfirm(String roomName) {
        baseWD.setCancelable(false);
        baseWD.setCanceledOnTouchOutside(false);
        baseWD.setWaitText("操作中..");
        baseWD.show();

        Gson gson = new Gson();
        Map<String, Object> localHouseExtend = gson.fromJson(superHouse.getExtend(), new TypeToken<Map<String, Object>>(){}.getType());

        // A null map or a missing "blfamilyid" key stops the add before any request, with the wait
        // dialog dismissed and a failure toast.
        if (localHouseExtend == null || !localHouseExtend.keySet().contains("blfamilyid")) {
            // 本地房源信息转换错误
            baseWD.dismiss();
            LogUtil.d(TAG, "Extend 中没有找到 blfamilyid");
            Toast.makeText(this, "添加失败,请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        } else {
            BLFamilyAllInfo familyAllInfo = FamilyManager.getInstance().getBLFamilyInfoByFamilyId(localHouseExtend.get("blfamilyid").toString());
            // The family must already be in FamilyManager's store. Otherwise the add stops here
            // the same way.
            if (familyAllInfo == null) {
                baseWD.dismiss();
                LogUtil.d(TAG, "无法找到 BLFamilyAllInfo" + localHouseExtend.get("blfamilyid").toString());
                Toast.makeText(this, "添加失败,请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            } else {
                LocalFamilyManager.getInstance().createLocalRoomByName(
                        superHouse.getHouse_id(),
                        roomName,
                        familyAllInfo.getFamilyInfo().getFamilyId(),
                        familyAllInfo.getFamilyInfo().getFamilyVersion()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<AddOrUpdateRoomInfoSubject>() {
                    @Override
                    public void onNext(AddOrUpdateRoomInfoSubject addOrUpdateRoomInfoSubject) {
                        baseWD.dismiss();
                        LogUtil.d(TAG, "添加房间成功 :" + addOrUpdateRoomInfoSubject.getRoom_id());
                        Toast.makeText(FangJianManagerActivity.this, "添加房间成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list is not reloaded, and the wait dialog is dismissed
                        // before the toast.
                        baseWD.dismiss();
                        LogUtil.d(TAG, "加入房间失败 ");
                        e.printStackTrace();
                        Toast.makeText(FangJianManagerActivity.this, "添加房间失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Reloading clears and rebuilds fangjianData from the server, so the list
                        // shows rooms exactly as the server now has them.
                        initData();
                    }
                });
            }
        }


    }

    /**
     * Supplies the menu texts. onMenuItemClick matches them literally, so this array and the two
     * case labels must stay in step.
     */
    public String[] getMenuItems() {
        return getApplication().getResources().getStringArray(R.array.family_information_top_right_Menu);
    }

    /**
     * Supplies the icon resource ids, matched to the menu texts by index. A shorter array leaves
     * the later entries without icons.
     */
    public int[] getMenuItemsRes() {
        return getApplication().getResources().getIntArray(R.array.light_top_right_menu_res);
    }

}
