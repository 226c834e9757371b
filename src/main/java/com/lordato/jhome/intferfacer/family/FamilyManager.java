/*
 * Keeps one shared record of the signed-in user's BroadLink family (its id, version, rooms,
 * modules and devices) and wraps the BroadLink SDK calls that read or change it. Most reads and
 * writes come as RxJava Observables that make their SDK call when subscribed, on the io scheduler.
 * Plain methods such as updateAllFamilyInfo, modifyModuleInfo and the two module-creation methods
 * call the SDK on the caller's thread. updateAllFamilyInfo is the central refresh: it reloads the
 * current family and passes its modules to mBLModuleInfos and its devices to the SDK controller
 * and the local database. Family writes send currentFamilyVersion and most store the version
 * returned by a successful result, so the version field must be current before the next write.
 */
package com.lordato.jhome.intferfacer.family;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyBaseInfo;
import cn.com.broadlink.family.params.BLFamilyDeviceInfo;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;
import cn.com.broadlink.family.result.BLAllFamilyInfoResult;
import cn.com.broadlink.family.result.BLFamilyBaseInfoListResult;
import cn.com.broadlink.family.result.BLFamilyInfoResult;
import cn.com.broadlink.family.result.BLManageRoomResult;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lordato.jhome.api.HttpBroadLinkMethods;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateHostSubject;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.db.BLDeviceInfoDao;
import com.lordato.jhome.db.DatabaseHelper;
import com.lordato.jhome.util.Constant;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds the "current" selection: family, room, module and device. Most methods read
 * these fields instead of taking parameters. Callers therefore set the family, the room, the
 * device and, for control calls, the module before calling the create, control or delete methods.
 */
public final class FamilyManager {
    private static final String TAG = "FamilyManager";
    /**
     * Single instance, created on the first getInstance call.
     */
    private static FamilyManager familyManager;
    /**
     * Family every SDK call here acts on. clearCurrentData sets it to an empty string, and
     * setCurrentData, setCurrentFamilyId and initV1 replace it.
     */
    private String currentFamilyId;
    private String currentRoomId;
    /**
     * Module that the control and delete methods act on. They take the device id from its first
     * module device, so it needs at least one entry in getModuleDevs before dnaControlSet(param,
     * val), dnaControlGet or removeDeviceFromFamily run.
     */
    private BLFamilyModuleInfo currentModuleInfo;
    private BLFamilyAllInfo currentFamilyAllInfo;
    /**
     * Version sent with room, module and device writes. Successful results replace it through
     * setCurrentFamilyVersion, so a write made after another one uses the newer version.
     */
    private String currentFamilyVersion;
    /**
     * Module list of the current family from the last successful updateAllFamilyInfo. It is null
     * until that first refresh. modifyModuleInfo and saveScenceMoudle edit it in place instead of
     * querying again.
     */
    private List<BLFamilyModuleInfo> mBLModuleInfos;
    private String mSignPhp = "3";
    private BLFamilyInfo currentFamilyInfo;
    /**
     * host_id and appLocalRoomId are set through setBlDeviceInfo and passed unchanged to the
     * backend when a non-host module is reported.
     */
    private String host_id;
    private String appLocalRoomId;
    /**
     * Name that CreateMoudleInRoom sends to the backend with a device report; starts empty and is
     * set by setRealName.
     */
    private String mRealName = "";
    /**
     * Details of every family the user belongs to. getInstance creates it empty, and
     * getAllBLFamilyAllInfoList replaces the whole reference with a new list. volatile makes a
     * reference swapped on an io thread visible to readers on other threads. The lookups by id or
     * name scan this list.
     */
    public static volatile List<BLFamilyAllInfo> allFamilyAllInfoList;
    /**
     * App-side room list given by setRoomInfo. getRoomNameById iterates it, so it has to be set
     * before that call.
     */
    private List<LocalRoomInfo> mRoomInfoList;
    /**
     * Device being added as a module. Both create methods throw RuntimeException when it is null
     * or its did is empty.
     */
    private BLDeviceInfo currentBLDeviceInfo;

    private FamilyManager() {
    }

    /**
     * Lazily creates the instance and, in the same step, the empty family list, so list lookups
     * can iterate before any fetch has run.
     */
    public static FamilyManager getInstance() {
        if (familyManager == null) {
            familyManager = new FamilyManager();
            allFamilyAllInfoList = new ArrayList<>();
        }
        return familyManager;
    }

    public BLDeviceInfo getCurrentBLDeviceInfo() {
        return currentBLDeviceInfo;
    }

    public void setCurrentBLDeviceInfo(BLDeviceInfo currentBLDeviceInfo) {
        this.currentBLDeviceInfo = currentBLDeviceInfo;
    }

    public void setRoomInfo(List<LocalRoomInfo> roomInfo) {
        mRoomInfoList = roomInfo;
    }

    public List<LocalRoomInfo> getRoomInfo() {
        return mRoomInfoList;
    }

    /**
     * The version is kept in three places: the field, currentFamilyInfo, and the family's entry in
     * allFamilyAllInfoList. delFamilyById reads the entry's version and addModuleToFamily is
     * handed currentFamilyInfo, so updating only the field would leave those paths sending an
     * older version.
     */
    public void setCurrentFamilyVersion(String currentFamilyVersion) {
        this.currentFamilyVersion = currentFamilyVersion;
        // adds send currentFamilyInfo's version, room changes the listed family's: all keep the new one
        if (currentFamilyInfo != null) {
            currentFamilyInfo.setFamilyVersion(currentFamilyVersion);
        }
        // The lookup uses currentFamilyId, so the id must be set before the version is stored. An
        // id that is not in the list just skips this step.
        BLFamilyAllInfo listed = getBLFamilyInfoByFamilyId(currentFamilyId);
        if (listed != null) {
            listed.getFamilyInfo().setFamilyVersion(currentFamilyVersion);
        }
        LogUtil.d(TAG, "当前 currentFamilyVersion : " + currentFamilyVersion);
    }

    public BLFamilyModuleInfo getCurrentModuleInfo() {
        return currentModuleInfo;
    }

    /**
     * Builds a new module object from the current one's id, family, room, name, devices, follow
     * flag, order, flag, type, scene type and extend. The icon path is not copied. Throws
     * NullPointerException when no current module is set.
     */
    public BLFamilyModuleInfo cloneCurrentModuleInfo() {
        BLFamilyModuleInfo moduleInfo = new BLFamilyModuleInfo();
        moduleInfo.setFamilyId(currentModuleInfo.getFamilyId());
        moduleInfo.setRoomId(currentModuleInfo.getRoomId());
        moduleInfo.setModuleId(currentModuleInfo.getModuleId());
        moduleInfo.setName(currentModuleInfo.getName());
        moduleInfo.setModuleDevs(currentModuleInfo.getModuleDevs());
        moduleInfo.setFollowDev(currentModuleInfo.getFollowDev());
        moduleInfo.setOrder(currentModuleInfo.getOrder());
        moduleInfo.setFlag(currentModuleInfo.getFlag());
        moduleInfo.setModuleType(currentModuleInfo.getModuleType());
        moduleInfo.setScenceType(currentModuleInfo.getScenceType());
        moduleInfo.setExtend(currentModuleInfo.getExtend());
        return moduleInfo;
    }

    /**
     * The module id is logged before it is stored, so a null argument throws here instead of
     * clearing the current module.
     */
    public void setCurrentModuleInfo(BLFamilyModuleInfo currentModuleInfo) {
        LogUtil.d(TAG, "当前操作的Moudle变更为 : " + currentModuleInfo.getModuleId());
        this.currentModuleInfo = currentModuleInfo;
    }

