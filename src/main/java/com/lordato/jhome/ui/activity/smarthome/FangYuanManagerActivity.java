/*
 * Lists the user's houses in a one-column grid and lets the user open one, join one with a share
 * code, or create one by name. initData reloads the shared fangYuanData list from the server and
 * refreshes the adapter when that load completes. It runs on create, on every resume, and after a
 * successful join or creation. The add icon in the title bar opens a drop-down menu built from two
 * resource arrays, and the text of the tapped item decides which input dialog appears. Joining
 * first joins the BroadLink family on an IO thread and only then calls the server's joinHouse,
 * with the wait dialog baseWD covering both steps.
 */
package com.lordato.jhome.ui.activity.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.entity.smarthome.AddOrUpdateRoomInfoSubject;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.smart.FangYuanListAdapter;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FangYuanManagerActivity extends BaseActivity implements View.OnClickListener, FangYuanListAdapter.OnSelectFangYuan {
    private static final String TAG = "FangYuanManagerActivity";
    private ImageView basics_back;
    private TextView title;
    private ImageView message;
    private RecyclerView rlvFangYuan;
    /**
     * Backing list handed to the adapter by reference. It is refilled in place and never replaced,
     * so the adapter always sees the current contents.
     */
    private ArrayList<GetHouseSubject> fangYuanData = new ArrayList<>();
    private FangYuanListAdapter mFangYuanListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fangyuan_list_layout);
        initView();
        initData();
    }

    /**
     * Starts two independent loads: the house list from the server and the BroadLink family info
     * list. onCreate runs it and then onResume runs it again, so a fresh start fetches twice.
     */
    private void initData() {

        // Results are delivered on the main thread because onNext and onComplete touch
        // fangYuanData and the adapter.
        LocalFamilyManager
                .getInstance()
                .getAllHouseInfoFromPhp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ArrayList<GetHouseSubject>>() {
                    @Override
                    public void onNext(ArrayList<GetHouseSubject> getHouseSubjects) {
                        // The list is cleared only when new data arrives. On error the old entries
                        // stay on screen.
                        fangYuanData.clear();
                        fangYuanData.addAll(getHouseSubjects);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // The adapter is notified in onComplete rather than onNext, so rows
                        // refresh only after the stream finishes normally.
                        mFangYuanListAdapter.notifyDataSetChanged();
                    }
                });

        // The emitted family list is ignored here; the subscription only triggers the load. There
        // is no observeOn, so the callbacks run on whatever thread the source emits on.
        FamilyManager
                .getInstance()
                .getAllBLFamilyAllInfoList()
                .subscribe(new DisposableObserver<List<BLFamilyAllInfo>>() {
                    @Override
                    public void onNext(List<BLFamilyAllInfo> blFamilyAllInfos) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(TAG,"getAllBLFamilyAllInfoList 成功");
                    }
                });
    }

    /**
     * Wires the title bar, loads the add icon into the message view, and sets up the RecyclerView.
     * The adapter is created here, before initData runs, because initData's completion callback
     * calls notifyDataSetChanged on it.
     */
    private void initView() {
        basics_back = findViewById(R.id.basics_back);
        title = findViewById(R.id.title);
        message = findViewById(R.id.message);
        message.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        Glide.with(this)
                .load(R.mipmap.add)
                .apply(options)
                .into(message);
        message.setOnClickListener(this);
        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("房源管理");
        basics_back.setOnClickListener(this);

        rlvFangYuan = findViewById(R.id.rlv_ry_fangyuan_list);
        mFangYuanListAdapter = new FangYuanListAdapter(this, fangYuanData);
        // A grid with one column lays the items out as a single vertical list.
        GridLayoutManager layoutManage = new GridLayoutManager(this, 1);
        rlvFangYuan.setLayoutManager(layoutManage);

        int color = getResources()
                .getColor(R.color.app_bg_default);
        FangYuanGridDecoration gridDecoration =
                new FangYuanGridDecoration(this,
                        1,
                        color) {
                    @Override
                    public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                        return new boolean[]{
                                false,
                                false,
                                false,
                                true};
                    }
                };

        rlvFangYuan.addItemDecoration(gridDecoration);
        // Row taps come back through onSelectFangYuan.
        mFangYuanListAdapter.setmOnSelectFangYuan(this);
        rlvFangYuan.setAdapter(mFangYuanListAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                full_back();
                break;
            case R.id.message:
                // The menu is rebuilt on each tap of the add icon. Each item's id is its index and
                // its text comes from getMenuItems.
                TopRightMenuView topRightMenuView = new TopRightMenuView(this);
                List<TRMenuItem> tempMenuList = new ArrayList<>();
                String[] menuItems = getMenuItems();
                int[] menuItemsRes = getMenuItemsRes();
                for (int i = 0; i < menuItems.length; i++) {
                    TRMenuItem trMenuItem = new TRMenuItem();
                    trMenuItem.setId(String.valueOf(i));
                    trMenuItem.setText(menuItems[i]);
                    // An icon is set only when the icon array has an entry at the same index, so
                    // an icon array shorter than the text array leaves the remaining items without
                    // icons.
                    if (menuItemsRes.length > 0 && i < menuItemsRes.length) {
                        trMenuItem.setIcon(menuItemsRes[i]);
                    }
                    tempMenuList.add(trMenuItem);
                }
                topRightMenuView.setAsDropDown(message)
                        .addMenuList(tempMenuList)
                        .setOnMenuItemClickListener(new TopRightMenuView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                TRMenuItem trMenuItem = tempMenuList.get(position);
                                // The action is picked by matching the item's display text, so
                                // these case labels must match the strings in the menu resource
                                // array exactly. Any other text does nothing.
                                switch (trMenuItem.getText()) {
                                    case "加入房源":
                                        LogUtil.d("加入房源");
                                        final InputFJNameCustomDialog joinDialog = new InputFJNameCustomDialog(FangYuanManagerActivity.this, "加入房源", "请输入房源分享码");
                                        joinDialog.setCancelable(false);
                                        joinDialog.setCanceledOnTouchOutside(false);
                                        joinDialog.setDoConfirmListener(new InputFJNameCustomDialog.DoConfirm() {
                                            @Override
                                            public void onDoConfirm(String nameString) {
                                                // A share code must be at least 15 characters: 11
                                                // for the phone, 3 for the house id, and at least 1
                                                // for the family QR code. For example, a
                                                // 20-character code gives qrCode from indexes 0 to
                                                // 5, phone from 6 to 16, and houseId from 17 to 19.
                                                if (nameString.length() < 15) {
                                                    toast("请输入正确的房源分享码");
                                                } else {
                                                    // Share code layout: family qrcode + 11-char phone + 3-char house id
                                                    final String qrCode = nameString.substring(0, nameString.length() - 14);
                                                    final String phone = nameString.substring(qrCode.length(), nameString.length() - 3);
                                                    final String houseId = nameString.substring(nameString.length() - 3);

                                                    if (TextUtils.isEmpty(nameString) || nameString.length() < 1) {
                                                        toast("请输入正确的房源分享码");
                                                    } else {
                                                        // The wait dialog is made non-cancellable so the
                                                        // user cannot dismiss it while the join is in
                                                        // progress. It is dismissed in every failure path
                                                        // and when the server answers.
                                                        baseWD.setCancelable(false);
                                                        baseWD.setCanceledOnTouchOutside(false);
                                                        baseWD.setWaitText("操作中..");
                                                        baseWD.show();

                                                        Observable
                                                                .create(new ObservableOnSubscribe<Object>() {
                                                                    @Override
                                                                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                                                        // This is a blocking SDK call, so it runs on the IO
                                                                        // thread set by subscribeOn below. A failed result
                                                                        // is turned into an exception so the stream ends in
                                                                        // the error consumer, which dismisses the wait
                                                                        // dialog.
                                                                        BLBaseResult blBaseResult = BLFamily.joinFamilyWithQrcode(qrCode);
                                                                        if (!blBaseResult.succeed()) {
                                                                            throw new Exception("joinFamilyWithQrcode");
                                                                        }
                                                                        e.onNext(blBaseResult);
                                                                    }
                                                                })
                                                                .doOnNext(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                        // The server join starts only after the family join
                                                                        // succeeded. If houseId is not numeric, parseInt
                                                                        // throws inside doOnNext, and RxJava routes that to
                                                                        // the outer error consumer, which shows the failure
                                                                        // toast.
                                                                        HttpMethods.getInstance().joinHouse(Integer.parseInt(houseId), phone, UserInfoUtil.getUserId())
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .subscribe(new DisposableObserver<HttpBaseResult<Object>>() {
                                                                                    @Override
                                                                                    public void onNext(HttpBaseResult<Object> result) {

                                                                                        Log.d(TAG, result.toString());
                                                                                        // A result code of 0 counts as success. The list is
                                                                                        // reloaded so the joined house appears.
                                                                                        if (result.getCode() == 0) {
                                                                                            initData();
                                                                                            baseWD.dismiss();
                                                                                            toast("加入成功");
                                                                                        } else {
                                                                                            baseWD.dismiss();
                                                                                            toast("加入失败");
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(Throwable e) {
                                                                                        Log.d(TAG, String.valueOf(e.getMessage()));
                                                                                        baseWD.dismiss();
                                                                                        toast("加入失败");
                                                                                    }

                                                                                    @Override
                                                                                    public void onComplete() {
                                                                                        Log.d(TAG, "success");
                                                                                    }
                                                                                });
                                                                    }
                                                                })
                                                                .doOnComplete(new Action() {
                                                                    @Override
                                                                    public void run() throws Exception {

                                                                    }
                                                                })
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                    }
                                                                }, new Consumer<Throwable>() {
                                                                    @Override
                                                                    public void accept(Throwable throwable) throws Exception {
                                                                        baseWD.dismiss();
                                                                        toast("加入失败");
                                                                    }
                                                                });


                                                    }
                                                }
                                            }
                                        });
                                        joinDialog.show();
                                        break;
                                    case "新建房源":
                                        LogUtil.d("添加房源");
                                        final InputFJNameCustomDialog mCustomBaseDialog = new InputFJNameCustomDialog(FangYuanManagerActivity.this, "添加房源", "请输入房源名称");
                                        mCustomBaseDialog.setCancelable(false);
                                        mCustomBaseDialog.setCanceledOnTouchOutside(false);
                                        mCustomBaseDialog.setDoConfirmListener(new InputFJNameCustomDialog.DoConfirm() {
                                            @Override
                                            public void onDoConfirm(final String nameString) {
                                                // Names shorter than two characters, and empty
                                                // names, are rejected before any request is made.
                                                if (!TextUtils.isEmpty(nameString) && nameString.length() >= 2) {
                                                    baseWD.setCancelable(false);
                                                    baseWD.setCanceledOnTouchOutside(false);
                                                    baseWD.setWaitText("操作中..");
                                                    baseWD.show();
                                                    LocalFamilyManager.getInstance()
                                                            .createHouseByName(nameString)
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new DisposableObserver<AddOrUpdateRoomInfoSubject>() {
                                                                @Override
                                                                public void onNext(AddOrUpdateRoomInfoSubject addOrUpdateHouseSubject) {
                                                                    // The list is reloaded as soon as the created house
                                                                    // is returned. The success toast and the dialog
                                                                    // dismissal wait for onComplete.
                                                                    initData();
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    e.printStackTrace();
                                                                    toast("新建失败");
                                                                    baseWD.dismiss();
                                                                }

                                                                @Override
                                                                public void onComplete() {
                                                                    toast("新建成功");
                                                                    baseWD.dismiss();
                                                                }
                                                            });
                                                } else {
                                                    toast("要添加的房源名称不能小于两个字符");
                                                }
                                            }
                                        });
                                        mCustomBaseDialog.show();
                                        break;
                                }
                            }
                        })
                        .showAsDropDown(message,
                                -DisplayHelper.dp2px(this, 10),
                                -DisplayHelper.dp2px(this, 10));
                break;
        }
    }

    /**
     * Collects the strings whose count is exactly 1 after both lists are merged. Entries of the
     * longer list are counted once each, and entries of the shorter list add to those counts. For
     * example, [a, b, c] and [b, d] give counts a=1, b=2, c=1, d=1, so the result is a, c, d. The
     * order follows HashMap iteration, not the input order.
     */
    private static List<String> getDifferent(List<String> list1, List<String> list2) {
        long startTime = System.currentTimeMillis();
        Map<String, Integer> map = new HashMap<String, Integer>(list1.size() + list2.size());
        List<String> diff = new ArrayList<String>();
        List<String> maxList = list1;
        List<String> minList = list2;
        // The longer list seeds the map, so repeated values in it still count as 1. Repeated
        // values that appear only in the shorter list reach 2 and are left out.
        if (list2.size() > list1.size()) {
            maxList = list2;
            minList = list1;
        }
        for (String string : maxList) {
            map.put(string, 1);
        }
        for (String string : minList) {
            Integer count = map.get(string);
            if (count != null) {
                map.put(string, ++count);
                continue;
            }
            map.put(string, 1);
        }
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                diff.add(entry.getKey());
            }
        }
        // Prints the elapsed time in milliseconds to standard output.
        System.out.println("耗时：" + (System.currentTimeMillis() - startTime) + " 毫秒");
        return diff;
    }

    private void full_back() {
        finish();
    }

    @Override
    public void onSelectFangYuan(int pos) {
        // pos indexes fangYuanData directly, so it must come from the adapter built on this same
        // list.
        LogUtil.d("点击: " + fangYuanData.get(pos).getHouse_name());
        Intent intent = new Intent(this, FangJianManagerActivity.class);
        // The whole house entry is passed to the room management screen under the key houseInfo.
        intent.putExtra("houseInfo", fangYuanData.get(pos));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on screens opened from this one.
        initData();
    }

    public String[] getMenuItems() {
        // The texts of this array must match the case labels in the menu click handler.
        return getApplication().getResources().getStringArray(R.array.family_top_right_Menu);
    }

    public int[] getMenuItemsRes() {
        // Read as an int array and matched to the menu texts by index.
        return getApplication().getResources().getIntArray(R.array.light_top_right_menu_res);
    }
}
