/*
 * Runs a resumable chain of smart-home setup steps and keeps the host lists the screen shows.
 * getAllActionObservable builds one Observable per step: loading house and room records from the
 * PHP service, checking the smart control service, logging in to BroadLink, reading its families,
 * and linking the current house to a BroadLink family. initData plays these steps one after
 * another on the io scheduler. Each step that succeeds raises the shared skipActionCount, and some
 * failures lower it; the next build drops that many leading steps, so a retry resumes further on.
 * Separately, refreshDatasource merges the local, floor heating and BroadLink host lists into
 * allHostList.
 */
package com.lordato.jhome.ui.fragment.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.result.BLFamilyInfoResult;

import com.google.gson.Gson;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.smarthome.AddOrUpdateHouseSubject;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.api.entity.smarthome.GetRoomSubject;
import com.lordato.jhome.api.model.device.LocalBLDNADevice;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.sight.ThirdPartyServiceListActivity;
import com.lordato.jhome.ui.adapter.smart.BaseHostTag;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance keeps skipActionCount and the host lists across calls, so a second initData call on
 * the same instance resumes rather than restarts until resetSkipCount is called.
 */
public class SmartHomeFragmentViewModel extends AndroidViewModel {
    private static final String TAG = "SmartHomeFragmentViewModel";

    public SmartHomeFragmentViewModel(@NonNull Application application) {
        super(application);
        skipActionCount = 0;
    }

    /**
     * Merged view of the other three lists. It is rebuilt in place by refreshDatasource, and
     * getAllHostList hands out this same object, so a caller holding it sees later rebuilds.
     */
    private List<BaseHostTag> allHostList = new ArrayList<>();
    private List<BaseHostTag> localHostInfoList = new ArrayList<>();
    private List<BaseHostTag> floorHeatingHostList = new ArrayList<>();
    private List<BaseHostTag> blHostList = new ArrayList<>();

    /**
     * Number of leading entries getAllActionObservable removes from its step list. Steps raise it
     * while a run executes, and the next list build reads it; zero starts from the first step.
     */
    private int skipActionCount = 0;

    /**
     * Order is local hosts, then floor heating hosts, then BroadLink hosts. Only
     * setLocalHostInfoList calls this, so changes through setFloorHeatingHostList, setBlHostList
     * or addBlHostList reach allHostList only after an explicit call.
     */
    public void refreshDatasource() {
        allHostList.clear();
        allHostList.addAll(getLocalHostInfoList());
        allHostList.addAll(getFloorHeatingHostList());
        allHostList.addAll(getBlHostList());
    }

    public List<BaseHostTag> getAllHostList() {
        return allHostList;
    }

    /**
     * Copies the elements into the existing list instead of keeping the argument; null leaves the
     * list empty.
     */
    public void setAllHostList(List<BaseHostTag> allHostList) {
        this.allHostList.clear();
        if (allHostList != null) {
            this.allHostList.addAll(allHostList);
        }
    }

    public List<? extends BaseHostTag> getLocalHostInfoList() {
        return localHostInfoList;
    }

    /**
     * Copies the elements, with null clearing the list, and then rebuilds allHostList from all
     * three sources.
     */
    public void setLocalHostInfoList(List<? extends BaseHostTag> localHostInfoList) {
        this.localHostInfoList.clear();
        if (localHostInfoList != null) {
            this.localHostInfoList.addAll(localHostInfoList);
        }
        refreshDatasource();
    }

    public List<BaseHostTag> getFloorHeatingHostList() {
        return floorHeatingHostList;
    }

    /**
     * Keeps the caller's list object itself, so the caller's later edits show up here; allHostList
     * is not rebuilt.
     */
    public void setFloorHeatingHostList(List<BaseHostTag> floorHeatingHostList) {
        this.floorHeatingHostList = floorHeatingHostList;
    }

    public List<BaseHostTag> getBlHostList() {
        return blHostList;
    }

    /**
     * Only LocalBLDNADevice hosts are added, and one whose device did matches an entry already
     * present is skipped. Any other host type is ignored. Example: adding a device with did "a"
     * twice leaves one entry.
     */
    public void addBlHostList(BaseHostTag host) {
        if (host instanceof LocalBLDNADevice) {
            LocalBLDNADevice newBldnaDevice = (LocalBLDNADevice) host;
            for (BaseHostTag oldHost : getBlHostList()) {
                if (oldHost instanceof LocalBLDNADevice) {
                    LocalBLDNADevice oldBldnaDevice = (LocalBLDNADevice) oldHost;
                    // TextUtils.equals treats two null dids as equal, so a second device without a
                    // did is skipped as well.
                    if (TextUtils.equals(newBldnaDevice.getBldnaDevice().getDid(), oldBldnaDevice.getBldnaDevice().getDid())) {
                        return;
                    }
                }

            }
            blHostList.add(host);
        }
    }