    /**
     * 根据did或moduleId  设置当前的模块
     *
     * @param eq_serial
     */
    public boolean setCurrentModuleInfo(String eq_serial) {
        // Picks the first module whose first device did, or whose module id, equals eq_serial and
        // whose device the SDK reports reachable. It returns false and leaves the current module
        // unchanged when the list is null, nothing matches or every match is offline. Modules with
        // no devices are skipped.
        if (mBLModuleInfos != null) {
            for (BLFamilyModuleInfo bfm : mBLModuleInfos) {
                if (bfm.getModuleDevs() != null && !bfm.getModuleDevs().isEmpty()) {
                    String did = bfm.getModuleDevs().get(0).getDid();
                    String moduleId = bfm.getModuleId();
                    // An offline match does not stop the loop, so a later module with the same id
                    // whose device is reachable can still be chosen. The did is compared first, so
                    // a null did throws.
                    if ((did.equals(eq_serial) || moduleId.equals(eq_serial)) && queryDeviceState(did)) {
                        setCurrentModuleInfo(bfm);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取远程设备状态
     *
     * @param did
     * @return true device online     false device offline
     */
    private boolean queryDeviceState(String did) {
        // Remote states 1 and 2 count as reachable; every other value counts as not. The control
        // methods below treat state 3 as offline.
        int state = BLLet.Controller.queryDeviceRemoteState(did);
        return state == 1 || state == 2;
    }

    /**
     * Older setup flow. In one io-thread task it finds or creates the family named "我的家", loads
     * its details, then finds or creates a room named "客厅", storing both ids as current. Progress
     * messages go through onNext and are only logged. It also starts getAllBLFamilyAllInfoList,
     * which runs alongside and can replace the current data when its list contains the current id.
     */
    @Deprecated
    public void initV1() {
        // Clearing first makes the empty-id checks below mean "not found in this run" rather than
        // "left over from an earlier call".
        clearCurrentData();
        Observable.create(new ObservableOnSubscribe<String>()  {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                //获取所有家庭基本信息
                BLFamilyBaseInfoListResult blFamilyBaseInfoListResult = BLFamily.queryLoginUserFamilyBaseInfoList();
                if (blFamilyBaseInfoListResult.succeed()) {
                    LogUtil.d(TAG, "当前有" + blFamilyBaseInfoListResult.getInfoList().size() + "个家庭");
                    emitter.onNext("获取基本信息成功");

                    // The first family with that exact name wins; any other families are ignored
                    // here.
                    for (BLFamilyBaseInfo baseInfo : blFamilyBaseInfoListResult.getInfoList()) {
                        if ("我的家".equals(baseInfo.getFamilyInfo().getFamilyName())) {
                            currentFamilyId = baseInfo.getFamilyInfo().getFamilyId();
                            Log.e("hhhhh","1"+currentFamilyId);
                            //找到我的家
                            emitter.onNext("检索到 我的家 家庭 : " + currentFamilyId);
                            break;
                        }
                    }
                    // No such family found: create a default family and store its id and version,
                    // so the room write below sends a valid version. A failed create ends the task
                    // with onError.
                    if (TextUtils.isEmpty(currentFamilyId)) {
                        emitter.onNext("创建 我的家 家庭");
                        //创建我的家
                        BLFamilyInfoResult blFamilyInfoResult = BLFamily.createDefaultFamily("JHome", null, null, null);
                        if (!blFamilyInfoResult.succeed()) {
                            emitter.onError(new Exception("创建家庭失败 :" + blFamilyInfoResult.getMsg()));
                            return;
                        }
                        currentFamilyId = blFamilyInfoResult.getFamilyInfo().getFamilyId();
                        Log.e("hhhhh","2"+currentFamilyId);
                        //创建我的家成功
                        setCurrentFamilyVersion(blFamilyInfoResult.getFamilyInfo().getFamilyVersion());
                        emitter.onNext("创建 我的家 家庭成功 : " + currentRoomId);
                    }

                    //获取家庭详细信息
                    emitter.onNext("获取家庭详细信息");
                    // updateAllFamilyInfo reads currentFamilyId, so the id has to be set above. On
                    // success it also fills currentFamilyAllInfo, which the room loop below
                    // iterates.
                    BLAllFamilyInfoResult blAllFamilyInfoResult = updateAllFamilyInfo();
                    //获取家庭详细信息成功
                    if (blAllFamilyInfoResult.succeed()) {
                        for (BLFamilyRoomInfo room : currentFamilyAllInfo.getRoomInfos()) {
                            if (room.getName().equals("客厅")) {
                                currentRoomId = room.getRoomId();
                                emitter.onNext("检索到 客厅 房间 : " + currentRoomId);
                                break;
                            }
                        }

                        // No living room yet: add one with action "add" and the current version.
                        // Then take the new version, refresh, and search again, because the new
                        // room id can only be read back from the refreshed family.
                        if (TextUtils.isEmpty(currentRoomId)) {
                            //获取不到房间信息
                            //创建客厅房间
                            emitter.onNext("创建客厅房间");
                            String action = "add";
                            BLFamilyRoomInfo roomInfo = new BLFamilyRoomInfo();
                            roomInfo.setName("客厅");
                            roomInfo.setAction(action);
                            roomInfo.setFamilyId(currentFamilyId);
                            List<BLFamilyRoomInfo> roomInfos = new ArrayList<BLFamilyRoomInfo>() {{
                                add(roomInfo);
                            }};
                            BLManageRoomResult blManageRoomResult = BLFamily.manageFamilyRooms(currentFamilyId, currentFamilyVersion, roomInfos);
                            if (!blManageRoomResult.succeed()) {
                                emitter.onError(new Exception("创建房间失败" + blManageRoomResult.getMsg()));
                                return;
                            }

                            // Store the version from the room result before refreshing, so the
                            // family's version stays in step with the server.
                            setCurrentFamilyVersion(blManageRoomResult.getFamilyVersion());
                            emitter.onNext("创建房间成功 再次获取家庭全部信息");
                            //再次获得家庭详细信息
                            BLAllFamilyInfoResult result = updateAllFamilyInfo();
                            if (!result.succeed()) {
                                emitter.onError(new Exception("创建房间后获取家庭详细信息失败"));
                                return;
                            }

                            //再次检索
                            for (BLFamilyRoomInfo room : currentFamilyAllInfo.getRoomInfos()) {
                                if (room.getName().equals("客厅")) {
                                    currentRoomId = room.getRoomId();
                                    emitter.onNext("检索到 客厅 房间 : " + currentRoomId);
                                    break;
                                }
                            }

                        }
                        // Completion is reached even when the second search still finds no room;
                        // currentRoomId then stays empty.
                        emitter.onComplete();
                        //完成

                    } else {
                        emitter.onError(new Exception("获取家庭详细信息失败 "));
                    }
                } else {
                    emitter.onError(new Exception("获取家庭基础信息失败 : " + blFamilyBaseInfoListResult.getMsg()));
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        LogUtil.d(TAG, s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(TAG, "初始化完成");
                        LogUtil.d(TAG, "currentFamilyId : " + currentFamilyId);
                        LogUtil.d(TAG, "currentRoomId : " + currentRoomId);
                    }
                });

        // Runs the full family-list refresh in parallel with the task above. Its onNext ignores
        // the list, because the side effects inside getAllBLFamilyAllInfoList are what matter
        // here.
        getAllBLFamilyAllInfoList().subscribe(new DisposableObserver<List<BLFamilyAllInfo>>() {
            @Override
            public void onNext(List<BLFamilyAllInfo> blFamilyAllInfos) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, "getAllBLFamilyAllInfoList 成功");
            }
        });
    }

    /**
     * 获取用用家庭的基本信息
     */
    public Observable<List<BLFamilyBaseInfo>> getLoginUserFamilyBaseInfoList() {
        // Emits the base-info list once and completes, or errors with the SDK message. Nothing
        // runs until subscription, and the call then runs on the io scheduler.
        return Observable.create(new ObservableOnSubscribe<List<BLFamilyBaseInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BLFamilyBaseInfo>> emitter) throws Exception {
                BLFamilyBaseInfoListResult blFamilyBaseInfoListResult = BLFamily.queryLoginUserFamilyBaseInfoList();
                if (blFamilyBaseInfoListResult.succeed()) {
                    emitter.onNext(blFamilyBaseInfoListResult.getInfoList());
                    emitter.onComplete();

                } else {
                    emitter.onError(new Exception("获取家庭基础信息失败 : +\n"
                            + blFamilyBaseInfoListResult.getMsg()));
                }

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Chains the base list into one queryAllFamilyInfos call for all of its ids. As a side effect
     * it replaces allFamilyAllInfoList, selects the current family again from the new data and
     * refreshes it. Example: families A, B and C with currentFamilyId B. The list becomes the
     * three details, B's entry is set as current, then updateAllFamilyInfo reloads B and syncs its
     * devices.
     */
    public Observable<List<BLFamilyAllInfo>> getAllBLFamilyAllInfoList() {
        return getLoginUserFamilyBaseInfoList()
                .concatMap(new Function<List<BLFamilyBaseInfo>, ObservableSource<List<BLFamilyAllInfo>>>() {
                    @Override
                    public ObservableSource<List<BLFamilyAllInfo>> apply(List<BLFamilyBaseInfo> blFamilyBaseInfos) throws Exception {
                        // Collects the ids in list order; an empty base list gives an empty array
                        // for the query.
                        String[] ids = new String[blFamilyBaseInfos.size()];
                        for (int i = 0; i < blFamilyBaseInfos.size(); i++) {
                            ids[i] = blFamilyBaseInfos.get(i).getFamilyInfo().getFamilyId();
                        }
                        return getLoginUserFamilyAllInfo(ids);
                    }

                }).doOnNext(new Consumer<List<BLFamilyAllInfo>>() {
                    @Override
                    public void accept(List<BLFamilyAllInfo> blFamilyAllInfos) throws Exception {
                        //这里赋值了 allFamilyAllInfoList
                        allFamilyAllInfoList = new ArrayList<>(blFamilyAllInfos);
                        //设置currentFamilyId
                        for (BLFamilyAllInfo info : allFamilyAllInfoList) {
                            // clearCurrentData empties the id before setCurrentData refills it
                            // from the matched entry, so the id, version and info all come from
                            // the new data. Because the id is read on each pass, it no longer
                            // matches once reset. When no entry matches, the current fields keep
                            // their old values.
                            if (TextUtils.equals(info.getFamilyInfo().getFamilyId(), currentFamilyId)) {
                                clearCurrentData();
                                setCurrentData(info);
                            }
                        }

                        // Only a null id skips the refresh; an empty id left by clearCurrentData
                        // still passes this check.
                        if (currentFamilyId != null) {
                            updateAllFamilyInfo();
                        }

                        LogUtil.d(TAG, "broadLink家庭共有 :" + blFamilyAllInfos.size());
                        LogUtil.d(TAG, "当前操作broadLink家庭id :" + currentFamilyId);
                    }
                }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * One SDK query for all the given ids; emits the returned details list unchanged, or errors
     * with the SDK message.
     */
    public Observable<List<BLFamilyAllInfo>> getLoginUserFamilyAllInfo(final String[] ids) {
        return Observable.create(new ObservableOnSubscribe<List<BLFamilyAllInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BLFamilyAllInfo>> emitter) throws Exception {
                BLAllFamilyInfoResult blAllFamilyInfoResult = BLFamily.queryAllFamilyInfos(ids);
                LogUtil.d(TAG, "获取家庭详细信息 : " + blAllFamilyInfoResult.getMsg());
                if (blAllFamilyInfoResult.succeed()) {
                    emitter.onNext(blAllFamilyInfoResult.getAllInfos());
                    emitter.onComplete();

                } else {
                    emitter.onError(new Exception("获取家庭详细信息失败 :" + blAllFamilyInfoResult.getMsg()));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches one family and treats status 0 as success. It emits the first entry of the result,
     * so an empty result makes get(0) throw inside subscribe, and the observer receives that as
     * onError.
     */
    public Observable<BLFamilyAllInfo> getLoginUserFamilyAllInfoById(final String familyId) {
        return Observable.create(new ObservableOnSubscribe<BLFamilyAllInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BLFamilyAllInfo> emitter) throws Exception {
                BLAllFamilyInfoResult blAllFamilyInfoResult = BLFamily.queryAllFamilyInfos(new String[]{familyId});
                LogUtil.d(TAG, "获取家庭详细信息 : " + blAllFamilyInfoResult.getMsg());
                if (blAllFamilyInfoResult.getStatus() == 0) {
                    emitter.onNext(blAllFamilyInfoResult.getAllInfos().get(0));
                    emitter.onComplete();

                } else {
                    emitter.onError(new Exception("获取家庭详细信息失败 :" + blAllFamilyInfoResult.getMsg()));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 创建默认家庭
     */
    public Observable<BLFamilyInfoResult> CreateDefaultFamily() {
        // Delegates with the fixed name "Jhome".
        return createBroLinkFamily("Jhome");
    }


    /**
     * Creates a family given only a name; the other SDK arguments are null. Emits the result on
     * success and errors with the SDK message otherwise. No current field changes here, so callers
     * store the new id and version themselves.
     */
    public Observable<BLFamilyInfoResult> createBroLinkFamily(final String name) {
        return Observable.create(new ObservableOnSubscribe<BLFamilyInfoResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLFamilyInfoResult> emitter) throws Exception {
                BLFamilyInfoResult blFamilyInfoResult = BLFamily.createDefaultFamily(name, null, null, null);
                LogUtil.d(TAG, "创建家庭: " + blFamilyInfoResult.getMsg());
                if (blFamilyInfoResult.succeed()) {
                    emitter.onNext(blFamilyInfoResult);
                    emitter.onComplete();
                } else {
                    LogUtil.d(TAG, "创建家庭信息失败 :" + blFamilyInfoResult.getMsg());
                    emitter.onError(new Exception("创建家庭信息失败 :" + blFamilyInfoResult.getMsg()));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 创建家庭房间
     *
     * @param roomName
     * @param familyId
     */
    public Observable<BLManageRoomResult> createFamilyRoom(final String roomName, final String familyId, final String familyVersion) {
        // Sends one room entry with action "add" for familyId, using the version the caller
        // passes. The caller has to pass the family's latest version and store the new version
        // from the result, because nothing here updates the fields.
        return Observable.create(new ObservableOnSubscribe<BLManageRoomResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLManageRoomResult> emitter) throws Exception {
                BLFamilyRoomInfo roomInfo = new BLFamilyRoomInfo();
                roomInfo.setName(roomName);
                roomInfo.setAction("add");
                roomInfo.setFamilyId(familyId);
                List<BLFamilyRoomInfo> roomInfos = new ArrayList<BLFamilyRoomInfo>() {{
                    add(roomInfo);
                }};

                BLManageRoomResult blManageRoomResult = BLFamily.manageFamilyRooms(familyId, familyVersion, roomInfos);
                if (blManageRoomResult.succeed()) {
                    emitter.onNext(blManageRoomResult);
                    emitter.onComplete();
                } else {
                    LogUtil.d(TAG, "创建房间信息失败 : " + blManageRoomResult.getMsg());
                    emitter.onError(new Exception("创建房间信息失败 : " + blManageRoomResult.getMsg()));
                }
            }
        }).subscribeOn(Schedulers.io());

    }

    /***
     * 删除传入的房间并添加默认房间
     */

    public Observable<BLManageRoomResult> createDefaultFamilyRoomAndDelAllRoom(
            final List<BLFamilyRoomInfo> readyModList,
            final String defaultName, final String familyId) {

        // Marks every given room "del", appends one room named defaultName with action "add", and
        // sends the whole list in one manageFamilyRooms call. The caller's list is changed: its
        // rooms get action "del" and it gains the new entry, so it must be modifiable.
        return Observable.create(new ObservableOnSubscribe<BLManageRoomResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLManageRoomResult> emitter) throws Exception {

                for (BLFamilyRoomInfo info : readyModList) {
                    info.setAction("del");
                }
                BLFamilyRoomInfo roomInfo = new BLFamilyRoomInfo();
                roomInfo.setName(defaultName);
                roomInfo.setAction("add");
                roomInfo.setFamilyId(familyId);

                readyModList.add(roomInfo);
                // the version of the family changed here (familyId), not of the current one
                String familyVersion = BLFamily.queryAllFamilyInfos(new String[]{familyId}).getAllInfos().get(0).getFamilyInfo().getFamilyVersion();
                BLManageRoomResult blManageRoomResult = BLFamily.manageFamilyRooms(familyId, familyVersion, readyModList);
                if (blManageRoomResult.succeed()) {
                    emitter.onNext(blManageRoomResult);
                    emitter.onComplete();
                } else {
                    LogUtil.d(TAG, "创建房间信息失败 : " + blManageRoomResult.getMsg());
                    emitter.onError(new Exception("创建房间信息失败 : " + blManageRoomResult.getMsg()));
                }
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * 指定房间下面生成一个模块
     *
     * @param insertType
     * @param moduleName
     * @param context
     */
    public void CreateMoudleInRoom(final int insertType, final String moduleName, Context context) {
        // Synchronous. It builds a module bound to currentBLDeviceInfo in currentRoomId, adds it
        // with addModuleToFamily, refreshes the family, then reports it to the backend. Every
        // failure throws RuntimeException, so the caller must catch it. The context argument is
        // not used.
        if (currentBLDeviceInfo == null || TextUtils.isEmpty(currentBLDeviceInfo.getDid())) {
            LogUtil.d(TAG, "设备信息不存在");
            throw new RuntimeException("设备信息不存在");
        }

        // insertType 9 marks a host. It is created as module type 3 and placed in the host room
        // ("客厅", or else the family's first room), which overwrites currentRoomId for later calls
        // too.
        int t_insertType = insertType;
        boolean isHost = false;
        //主机按类型3创建, 放到主机所在房间
        if (insertType == 9) {
            isHost = true;
            t_insertType = 3;
            setCurrentRoomId(getHostRoomId());
        }

        final int finalInsertType = t_insertType;
        BLFamilyModuleInfo moduleInfo = new BLFamilyModuleInfo();
        moduleInfo.setFamilyId(currentFamilyId);
        moduleInfo.setRoomId(currentRoomId);
        moduleInfo.setName(moduleName);
        moduleInfo.setModuleType(finalInsertType);
        moduleInfo.setIconPath("");
        moduleInfo.setOrder(0);
        moduleInfo.setFlag(0);
        moduleInfo.setScenceType("");
        JSONObject extend = new JSONObject();
        // Type 27 gets a fixed pid inside a JSON extend; every other type gets an empty extend
        // string.
        if (finalInsertType == 27) {
            try {
                extend.put("pid", "000000000000000000000000ef5a0100");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleInfo.setExtend(extend.toString());
        } else {
            moduleInfo.setExtend("");
        }
        moduleInfo.setFollowDev(1);

        // The single module device points at the current device's did, with order 0, empty content
        // and empty sdid.
        final BLFamilyModuleInfo.ModuleDeviceInfo finalModule = new BLFamilyModuleInfo.ModuleDeviceInfo();
        finalModule.setDid(currentBLDeviceInfo.getDid());
        finalModule.setOrder(0);
        if (finalInsertType == 27) {
            finalModule.setContent("");
        } else {
            finalModule.setContent("");
        }
        finalModule.setSdid("");

        List<BLFamilyModuleInfo.ModuleDeviceInfo> tempList = new ArrayList<BLFamilyModuleInfo.ModuleDeviceInfo>() {{
            add(finalModule);
        }};

        moduleInfo.setModuleDevs(tempList);
        BLModuleControlResult blModuleControlResult = null;

        // The switch tests the raw insertType, not the mapped type, so both 3 and 9 take the
        // device-info path. Any other type adds the module without device info.
        switch (insertType) {
            case 3:
            case 9:

                // Device info mirrors currentBLDeviceInfo in the current family and room, with the
                // module name as device name and the stored pdid as sDid.
                BLFamilyDeviceInfo blFamilyDeviceInfo = new BLFamilyDeviceInfo();
                blFamilyDeviceInfo.setFamilyId(currentFamilyId);
                blFamilyDeviceInfo.setRoomId(currentRoomId);
                blFamilyDeviceInfo.setDid(currentBLDeviceInfo.getDid());
                blFamilyDeviceInfo.setsDid(currentBLDeviceInfo.getPdid());
                blFamilyDeviceInfo.setMac(currentBLDeviceInfo.getMac());
                blFamilyDeviceInfo.setPid(currentBLDeviceInfo.getPid());
                blFamilyDeviceInfo.setName(moduleName);
                blFamilyDeviceInfo.setPassword((int) currentBLDeviceInfo.getPassword());
                blFamilyDeviceInfo.setType(currentBLDeviceInfo.getDeviceType());
                blFamilyDeviceInfo.setLock(currentBLDeviceInfo.isLock());
                blFamilyDeviceInfo.setAeskey(currentBLDeviceInfo.getKey());
                blFamilyDeviceInfo.setTerminalId(currentBLDeviceInfo.getTerminalId());

                blModuleControlResult = BLFamily.addModuleToFamily(moduleInfo, currentFamilyInfo, blFamilyDeviceInfo, null);
                break;
            default:
                blModuleControlResult = BLFamily.addModuleToFamily(moduleInfo, currentFamilyInfo, null, null);
                break;

        }

        // On success the returned id is set on the local object, which becomes current.
        // updateAllFamilyInfo then reloads modules and devices. setCurrentModuleInfo(id) switches
        // the current module to the reloaded copy only if its device is reachable, and the log
        // shows which case happened.
        if (blModuleControlResult != null && blModuleControlResult.succeed()) {
            moduleInfo.setModuleId(blModuleControlResult.getModuleId());
            setCurrentModuleInfo(moduleInfo);
            LogUtil.d(TAG, "添加模块成功" + blModuleControlResult.getModuleId());
            updateAllFamilyInfo();
            LogUtil.d(TAG, setCurrentModuleInfo(blModuleControlResult.getModuleId()) ? "保存本地成功" : "保存本地失败");
            // Host path: a host record is sent with a JSON extend that carries the new module id.
            // host_type depends only on Constant.HOSTTYPE.
            if (3 == finalInsertType && isHost) {
                String hostExtend = "{\"host_type\":\"bl\",\"moduleId\":\"" + blModuleControlResult.getModuleId() + "\"}";
                String host_type;
                if (Constant.HOSTTYPE == 10059) {
                    host_type = "ihg";
                } else {
                    host_type = "znyk";
                }
                // The outcome of this backend call is only logged or printed; nothing here reads
                // it.
                HttpMethods.getInstance().addOrUpdateHostInfoTophp(new DisposableObserver<AddOrUpdateHostSubject>() {
                    @Override
                    public void onNext(AddOrUpdateHostSubject addOrUpdateHostSubject) {
                        LogUtil.d(TAG, "添加成功 : " + addOrUpdateHostSubject.getHost_id());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }, null, moduleName, UserInfoUtil.getLocalHouseId(), currentBLDeviceInfo.getDid(), hostExtend, host_type);


            }  else if(insertType!=5){
                // Non-host modules are reported as devices unless insertType is 5, which skips the
                // backend. host_id, appLocalRoomId and mRealName come from earlier setter calls.
                HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(new DisposableObserver<AddOrUpdateDeviceSubject>() {
                    @Override
                    public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                        LogUtil.d(TAG, "添加设备成功" + android.os.Process.myPid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "添加设备失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(TAG, "添加设备成功");
                    }
                }, "3"
                        , blModuleControlResult.getModuleId(), null, "", null, null, moduleName, mRealName, host_id, appLocalRoomId, null);
            }
        } else {
            // Tells a null SDK result apart from a failed one in the exception message.
            if (blModuleControlResult == null) {
                throw new RuntimeException("添加模块接口访问失败");
            } else {
                throw new RuntimeException("添加模块失败 : " + blModuleControlResult.getMsg());
            }
        }
    }

    /**
     * 在一个房间下创建一个模块
     *
     * @param insertType
     * @param moduleName
     * @param context
     */
    public void CreateMoudle(final int insertType, final String moduleName, Context context) {

        // Same flow as CreateMoudleInRoom, with these differences: order 1 instead of 0, a fixed
        // sdid on the module device, and device info passed as the fourth addModuleToFamily
        // argument with a fixed sDid and pid and no mac.
        if (currentBLDeviceInfo == null || TextUtils.isEmpty(currentBLDeviceInfo.getDid())) {
            LogUtil.d(TAG, "设备信息不存在");
            throw new RuntimeException("设备信息不存在");
        }
        int t_insertType = insertType;
        boolean isHost = false;
        // Type 9 again means host: it is created as type 3 in the host room.
        if (insertType == 9) {
            isHost = true;
            t_insertType = 3;
            setCurrentRoomId(getHostRoomId());
        }
        final int finalInsertType = t_insertType;
        final BLFamilyModuleInfo moduleInfo = new BLFamilyModuleInfo();
        moduleInfo.setFamilyId(currentFamilyId);
        moduleInfo.setRoomId(currentRoomId);
        moduleInfo.setName(moduleName);
        moduleInfo.setModuleType(finalInsertType);
        moduleInfo.setIconPath("");
        moduleInfo.setOrder(1);
        moduleInfo.setFlag(0);
        moduleInfo.setScenceType("");
        JSONObject extend = new JSONObject();
        if (finalInsertType == 27) {
            try {
                extend.put("pid", "000000000000000000000000ef5a0100");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleInfo.setExtend(extend.toString());
        } else {
            moduleInfo.setExtend("");
        }
        moduleInfo.setFollowDev(1);

        final BLFamilyModuleInfo.ModuleDeviceInfo finalModule = new BLFamilyModuleInfo.ModuleDeviceInfo();
        finalModule.setDid(currentBLDeviceInfo.getDid());
        finalModule.setOrder(1);
        if (finalInsertType == 27) {
            finalModule.setContent("");
        } else {
            finalModule.setContent("");
        }
        // Fixed sdid, the same value given to the device info below.
        finalModule.setSdid("780f77090e5100000500010091d335da");

        final List<BLFamilyModuleInfo.ModuleDeviceInfo> tempList = new ArrayList<BLFamilyModuleInfo.ModuleDeviceInfo>() {{
            add(finalModule);
        }};


        moduleInfo.setModuleDevs(tempList);
        BLModuleControlResult blModuleControlResult = null;
        // Only 3 and 9 call the SDK. Any other insertType leaves the result null and ends in the
        // "添加模块接口访问失败" exception without any SDK call.
        switch (insertType) {
            case 3:
            case 9:


                BLFamilyDeviceInfo blFamilyDeviceInfo = new BLFamilyDeviceInfo();
                blFamilyDeviceInfo.setFamilyId(currentFamilyId);
                blFamilyDeviceInfo.setRoomId(currentRoomId);
                blFamilyDeviceInfo.setDid(currentBLDeviceInfo.getDid());
                blFamilyDeviceInfo.setsDid("780f77090e5100000500010091d335da");
                blFamilyDeviceInfo.setMac(null);
                blFamilyDeviceInfo.setPid("00000000000000000000000005000100");
                blFamilyDeviceInfo.setName(moduleName);
                blModuleControlResult = BLFamily.addModuleToFamily(moduleInfo, currentFamilyInfo, null, blFamilyDeviceInfo);
                break;
            default:
                break;
        }

        // Success handling matches CreateMoudleInRoom: store the id, refresh, try to switch to the
        // reloaded module, then report to the backend.
        if (blModuleControlResult != null && blModuleControlResult.succeed()) {
            moduleInfo.setModuleId(blModuleControlResult.getModuleId());
            setCurrentModuleInfo(moduleInfo);
            LogUtil.d(TAG, "添加模块成功" + blModuleControlResult.getModuleId());
            updateAllFamilyInfo();
            LogUtil.d(TAG, setCurrentModuleInfo(blModuleControlResult.getModuleId()) ? "保存本地成功" : "保存本地失败");
            if (3 == finalInsertType && isHost) {
                String hostExtend = "{\"host_type\":\"bl\",\"moduleId\":\"" + blModuleControlResult.getModuleId() + "\"}";
                String host_type;
                if (Constant.HOSTTYPE == 10059) {
                    host_type = "ihg";
                } else {
                    host_type = "znyk";
                }
                HttpMethods.getInstance().addOrUpdateHostInfoTophp(new DisposableObserver<AddOrUpdateHostSubject>() {
                    @Override
                    public void onNext(AddOrUpdateHostSubject addOrUpdateHostSubject) {
                        LogUtil.d(TAG, "添加成功 : " + addOrUpdateHostSubject.getHost_id());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }, null, moduleName, UserInfoUtil.getLocalHouseId(), currentBLDeviceInfo.getDid(), hostExtend, host_type);


            } else if(insertType!=5){
                // The device report sends the literal name "cgq" where CreateMoudleInRoom sends
                // mRealName; type 5 again skips the report.
                HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(new DisposableObserver<AddOrUpdateDeviceSubject>() {
                    @Override
                    public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                        LogUtil.d(TAG, "添加设备成功" + android.os.Process.myPid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "添加设备失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(TAG, "添加设备成功");
                    }
                }, "3"
                        , blModuleControlResult.getModuleId(), null, "", null, null, moduleName, "cgq", host_id, appLocalRoomId, null);
            }

        } else {
            if (blModuleControlResult == null) {
                throw new RuntimeException("添加模块接口访问失败");
            } else {
                throw new RuntimeException("添加模块失败 : " + blModuleControlResult.getMsg());
            }
        }
    }

    /**
     * Blank module template in the current family and room, with an empty device list for the
     * caller to fill. Nothing is sent to the SDK.
     */
    public BLFamilyModuleInfo getNewBLFamilyModuleInfo(int moudleType) {
        BLFamilyModuleInfo moduleInfo = new BLFamilyModuleInfo();
        moduleInfo.setFamilyId(currentFamilyId);
        moduleInfo.setRoomId(currentRoomId);
        moduleInfo.setName("");
        moduleInfo.setModuleType(moudleType);
        moduleInfo.setIconPath("");
        moduleInfo.setOrder(0);
        moduleInfo.setFlag(0);
        moduleInfo.setScenceType("");
        moduleInfo.setExtend("");
        List<BLFamilyModuleInfo.ModuleDeviceInfo> tempList = new ArrayList<>();

        moduleInfo.setModuleDevs(tempList);
        return moduleInfo;
    }

    /**
     * 修改模块信息
     *
     * @param currentModuleInfo
     */
    public BLModuleControlResult modifyModuleInfo(final BLFamilyModuleInfo currentModuleInfo) {
        // Sends the edited module with the current family id and version. On success it makes the
        // module current, puts it into mBLModuleInfos at the position of the entry with the
        // returned id so list order is kept, and stores the new version, without a full refresh.
        // On failure nothing local changes.
        BLModuleControlResult blModuleControlResult = BLFamily.modifyModuleFromFamily(currentModuleInfo, currentFamilyId, currentFamilyVersion);
        if (blModuleControlResult.succeed()) {
            LogUtil.d(TAG, blModuleControlResult.getModuleId() + "修改成功");
            this.currentModuleInfo = currentModuleInfo;
            //不更新了  直接替换到mBLModuleInfos里面
            int pos = 0;
            for (BLFamilyModuleInfo info : getBLModuleInfos()) {
                if (info.getModuleId().equals(blModuleControlResult.getModuleId())) {
                    break;
                }
                pos++;
            }
            getBLModuleInfos().remove(pos);
            getBLModuleInfos().add(pos, currentModuleInfo);
            setCurrentFamilyVersion(blModuleControlResult.getVersion());
        }

        return blModuleControlResult;

    }

    /**
     * 保存新增的情景
     *
     * @param currentModuleInfo
     */

    public BLModuleControlResult saveScenceMoudle(final BLFamilyModuleInfo currentModuleInfo) {
        // Adds a new module without device info. On success it stores the returned id on the given
        // object, makes it current, appends it to mBLModuleInfos and keeps the new version.
        // mBLModuleInfos must already be loaded for the append.
        BLModuleControlResult blModuleControlResult = BLFamily.addModuleToFamily(currentModuleInfo, currentFamilyInfo, null, null);
        if (blModuleControlResult.succeed()) {
            LogUtil.d(TAG, blModuleControlResult.getModuleId() + "保存成功");
            currentModuleInfo.setModuleId(blModuleControlResult.getModuleId());
            this.currentModuleInfo = currentModuleInfo;
            getBLModuleInfos().add(currentModuleInfo);
            setCurrentFamilyVersion(blModuleControlResult.getVersion());
        }
        return blModuleControlResult;
    }

    private void saveAllInfo(BLFamilyAllInfo blFamilyAllInfo) {
        currentFamilyAllInfo = blFamilyAllInfo;
    }


    /**
     * Resets only the current selection: ids and version to empty strings, objects to null.
     * mBLModuleInfos, the current device and allFamilyAllInfoList are left as they are.
     */
    public void clearCurrentData() {
        currentFamilyAllInfo = null;
        currentFamilyId = "";
        currentFamilyInfo = null;
        currentFamilyVersion = "";
        currentModuleInfo = null;
        currentRoomId = "";
    }

    /**
     * Replaces the SDK controller's device set and the local device table with the family's
     * devices. Each device is converted to a BLDeviceInfo, added to the SDK and its script
     * downloaded. If the download fails the device is removed from the SDK again but still written
     * to the database. Database errors are caught and logged, so the table can differ from the SDK
     * set.
     */
    private void saveToSDKAndDataBase(@NotNull List<BLFamilyDeviceInfo> deviceInfos) {
        // Clearing first means devices that have left the family drop out of the SDK as well.
        BLLet.Controller.removeAllDevice();
        List<BLDeviceInfo> insertData = new ArrayList<BLDeviceInfo>();
        for (BLFamilyDeviceInfo blFamilyDeviceInfo : deviceInfos) {

            BLDeviceInfo blDeviceInfo = new BLDeviceInfo();
            blDeviceInfo.setDid(blFamilyDeviceInfo.getDid());
            blDeviceInfo.setMac(blFamilyDeviceInfo.getMac());
            blDeviceInfo.setPassword(blFamilyDeviceInfo.getPassword());
            blDeviceInfo.setDeviceType(blFamilyDeviceInfo.getType());
            blDeviceInfo.setName(blFamilyDeviceInfo.getName());
            blDeviceInfo.setLock(blFamilyDeviceInfo.isLock());
            blDeviceInfo.setKey(blFamilyDeviceInfo.getAeskey());
            blDeviceInfo.setTerminalId(blFamilyDeviceInfo.getTerminalId());
            blDeviceInfo.setExtend(blFamilyDeviceInfo.getExtend());
            blDeviceInfo.setPid(blFamilyDeviceInfo.getPid());
            blDeviceInfo.setPdid(blFamilyDeviceInfo.getsDid());


            BLDNADevice bldnaDevice = blDeviceInfo.cloneBLDNADevice();
            // The device has to be registered before its script download; on failure it is removed
            // again by did.
            BLLet.Controller.addDevice(bldnaDevice);
            BLDownloadScriptResult scriptResult = BLLet.Controller.downloadScript(bldnaDevice.getPid());
            //脚本下载失败则从SDK移除设备
            if (!scriptResult.succeed()) {
                LogUtil.d(TAG, blFamilyDeviceInfo.getDid() + " 下载脚本失败");
                BLLet.Controller.removeDevice(bldnaDevice.getDid());
            }

            insertData.add(blDeviceInfo);
            LogUtil.d(TAG, "添加 " + blDeviceInfo.getDid() + "成功");
        }

        try {
            // Deleting all rows before inserting rebuilds the table from this list rather than
            // merging with older rows.
            BLDeviceInfoDao blDeviceInfoDao = new BLDeviceInfoDao(OpenHelperManager.getHelper(JhomeUtil.getApplicationContext(), DatabaseHelper.class));
            blDeviceInfoDao.deleteAllDevice();
            blDeviceInfoDao.insertData(insertData);
            LogUtil.d(TAG, "添加到 数据库成功");
            LogUtil.d(TAG, "当期数据库共有 : " + blDeviceInfoDao.queryDevList().size() + " 条");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "数据库处理失败 ");
        }
    }

    /**
     * Sets one parameter on the current module's first device on the io scheduler. A non-zero
     * status becomes onError with that status, and exceptions from the helper, such as offline or
     * main thread, are passed to onError as well.
     */
    public Observable<BLStdControlResult> dnaControlSet(final String param,
                                                        final String val) {
        return Observable.create(new ObservableOnSubscribe<BLStdControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLStdControlResult> emitter) throws Exception {
                try {
                    // The current module is read when the Observable is subscribed, not when it is
                    // created, so a module change in between is used.
                    BLStdControlResult blStdControlResult = dnaControlSetNotObservable(param, val, getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid());
                    if (blStdControlResult.getStatus() != 0) {
                        emitter.onError(new Exception("操作失败 " + blStdControlResult.getStatus()));
                    } else {
                        emitter.onNext(blStdControlResult);
                        emitter.onComplete();
                    }

                } catch (Exception e) {
                    emitter.onError(e);
                }


            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Blocking single set. It throws on a thread named "main" and when the device's remote state
     * is 3, before any control call.
     */
    public BLStdControlResult dnaControlSetNotObservable(String param, String val, @NotNull String did) {
        if (Thread.currentThread().getName().equals("main")) {
            throw new RuntimeException("不能在主进程调用此方法");
        }
        if (BLLet.Controller.queryDeviceRemoteState(did) == 3) {
            throw new RuntimeException("设备不在线");
        }
        ArrayList<BLStdData.Value> dnaVals = new ArrayList<BLStdData.Value>();

        BLStdData.Value<String> value = new BLStdData.Value<>();
        value.setVal(val);
        dnaVals.add(value);

        BLStdControlParam stdControlParam = new BLStdControlParam();
        stdControlParam.setAct("set");
        stdControlParam.getParams().add(param);
        // An empty or null val sends the parameter with no value list. Example: param p with val
        // "" sends params [p] and vals []; with val "1" it sends vals [["1"]].
        if (!TextUtils.isEmpty(val)) {
            stdControlParam.getVals().add(dnaVals);
        }

        return BLLet.Controller.dnaControl(did, null, stdControlParam);
    }

    /**
     * Single set with a value of any type. Unlike dnaControlSetNotObservable it attaches the value
     * unconditionally, even when it is null or empty; the thread and offline checks are the same.
     */
    public <T> BLStdControlResult scenceControl(String param, T val, @NotNull String did) {
        if (Thread.currentThread().getName().equals("main")) {
            throw new RuntimeException("不能在主进程调用此方法");
        }
        if (BLLet.Controller.queryDeviceRemoteState(did) == 3) {
            throw new RuntimeException("设备不在线");
        }
        ArrayList<BLStdData.Value> dnaVals = new ArrayList<BLStdData.Value>();

        BLStdData.Value<T> value = new BLStdData.Value<>();
        value.setVal(val);
        dnaVals.add(value);

        BLStdControlParam stdControlParam = new BLStdControlParam();
        stdControlParam.setAct("set");
        stdControlParam.getParams().add(param);
        stdControlParam.getVals().add(dnaVals);

        return BLLet.Controller.dnaControl(did, null, stdControlParam);
    }

    /***更新家庭信息  返回更新过的数据**/
    public BLAllFamilyInfoResult updateAllFamilyInfo() {
        // Blocking refresh of currentFamilyId. On success with a non-empty result it replaces
        // currentFamilyAllInfo, the version, mBLModuleInfos and currentFamilyInfo, and rebuilds
        // the SDK devices and the database. Otherwise nothing local changes. The raw result is
        // returned in both cases for the caller to check.
        BLAllFamilyInfoResult blAllFamilyInfoResult = BLFamily.queryAllFamilyInfos(new String[]{currentFamilyId});
        if (blAllFamilyInfoResult.succeed() && !blAllFamilyInfoResult.getAllInfos().isEmpty()) {
            this.currentFamilyAllInfo = blAllFamilyInfoResult.getAllInfos().get(0);
            // setCurrentFamilyVersion runs while currentFamilyInfo still points at the old object.
            // The reassignment a few lines down then switches to the fresh info, which already
            // carries this same version.
            setCurrentFamilyVersion(currentFamilyAllInfo.getFamilyInfo().getFamilyVersion());
            this.mBLModuleInfos = currentFamilyAllInfo.getModuleInfos();
            // Device sync runs on this thread too, including one script download per device, so
            // the refresh takes as long as those calls.
            saveToSDKAndDataBase(currentFamilyAllInfo.getDeviceInfos());
            currentFamilyInfo = currentFamilyAllInfo.getFamilyInfo();
            if (mBLModuleInfos != null) {
                LogUtil.d(TAG, "当前broadLink家庭共有 :" + mBLModuleInfos.size() + "个模块信息");
            }
        }
        return blAllFamilyInfoResult;
    }

    /**
     * Linear search by module id; returns null when no list is loaded or nothing matches.
     */
    public BLFamilyModuleInfo getModuleInfoByMoudleId(String moudleId) {
        List<BLFamilyModuleInfo> mBLModuleInfos = getBLModuleInfos();
        if (mBLModuleInfos != null) {
            for (BLFamilyModuleInfo info : getBLModuleInfos()) {
                if (info.getModuleId().equals(moudleId)) {
                    return info;
                }
            }
            return null;

        } else {
            return null;
        }

    }

    /**
     * Makes the module with this id current. Unlike setCurrentModuleInfo(String) it neither checks
     * device state nor matches dids. mBLModuleInfos must be loaded, because size() is called on
     * it.
     */
    public boolean setCurrentModuleInfoByMoudleId(String moudleId) {
        if (getBLModuleInfos().size() > 0) {
            for (BLFamilyModuleInfo blFamilyModuleInfo : getBLModuleInfos()) {
                if (blFamilyModuleInfo.getModuleId().equals(moudleId)) {
                    setCurrentModuleInfo(blFamilyModuleInfo);
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Returns the first module whose first device has this did, or null when the list is null,
     * empty or has no match.
     */
    public BLFamilyModuleInfo getBLModuleInfoByDid(String did) {
        List<BLFamilyModuleInfo> blFamilyModuleInfos = getBLModuleInfos();
        if (blFamilyModuleInfos != null && blFamilyModuleInfos.size() > 0)
            for (BLFamilyModuleInfo info : blFamilyModuleInfos) {
                if (info.getModuleDevs().get(0).getDid().equals(did)) {
                    return info;
                }
            }
        return null;
    }

    public List<BLFamilyModuleInfo> getBLModuleInfos() {
        return mBLModuleInfos;
    }

    /**
     * 读取当前模块设备的参数
     */
    public Observable<BLStdControlResult> dnaControlGet(final ArrayList<String> params) {
        // Reads the given parameters from the current module's first device, which is looked up at
        // subscription. State 3 ends in an offline error before any control call, and a non-zero
        // status errors with that status.
        return Observable.create(new ObservableOnSubscribe<BLStdControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLStdControlResult> emitter) throws Exception {
                BLStdControlParam stdControlParam = new BLStdControlParam();
                stdControlParam.setAct("get");

                for (String param : params) {
                    stdControlParam.getParams().add(param);
                }

                int state = BLLet.Controller.queryDeviceRemoteState(getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid());
                //设备不在线
                if (state == 3) {
                    emitter.onError(new Exception("设备不在线"));
                    return;
                }
                BLStdControlResult blStdControlResult = BLLet.Controller.dnaControl(getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid(), null, stdControlParam);
                if (blStdControlResult.getStatus() != 0) {
                    emitter.onError(new Exception("操作失败 " + blStdControlResult.getStatus()));
                } else {
                    emitter.onNext(blStdControlResult);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Sets several parameters on device did. Each value becomes its own single-entry list, paired
     * with params by position. Example: params [a, b] with vals [1, 0] sends vals [[1], [0]].
     * Unlike the single-value form there is no thread check; offline state 3 gives onError.
     */
    public <T> Observable<BLStdControlResult> dnaControlSet(final ArrayList<String> params,
                                                            final ArrayList<T> vals, final String did) {
        return Observable.create(new ObservableOnSubscribe<BLStdControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLStdControlResult> emitter) throws Exception {
                BLStdControlParam stdControlParam = new BLStdControlParam();
                stdControlParam.setAct("set");

                for (String param : params) {
                    stdControlParam.getParams().add(param);
                }

                for (T val : vals) {
                    BLStdData.Value<T> value = new BLStdData.Value<>();
                    value.setVal(val);
                    ArrayList<BLStdData.Value> dnaVals = new ArrayList<>();
                    dnaVals.add(value);
                    stdControlParam.getVals().add(dnaVals);
                }

                int state = BLLet.Controller.queryDeviceRemoteState(did);
                //设备不在线
                if (state == 3) {
                    emitter.onError(new Exception("设备不在线"));
                    return;
                }
                BLStdControlResult blStdControlResult = BLLet.Controller.dnaControl(did, null, stdControlParam);
                if (blStdControlResult.getStatus() != 0) {
                    emitter.onError(new Exception("操作失败 " + blStdControlResult.getStatus()));
                } else {
                    emitter.onNext(blStdControlResult);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Stores the device together with the host and room ids used later by the backend report in
     * CreateMoudleInRoom and CreateMoudle.
     */
    public void setBlDeviceInfo(BLDeviceInfo blDeviceInfo, String host_id, String appLocalRoomId) {
        setCurrentBLDeviceInfo(blDeviceInfo);
        setBlDeviceInfo(host_id, appLocalRoomId);
    }

    public void setBlDeviceInfo(String host_id, String appLocalRoomId) {
        this.host_id = host_id;
        this.appLocalRoomId = appLocalRoomId;
    }

    public void setSignPhp(String signPhp) {
        this.mSignPhp = signPhp;
    }

    public void setRealName(String realName) {
        mRealName = realName;
    }

    public String getRealName() {
        return mRealName;
    }

    /**
     * Searches allFamilyAllInfoList by id; returns null when the list holds no such family.
     */
    public BLFamilyAllInfo getBLFamilyInfoByFamilyId(String familyId) {
        for (BLFamilyAllInfo familyAllInfo : allFamilyAllInfoList) {
            if (TextUtils.equals(familyAllInfo.getFamilyInfo().getFamilyId(), familyId)) {
                return familyAllInfo;
            }
        }
        return null;
    }

    public BLFamilyAllInfo getCurrentFamilyAllInfo() {
        return currentFamilyAllInfo;
    }

    /**
     * Returns null, not an Observable, when the family is not in allFamilyAllInfoList, so callers
     * must check before subscribing. Otherwise it deletes with the version cached in that list
     * entry and emits the SDK result whatever its status. Local state is not changed.
     */
    public Observable<BLBaseResult> delFamilyById(String familyId) {
        final BLFamilyAllInfo familyAllInfo = getBLFamilyInfoByFamilyId(familyId);
        if (familyAllInfo == null) {
            return null;
        }
        return Observable.create(new ObservableOnSubscribe<BLBaseResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLBaseResult> emitter) throws Exception {
                BLBaseResult result = BLFamily.delFamily(familyAllInfo.getFamilyInfo().getFamilyId(), familyAllInfo.getFamilyInfo().getFamilyVersion());
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Removes the current module's first device using the current id and version, all read at
     * subscription. It emits the SDK result without checking its status and does not update any
     * field.
     */
    public Observable<BLBaseResult> removeDeviceFromFamily() {
        return Observable.create(new ObservableOnSubscribe<BLBaseResult>() {

            @Override
            public void subscribe(ObservableEmitter<BLBaseResult> emitter) throws Exception {
                emitter.onNext(BLFamily.removeDeviceFromFamily(currentModuleInfo.getModuleDevs().get(0).getDid(), currentFamilyId, currentFamilyVersion));
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }


    /**
     * Deletes the current module using ids read at subscription and emits the result regardless of
     * status. The version and module list are not updated here, so a refresh is needed before the
     * next versioned write.
     */
    public Observable<BLModuleControlResult> delModuleFromFamily() {
        return Observable.create(new ObservableOnSubscribe<BLModuleControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLModuleControlResult> emitter) throws Exception {
                BLModuleControlResult moduleResult = BLFamily.delModuleFromFamily(currentModuleInfo.getModuleId(), currentFamilyId, currentFamilyVersion);
                emitter.onNext(moduleResult);
                emitter.onComplete();
                LogUtil.d(TAG, "删除 " + currentModuleInfo.getModuleId() + "结果 : " + moduleResult.getStatus());
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Logs in with the stored phone and password through HttpBroadLinkMethods and returns that
     * Observable as is.
     */
    public Observable<BLLoginResult> loginToBroLink() {
        return HttpBroadLinkMethods.getInstance().getAccessTokenByBroadLink(UserInfoUtil.getUserPhone(), UserInfoUtil.getBroadLinkPwd());
    }

    /**
     * Takes the id, version and info from one family entry. Room, module and mBLModuleInfos keep
     * their old values until updateAllFamilyInfo runs.
     */
    public void setCurrentData(BLFamilyAllInfo familyAllInfo) {
        Log.e("hhhhh","3"+currentFamilyId);
        currentFamilyAllInfo = familyAllInfo;
        currentFamilyId = familyAllInfo.getFamilyInfo().getFamilyId();
        currentFamilyVersion = familyAllInfo.getFamilyInfo().getFamilyVersion();
        currentFamilyInfo = familyAllInfo.getFamilyInfo();
    }

    public BLFamilyInfo getCurrentFamilyInfo() {
        return currentFamilyInfo;
    }

    /**
     * First room of currentFamilyAllInfo with this exact name, or an empty string.
     * currentFamilyAllInfo must be loaded.
     */
    public String getRoomIdByName(String roomName) {
        String roomId = "";
        for (BLFamilyRoomInfo info : currentFamilyAllInfo.getRoomInfos()) {
            if (TextUtils.equals(info.getName(), roomName)) {
                roomId = info.getRoomId();
                break;
            }
        }
        return roomId;
    }

    /**
     * Searches the app room list from setRoomInfo, not the SDK rooms; returns an empty string when
     * nothing matches.
     */
    public String getRoomNameById(String roomId) {
        String roomName = "";
        for (LocalRoomInfo info : mRoomInfoList) {
            if (TextUtils.equals(info.getRoom_id(), roomId)) {
                roomName = info.getRoom_name();
                break;
            }
        }
        return roomName;
    }

    /**
     * Prefers the room named "客厅", otherwise the current family's first room. A family with no
     * rooms makes get(0) throw IndexOutOfBoundsException.
     */
    public String getHostRoomId() {
        String roomId = getRoomIdByName("客厅");
        if (TextUtils.isEmpty(roomId)) {
            roomId = currentFamilyAllInfo.getRoomInfos().get(0).getRoomId();
        }
        return roomId;
    }

    public void setCurrentRoomId(String roomId) {
        currentRoomId = roomId;
    }

    public void setCurrentFamilyId(String familyId) {
        Log.e("hhhhh","4"+familyId);
        this.currentFamilyId = familyId;
    }

    public String getCurrentFamilyId() {
        return currentFamilyId;
    }

    public String getCurrentFamilyVersion() {
        return currentFamilyVersion;
    }

    /**
     * @param blfamilyid
     * @return true 检索到   false 未检索到
     */
    public boolean checkBLFamilyIdInList(String blfamilyid) {

        // Besides the yes/no answer, a match becomes the current family (cleared, then set from
        // the entry). A false result leaves the current data untouched.
        for (BLFamilyAllInfo familyAllInfo : allFamilyAllInfoList) {
            if (TextUtils.equals(familyAllInfo.getFamilyInfo().getFamilyId(), blfamilyid)) {
                clearCurrentData();
                setCurrentData(familyAllInfo);
                return true;
            }
        }
        return false;
    }

    public String getFamilyIdInAllInfosByName(String familyName) {
        // Selects by family name with the same clear-then-set side effect and returns that
        // family's id, or an empty string when no name matches.
        for (BLFamilyAllInfo familyAllInfo : allFamilyAllInfoList) {
            if (TextUtils.equals(familyAllInfo.getFamilyInfo().getFamilyName(), familyName)) {
                clearCurrentData();
                setCurrentData(familyAllInfo);
                return familyAllInfo.getFamilyInfo().getFamilyId();
            }
        }
        return "";
    }
}