    /**
     * Replaces the reference as setFloorHeatingHostList does, so addBlHostList then adds to the
     * caller's list.
     */
    public void setBlHostList(List<BaseHostTag> blHostList) {
        this.blHostList = blHostList;
    }

    /**
     * The step list is built at call time from the current count. concat subscribes to each step
     * only after the previous one completes, so steps run strictly in order. The first error ends
     * the run and leaves skipActionCount where that step put it.
     */
    public Observable<Object> initData() {
        // The log counts steps from one, so a count of 2 reports step 3.
        LogUtil.d(TAG, "本次调用将从第 " + (skipActionCount + 1) + "步开始");

        return Observable.concat(getAllActionObservable())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtil.d(TAG, "所有初始化完成!");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, throwable.getMessage());
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Wrapping a step in Observable.just("").concatMap defers its checks until concat reaches it.
     * The step then reads the house id, login state and lists left by earlier steps. The house id
     * test around the room fetch, by contrast, runs now, while the list is built.
     */
    public ArrayList<Observable<Object>> getAllActionObservable() {
        ArrayList<Observable<Object>> arrayList = new ArrayList<>();
        // 从php获取房源信息
        arrayList.add(LocalFamilyManager.getInstance().getAllHouseInfoFromPhp().concatMap(new Function<ArrayList<GetHouseSubject>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(ArrayList<GetHouseSubject> getHouseSubjects) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // Counted as done as soon as the PHP house list arrives, even when it is
                        // empty.
                        skipActionCount++;
                        emitter.onNext("返回列表成功 房源数: " + getHouseSubjects.size());
                        LogUtil.d(TAG, "返回列表成功 房源数: " + getHouseSubjects.size());
                        // Blocks the io thread for one second before completing, which delays the
                        // next step by that much.
                        Thread.sleep(1000);
                        emitter.onComplete();

                    }
                });

            }
        }));
        // php中获取初始房源
        arrayList.add(Observable.just("").concatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Object o) throws Exception {
                List<GetHouseSubject> houseList = LocalFamilyManager.getInstance().getLocalHouseInfos();
                Observable<?> objectObservable = null;
                // An empty house list still completes this step but does not count it. Example:
                // with the count at 1, the next build drops only the first entry and starts again
                // here.
                if (houseList.size() > 0) {
                    skipActionCount++;

                    // An existing selection is kept. Only when no house id is stored does the
                    // first house become current, by both id and name.
                    if (TextUtils.isEmpty(UserInfoUtil.getLocalHouseId())) {
                        UserInfoUtil.setLocalHouseId(houseList.get(0).getHouse_id());
                        UserInfoUtil.setLocalHouseName(houseList.get(0).getHouse_name());
                    }
                    LogUtil.d(TAG, "无需创建初始房源");
                    objectObservable = Observable.just("无需创建初始房源");
                } else {
                    objectObservable = Observable.just("无房源，不创建初始房源");
                }
                return objectObservable;
            }
        }));

        // Evaluated at build time. On a call with no stored house id, this fetch is left out even
        // if the house step selects a house later in the same run.
        if (UserInfoUtil.getLocalHouseId() != null) {
            // 从php获取房间和设备信息
            arrayList.add(Observable.just("").concatMap(new Function<String, ObservableSource<GetRoomSubject>>() {
                @Override
                public ObservableSource<GetRoomSubject> apply(String s) throws Exception {
                    return LocalFamilyManager.getInstance().getAllRoomsAndDeviceByHouseIdFromPHP(UserInfoUtil.getLocalHouseId());
                }
            }).concatMap(new Function<GetRoomSubject, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(GetRoomSubject getRoomSubject) throws Exception {
                    // This step emits the room count but never changes skipActionCount.
                    return Observable.just("获取到房间数 " + getRoomSubject.getRoom_info().size());
                }
            }));
        }

        // php中获取初始房间
        arrayList.add(Observable.just("").concatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Object o) throws Exception {
                ObservableSource<?> objectObservable = null;
                // Same pattern as the house check: rooms present count as done, and none leaves
                // this step in the next list.
                if (LocalFamilyManager.getInstance().getRoomInfoList().size() > 0) {
                    skipActionCount++;
                    objectObservable = Observable.just("无需创建初始房间");
                } else {
                    objectObservable = Observable.just("无房间，不创建初始房间");
                }
                return objectObservable;
            }
        }));

        // 判断是否开通了智能控制服务
        arrayList.add(Observable.just("").concatMap(new Function<String, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(String s) throws Exception {
                // Status "0" ends the run with a SmartHomeCurrentException carrying an Intent for
                // ThirdPartyServiceListActivity with isInit set to 1, so the subscriber can open
                // that screen. Any other value, null included, goes on to the BroadLink login.
                if ("0".equals(UserInfoUtil.getBroadLinkStatus())) {
                    SmartHomeCurrentException smartHomeCurrentException = new SmartHomeCurrentException("智能控制服务未开通,请先开通");
                    Intent intent = new Intent(getApplication().getApplicationContext(), ThirdPartyServiceListActivity.class);
                    intent.putExtra("isInit", 1);
                    smartHomeCurrentException.setIntent(intent);
                    throw smartHomeCurrentException;
                } else {
                    return FamilyManager.getInstance().loginToBroLink().concatMap(new Function<BLLoginResult, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(BLLoginResult blLoginResult) throws Exception {

                            // A failed login errors the run without counting, so the next build
                            // starts again at this step.
                            if (blLoginResult.succeed()) {

                                skipActionCount++;
                                return Observable.just("登录到博联成功 当前登录手机号 : " + UserInfoUtil.getUserPhone());
                            } else {
                                throw new Exception("未查询到智能遥控服务状态,请重试");
                            }
                        }
                    });
                }
            }
        }));
        // 登录到博联
        FamilyManager.getInstance().loginToBroLink().concatMap(new Function<BLLoginResult, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(BLLoginResult blLoginResult) throws Exception {

                if (blLoginResult.succeed()) {
                    skipActionCount++;
                    return Observable.just("登录到博联成功 当前登录手机号 : " + UserInfoUtil.getUserPhone());
                } else {
                    throw new Exception("未查询到智能遥控服务状态,请重试");
                }
            }
        });

        // 查询博联状态
        arrayList.add(Observable.just("").concatMap(new Function<String, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(String s) throws Exception {
                // 博联没有登录
                if (TextUtils.isEmpty(BLAccount.isLoginSuccess().getUserid())) {
                    // No BroadLink user id means the login did not hold. Lowering the count by one
                    // before the error makes the next build keep the entry before this one as
                    // well.
                    skipActionCount--;
                    throw new Exception("查询智能遥控状态失败,请重试");
                }
                // The family info list is not inspected here; the step counts as done once it
                // arrives.
                return FamilyManager.getInstance().getAllBLFamilyAllInfoList().concatMap(new Function<List<BLFamilyAllInfo>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(List<BLFamilyAllInfo> blFamilyAllInfos) throws Exception {
                        skipActionCount++;
                        LogUtil.d(TAG, "获取博联家庭详细信息完成");
                        return Observable.just("查询智能遥控状态完成");

                    }

                });

            }
        }));

        // 从博联获取房源 并初始化
        arrayList.add(Observable.just("").concatMap(new Function<String, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(String s) throws Exception {
                // 博联没有登录
                if (TextUtils.isEmpty(BLAccount.isLoginSuccess().getUserid())) {
                    // Same login check as the previous step, but the count drops by two, so the
                    // next build keeps the two entries before this one.
                    skipActionCount = skipActionCount - 2;
                    throw new Exception("查询智能遥控状态失败,请重试");
                }

                Observable<?> result = null;
                if (UserInfoUtil.getLocalHouseId() == null) {
                    // A missing house id still completes normally with a message, but lowers the
                    // count by one, so the next build keeps the previous entry too.
                    skipActionCount = skipActionCount - 1;
                    result = Observable.just("本地房源id为空");
                } else {
                    // 获取当前房源扩展信息中保存的博联家庭id
                    String blFamilyId = LocalFamilyManager.getInstance().getBlfamilyidByhouseExtend(UserInfoUtil.getLocalHouseId());
                    // The id saved in the house's extended data is used only when BroadLink's
                    // family list also contains it. In that case nothing is synced and the step
                    // counts as done.
                    if (!TextUtils.isEmpty(blFamilyId) && FamilyManager.getInstance().checkBLFamilyIdInList(blFamilyId)) {

                        // 当前保存的博联家庭ID存在于博联的列表里,无需同步家庭
                        skipActionCount = skipActionCount + 1;

                        LogUtil.d("SmartHomeFragmentViewModelBL", "无需同步房源");
                        result = Observable.just("无需同步房源");
                    } else {
                        if (TextUtils.isEmpty(blFamilyId)) {
                            // 房源中保存的家庭id为空, 按名称在博联家庭中查找
                            String blFamilyIdFromBroLinkByName = FamilyManager.getInstance().getFamilyIdInAllInfosByName(UserInfoUtil.getLocalHouseName());
                            // Used when no id was saved. A BroadLink family whose name matches the
                            // stored house name is linked by sending {"blfamilyid": id} as JSON to
                            // the PHP house record, with the house id and name unchanged.
                            if (!TextUtils.isEmpty(blFamilyIdFromBroLinkByName)&&FamilyManager.getInstance().checkBLFamilyIdInList(blFamilyIdFromBroLinkByName)) {

                                Map<String, String> arg = new HashMap<>();
                                arg.put("blfamilyid", blFamilyIdFromBroLinkByName);
                                // 执行同步
                                result = HttpMethods.getInstance().setHouseByHouseIdFromPHP(UserInfoUtil.getLocalHouseId(), UserInfoUtil.getLocalHouseName(), new Gson().toJson(arg)).concatMap(new Function<AddOrUpdateHouseSubject, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(AddOrUpdateHouseSubject addOrUpdateHouseSubject) throws Exception {

                                        LogUtil.d("SmartHomeFragmentViewModelBL", "房源同步成功");
                                        skipActionCount++;
                                        return Observable.just("家庭已同步");
                                    }
                                });
                                // Returns early so that a family found by name is not created
                                // again below.
                                return result;
                            }
                        }
                        // Reached when the saved id is missing from BroadLink's list, or when
                        // nothing was saved and no family matches by name. A new family named
                        // after the house record found by id is then created.
                        LogUtil.d(TAG, "开始创建房源并同步");

                        // 创建博联家庭
                        result = FamilyManager.getInstance().createBroLinkFamily(LocalFamilyManager.getInstance().getHouseByid(UserInfoUtil.getLocalHouseId()).getHouse_name()).concatMap(new Function<BLFamilyInfoResult, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(BLFamilyInfoResult blFamilyInfoResult) throws Exception {

                                LogUtil.d("SmartHomeFragmentViewModelBL", "房源创建成功");

                                // 创建成功后设为当前家庭
                                FamilyManager.getInstance().setCurrentFamilyId(blFamilyInfoResult.getFamilyInfo().getFamilyId());

                                // Families are fetched again after the new one becomes current;
                                // the next stage reads the current family's info for its id and
                                // name.
                                return FamilyManager.getInstance().getAllBLFamilyAllInfoList();
                            }
                        }).concatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {

                                BLFamilyAllInfo currentFamilyAllInfo = FamilyManager.getInstance().getCurrentFamilyAllInfo();
                                Map<String, String> arg = new HashMap<>();
                                // The PHP record is sent the new family's id and its family name,
                                // not the stored house name.
                                arg.put("blfamilyid", currentFamilyAllInfo.getFamilyInfo().getFamilyId());
                                // 执行同步
                                return HttpMethods.getInstance().setHouseByHouseIdFromPHP(UserInfoUtil.getLocalHouseId(), currentFamilyAllInfo.getFamilyInfo().getFamilyName(), new Gson().toJson(arg)).concatMap(new Function<AddOrUpdateHouseSubject, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(AddOrUpdateHouseSubject addOrUpdateHouseSubject) throws Exception {

                                        LogUtil.d("SmartHomeFragmentViewModelBL", "房源同步成功");
                                        skipActionCount++;
                                        return Observable.just("家庭已同步");
                                    }
                                });
                            }
                        });
                    }

                }

                return result;
            }
        }));

        //根据skipActionCount 移除头部的几个 初始化流程
        for (int i = 0; (skipActionCount - i) > 0; i++) {
            // Removes the first skipActionCount entries. Example: with the count at 3, entries one
            // to three go and the list starts at its fourth; a count of zero or below removes
            // nothing.
            arrayList.remove(0);
        }


        return arrayList;
    }

    public String getHintString() {
        String hint = "";
        // Only counts 0 to 2 map to a progress message (fetching data, creating the default house,
        // creating the default room); any other count returns an empty string.
        switch (skipActionCount) {
            case 0:
                hint = "正在获取数据...";
                break;
            case 1:
                hint = "正在创建默认房源...";
                break;
            case 2:
                hint = "正在创建默认房间...";
                break;

        }
        return hint;
    }

    /**
     * Call this before initData to rerun every step from the first, since only the constructor
     * otherwise sets the count to zero.
     */
    public void resetSkipCount() {
        skipActionCount = 0;
    }
}
