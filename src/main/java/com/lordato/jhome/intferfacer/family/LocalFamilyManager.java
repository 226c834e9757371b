/*
 * Keeps in-memory caches of houses, rooms, per-room devices and hosts, and builds RxJava chains
 * that create or delete houses and rooms both on the app server and in the BL family SDK. The five
 * caches are static collections created by the first getInstance call. They are filled either by
 * doOnNext side effects on network responses or by setters that clear and refill the same
 * instances. Creation chains run step by step through concatMap and pass intermediate server
 * results between steps through the tempData map. SDK results are checked with succeed(), and a
 * failed one becomes a thrown exception, so the remaining steps are skipped and the subscriber
 * gets onError.
 */
package com.lordato.jhome.intferfacer.family;

import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;
import cn.com.broadlink.family.result.BLFamilyInfoResult;
import cn.com.broadlink.family.result.BLManageRoomResult;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.BaseBean;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.entity.smarthome.AddOrUpdateHouseSubject;
import com.lordato.jhome.api.entity.smarthome.AddOrUpdateRoomInfoSubject;
import com.lordato.jhome.api.entity.smarthome.AllDevicesSubject;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.api.entity.smarthome.GetRoomSubject;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalHostInfoBean;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton whose instance holds only tempData and the two bak fields; the caches are static and
 * belong to the class.
 */
public class LocalFamilyManager {
    private static final String TAG = "LocalFamilyManager";

    /**
     * Created lazily by getInstance, together with the static collections below.
     */
    private static LocalFamilyManager localFamilyManager;

    /**
     * Flat room cache across houses, de-duplicated by room_id in addToRoomInfoList;
     * putLocalDevices accepts only room ids found here.
     */
    private static List<LocalRoomInfo> roomInfoList;//后台返回的所有户下房间信息(唯一)

    public static final String DEFAULT_HOUSE_NAME = "我的家";
    public static final String DEFAULT_ROOM_NAME = "客厅";


    private String bakForWisdomEyeRoomId = "";
    private String bakForWisdomEyeName = "";

    /**
     * A room loaded from the server with no devices holds an empty list, while a room never loaded
     * has no key, so get returns null for it.
     */
    private static Map<String, List<LocalDeviceModel>> allLocalDeviceModels;//户下面所有设备(唯一)key :room_id


    /**
     * Replaced wholesale by the response handled in getHostList.
     */
    private static List<LocalHostInfoBean> hostInfoList;//后台返回的所有主机信息列表(唯一)


    public static final String LOCAL_EXTEND_KEY_BLFAMILYID = "blfamilyid";//存放博联创建的家庭id
    public static final String LOCAL_EXTEND_KEY_BLROOMID = "blroomid";//存放博联创建的家庭下房间id

    /**
     * getHouseByid, getBlfamilyidByhouseExtend and delHouseById search only this list, so a house
     * missing here is treated as unknown.
     */
    public static List<GetHouseSubject> localHouseInfos;//后台返回的所有房源信息


    /**
     * Rooms grouped by house id and read by checkRoomIsExistByHouseId; unlike roomInfoList it is
     * filled only through setAllRoomInfos.
     */
    private static Map<String, List<LocalRoomInfo>> allRoomInfos;


    private LocalFamilyManager() {
    }

    /**
     * The static getAllRoomInfos and setAllRoomInfos do not pass through here, so allRoomInfos
     * stays null until getInstance has run once.
     */
    public static LocalFamilyManager getInstance() {
        if (localFamilyManager == null) {
            localFamilyManager = new LocalFamilyManager();
            roomInfoList = new ArrayList<>();
            allLocalDeviceModels = new HashMap<>();
            hostInfoList = new ArrayList<>();
            allRoomInfos = new HashMap<>();
            localHouseInfos = new ArrayList<>();
        }
        return localFamilyManager;
    }

    public List<LocalRoomInfo> getRoomInfoList() {
        return roomInfoList;
    }


    /**
     * 跟新房间,这里可以加判断 不要传进来重复的房间
     */
    public void setRoomInfoListAndClearAllRooms(List<LocalRoomInfo> cacheRoomInfoList) {
        // Refills the same list object instead of swapping the reference, so lists handed out
        // earlier by getRoomInfoList see the new rooms. A null argument leaves the cache empty,
        // and duplicate ids in the argument are kept as given.
        roomInfoList.clear();
        if (cacheRoomInfoList != null) {
            roomInfoList.addAll(cacheRoomInfoList);
        }

    }

    /**
     * First entry wins: an incoming room whose room_id is already cached is dropped, not merged,
     * so a renamed room keeps its old cached name. Cached room ids must be non-null, since equals
     * is called on them.
     */
    public void addToRoomInfoList(LocalRoomInfo localRoomInfo) {
        for (LocalRoomInfo localRoomInfo_ : roomInfoList) {
            if (localRoomInfo_.getRoom_id().equals(localRoomInfo.getRoom_id())) {
                return;
            }
        }
        roomInfoList.add(localRoomInfo);
    }


    public Map<String, List<LocalDeviceModel>> getAllLocalDeviceModels() {
        return allLocalDeviceModels;
    }

    /**
     * Clears and copies the map entries; the device lists inside are the caller's own list
     * objects, not copies.
     */
    public void setAllLocalDeviceModels(Map<String, List<LocalDeviceModel>> map) {
        allLocalDeviceModels.clear();
        if (map != null) {
            allLocalDeviceModels.putAll(map);
        }

    }


    /**
     * 把指定房间的设备添加到本地缓存
     *
     * @return false：房间本地不存在
     */
    public boolean putLocalDevices(String roomId, List<LocalDeviceModel> deviceList) {

        // Passing null as the name makes checkRoomIsExist match on id only, because equals(null)
        // is false. For example, room "7" absent from roomInfoList returns false and leaves the
        // map unchanged. An existing key is overwritten by the new list.
        boolean found = checkRoomIsExist(roomId, null);
        if (found) {
            allLocalDeviceModels.put(roomId, deviceList);
            return true;
        }

        return false;

    }


    /**
     * 从服务器上重新更新设备和房间信息
     * <p>
     * 返回所有房间和设备信息
     */
    public Observable<GetRoomSubject> getAllRoomsAndDeviceByHouseIdFromPHP(String currentHouseID) {


        // Caching runs in doOnNext, before the subscriber's onNext. Each room is first added to
        // roomInfoList, which is what lets the later putLocalDevices check pass. Devices are then
        // grouped by room id: rooms r1 and r2 with devices in r1, r1 and r2 give r1 two devices
        // and r2 one, and a room with none gets an empty list. Rooms cached earlier but absent
        // from this response stay in the cache.
        return HttpMethods.getInstance().getAllRoomsAndDeviceByHouseIdFromPHP(currentHouseID).doOnNext(new Consumer<GetRoomSubject>() {
            @Override
            public void accept(GetRoomSubject getRoomSubject) throws Exception {

                LogUtil.d(TAG, "获取指定房源下的所有房间数量为 " + getRoomSubject.getRoom_info().size());


                if (getRoomSubject.getRoom_info().size() > 0) {
                    for (LocalRoomInfo roomInfo : getRoomSubject.getRoom_info()) {
                        addToRoomInfoList(roomInfo);//添加到本地缓存中去

                        List<LocalDeviceModel> deviceRoomList = new ArrayList<>();

                        //遍历所有设备列表,把设备放到其对应房间下
                        for (LocalDeviceModel localDeviceModel : getRoomSubject.getEqu_info()) {
                            if (localDeviceModel.getRoom_id().equals(roomInfo.getRoom_id())) {
                                deviceRoomList.add(localDeviceModel);
                            }
                        }

                        putLocalDevices(roomInfo.getRoom_id(), deviceRoomList);


                    }

                }
            }
        });


    }


    /**
     * 判断该房间ID或房间名字是否存在
     *
     * @param room_id
     * @return
     */
    public boolean checkRoomIsExist(String room_id, String room_name) {

        // True when either the id or the name matches, so a room with a new id but an existing
        // name counts as existing. room_name may be null; cached ids and names must be non-null.
        if (roomInfoList != null && roomInfoList.size() > 0) {
            for (LocalRoomInfo localRoomInfo : roomInfoList) {
                if (localRoomInfo.getRoom_id().equals(room_id) || localRoomInfo.getRoom_name().equals(room_name)) {
                    return true;
                }
            }


        }
        return false;
    }

    /**
     * 判断该房间是否存在
     *
     * @param
     * @return
     */
    public boolean checkRoomIsExistByHouseId(String houseId, String room_id, String room_name) {

        // Checks the rooms of one house from allRoomInfos. Ids are compared with TextUtils.equals,
        // so two null ids count as equal, while the name check needs a non-null cached name. A
        // house with no entry or an empty list returns false.
        if (allRoomInfos.get(houseId) != null && allRoomInfos.get(houseId).size() > 0) {
            for (LocalRoomInfo localRoomInfo : allRoomInfos.get(houseId)) {
                if (TextUtils.equals(localRoomInfo.getRoom_id(), room_id)) {
                    return true;
                }

                if (localRoomInfo.getRoom_name().equals(room_name)) {
                    return true;
                }
            }


        }
        return false;
    }


    /**
     * 通过房间ID找到该ID的roomInfo
     *
     * @param room_id
     * @return
     */
    public LocalRoomInfo getRoomInfoByRoomId(String room_id) {
        // Linear search of the flat cache; returns null when no cached room has that id.
        if (roomInfoList != null && roomInfoList.size() > 0) {
            for (LocalRoomInfo localRoomInfo : roomInfoList) {
                if (localRoomInfo.getRoom_id().equals(room_id)) {
                    return localRoomInfo;
                }
            }
        }

        return null;
    }


    /**
     * onNext replaces the whole host cache with the response's host_info list; errors are only
     * printed, which leaves the previous cache in place.
     */
    public List<LocalHostInfoBean> getHostList(String house_id) {


        //获取当前户下所有设备信息和主机信息
        HttpMethods.getInstance().getDevicesDataByHouseIdFromPHP(new DisposableObserver<AllDevicesSubject>() {
            @Override
            public void onNext(AllDevicesSubject allDevicesSubject) {


                hostInfoList.clear();
                hostInfoList.addAll(allDevicesSubject.getHost_info());


            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, "所有主机列表更新完毕");
            }
        }, house_id);


        return hostInfoList;
    }

    /**
     * Linear search by host_id; returns null when absent.
     */
    public LocalHostInfoBean getHostInfoById(String host_id) {
        if (hostInfoList != null && hostInfoList.size() > 0) {
            for (LocalHostInfoBean localHostInfoBean : hostInfoList) {
                if (localHostInfoBean.getHost_id().equals(host_id)) {
                    return localHostInfoBean;
                }
            }
        }
        return null;
    }

    /**
     * Returns the cached list object itself, so edits by the caller change the cache; null for a
     * room never loaded.
     */
    public List<LocalDeviceModel> getLocalDeviceListByRoomId(String room_id) {
        return allLocalDeviceModels.get(room_id);
    }

    /**
     * Needs a cached entry for room_id, because get returns null for unknown rooms.
     */
    public int getLocalDeviceListCountByRoomId(String room_id) {
        return allLocalDeviceModels.get(room_id).size();
    }


    /**
     * 通过对比AllLocalDeviceModels和参数,来更改相应的房间号
     *
     * @param localDeviceModel
     */
    public void saveLocalModelByNewLocalDevice(LocalDeviceModel localDeviceModel) {

        //通过设备序列号找到当前设备所在的房间号
        String old_room_id = "";
        // Finds the device by serial across all rooms and remembers its index and room key. The
        // inner break ends the room scan and the check below ends the outer loop, so the first
        // match wins. Example: serial S at index 1 of room "3", updated with room "5". S is
        // removed from "3" and appended to the list of "5". If "5" has no list yet, a new
        // one-element list is stored only when "5" is in roomInfoList. In the same-room case the
        // device is removed and appended, so it moves to the end of its list.
        int pos = -1;//储存要修改的model
        //遍历整个房间信息map找到对应serial
        for (String key : allLocalDeviceModels.keySet()) {

            List<LocalDeviceModel> roomList = allLocalDeviceModels.get(key);

            for (int i = 0; i < roomList.size(); i++) {
                LocalDeviceModel localDeviceModel1 = roomList.get(i);
                if (localDeviceModel1.getEq_serial().equals(localDeviceModel.getEq_serial())) {
                    pos = i;
                    old_room_id = key;
                    break;
                }

            }

            if (pos != -1) break;

        }

        // An empty old_room_id means no room holds this serial, so a device that was never cached
        // is not added anywhere.
        if (TextUtils.isEmpty(old_room_id)) {
            LogUtil.d(TAG, "设备未在任何房间内找到");
            return;
        }

        if (pos != -1) {
            LogUtil.d(TAG, "移除待修改项目");
            allLocalDeviceModels.get(old_room_id).remove(pos);
        }

        if (old_room_id.equals(localDeviceModel.getRoom_id())) {//同一房间 更新数据

            allLocalDeviceModels.get(old_room_id).add(localDeviceModel);


        } else {//不同房间 添加数据
            if (allLocalDeviceModels.get(localDeviceModel.getRoom_id()) == null) {
                List<LocalDeviceModel> tempList = new ArrayList<>();
                tempList.add(localDeviceModel);
                boolean res = putLocalDevices(localDeviceModel.getRoom_id(), tempList);

                if (!res) {
                    LogUtil.d(TAG, "更新到房间失败 - 房间不存在");
                }
            } else {
                allLocalDeviceModels.get(localDeviceModel.getRoom_id()).add(localDeviceModel);
            }

        }
    }


    /**
     * Scratch storage shared by the creation chains. createRoomInServer writes "temp_roomInfo",
     * createHouseInServerByName writes "houseData", and createHouseByName writes "blfamilyinfo"
     * and "blfamilyid". Later steps read these keys by cast, so each read depends on the writing
     * step having run earlier in the same chain.
     */
    Map<String, Object> tempData = new HashMap<>();

    /**
     * 在服务器上创建一个本地房间
     *
     * @param roomName
     * @return
     */
    public Observable<AddOrUpdateRoomInfoSubject> createRoomInServer(String house_id, final String roomName) {

        // Sends an empty room id and an empty extend. The doOnNext stores the response so
        // createDefaultRoomAndRemoveAllRoom can later reuse its room id when it saves the extend.
        return HttpMethods.getInstance().addOrUpdateRoomInfoTophp("", house_id, roomName, "").doOnNext(new Consumer<AddOrUpdateRoomInfoSubject>() {
            @Override
            public void accept(AddOrUpdateRoomInfoSubject addOrUpdateRoomInfoSubject) throws Exception {
                tempData.put("temp_roomInfo", addOrUpdateRoomInfoSubject);

            }
        });

    }

    /**
     * 在服务器上创建本地房间,再在博联家庭下创建默认房间并删除其中所有其他房间,
     * 最后把博联房间id保存到本地房间的extend中
     *
     * @param roomName
     * @return
     */
    public Observable<AddOrUpdateRoomInfoSubject> createDefaultRoomAndRemoveAllRoom(String roomName, List<BLFamilyRoomInfo> roomInfos, String house_id, String familyId) {
        // The family is reloaded with the family id returned by the SDK result, not with the
        // familyId argument. If the SDK room change fails, the chain throws before the server room
        // is touched again.
        return createRoomInServer(house_id, roomName)
                .concatMap(new Function<AddOrUpdateRoomInfoSubject, ObservableSource<BLManageRoomResult>>() {
                    @Override
                    public ObservableSource<BLManageRoomResult> apply(AddOrUpdateRoomInfoSubject addOrUpdateRoomInfoSubject) throws Exception {
                        return FamilyManager.getInstance().createDefaultFamilyRoomAndDelAllRoom(roomInfos, roomName, familyId);
                    }
                }).concatMap(new Function<BLManageRoomResult, ObservableSource<BLFamilyAllInfo>>() {
                    @Override
                    public ObservableSource<BLFamilyAllInfo> apply(BLManageRoomResult blManageRoomResult) throws Exception {


                        if (blManageRoomResult.succeed()) {

                            LogUtil.d(TAG, "管理博联房间返回  FamilyId:" + blManageRoomResult.getFamilyId());
                            return FamilyManager.getInstance().getLoginUserFamilyAllInfoById(blManageRoomResult.getFamilyId());

                        }

                        throw new Exception("管理博联房间失败 " + blManageRoomResult.getMsg());


                    }
                }).concatMap(new Function<BLFamilyAllInfo, ObservableSource<AddOrUpdateRoomInfoSubject>>() {
                    @Override
                    public ObservableSource<AddOrUpdateRoomInfoSubject> apply(BLFamilyAllInfo blFamilyAllInfo) throws Exception {


                        // The room id is read from tempData because this step receives only the
                        // family info. The extend is serialized by fastjson as a one-key JSON
                        // object.
                        return HttpMethods.getInstance().addOrUpdateRoomInfoTophp(((AddOrUpdateRoomInfoSubject) tempData.get("temp_roomInfo")).getRoom_id(), house_id, roomName, JSON.toJSONString(new HashMap<String, Object>() {{
                            /**
                             *  其他房间都已删除,所以第一个房间就是新建的房间id
                             */
                            put(LocalFamilyManager.LOCAL_EXTEND_KEY_BLROOMID, blFamilyAllInfo.getRoomInfos().get(0).getRoomId());
                        }}));
                    }
                });


    }

    /**
     * 在博联家庭下创建房间,再把博联房间id保存到服务器上新建的本地房间中
     *
     * @param roomName
     * @return
     */
    public Observable<AddOrUpdateRoomInfoSubject> createLocalRoomByName(String house_id, final String roomName, String familyId, String familyVersion) {
        // If the SDK room creation fails, the chain throws and no server room is created. On
        // success the info of every family is reloaded, and the one matching familyId supplies the
        // new room id.
        return FamilyManager.getInstance().createFamilyRoom(roomName,
                familyId, familyVersion).concatMap(new Function<BLManageRoomResult, ObservableSource<List<BLFamilyAllInfo>>>() {
            @Override
            public ObservableSource<List<BLFamilyAllInfo>> apply(BLManageRoomResult blManageRoomResult) throws Exception {

                if (blManageRoomResult.succeed()) {
                    return FamilyManager.getInstance().getAllBLFamilyAllInfoList();
                }

                throw new Exception("添加到博联失败 " + blManageRoomResult.getMsg());

            }
        }).concatMap(new Function<List<BLFamilyAllInfo>, ObservableSource<AddOrUpdateRoomInfoSubject>>() {
            @Override
            public ObservableSource<AddOrUpdateRoomInfoSubject> apply(List<BLFamilyAllInfo> blFamilyAllInfos) throws Exception {

                /*** 找到指定id的博联家庭**/
                String newRoomId = "";
                // newRoomId is overwritten on each pass, so the last room of the matching family
                // is used: rooms A, B, C yield C. If no family matches, or it has no rooms, the id
                // stays empty and an empty "blroomid" is saved.
                for (BLFamilyAllInfo familyAllInfo : blFamilyAllInfos) {

                    if (TextUtils.equals(familyAllInfo.getFamilyInfo().getFamilyId(), familyId)) {

                        /*** 取该家庭下的最后一个房间作为新建房间 **/
                        for (final BLFamilyRoomInfo blFamilyRoomInfo : familyAllInfo.getRoomInfos()) {
                            newRoomId = blFamilyRoomInfo.getRoomId();
                        }

                    }


                }

                // newRoomId is reassigned in the loop, so an effectively final copy is needed for
                // the anonymous map initializer to capture it.
                String finalNewRoomId = newRoomId;

                return HttpMethods.getInstance().addOrUpdateRoomInfoTophp(null, house_id, roomName, JSON.toJSONString(new HashMap<String, Object>() {{
                    /**
                     * 博联新建房间的id
                     */
                    put(LocalFamilyManager.LOCAL_EXTEND_KEY_BLROOMID, finalNewRoomId);
                }}));
            }
        });
    }


    /**
     * 通过名字在服务器上创建房源
     * <p>
     * 返回值保存到tempData中,供后续步骤使用
     *
     * @param houseName
     * @return
     */
    public Observable<AddOrUpdateHouseSubject> createHouseInServerByName(String houseName) {

        // The house result is stashed because later steps in createHouseByName receive other types
        // but still need its house id.
        return HttpMethods.getInstance()
                .addHouseFromPHP(houseName, "")
                .doOnNext(new Consumer<AddOrUpdateHouseSubject>() {
                    @Override
                    public void accept(AddOrUpdateHouseSubject addOrUpdateHouseSubject) throws Exception {
                        LogUtil.d(TAG, "创建房源成功 id : " + addOrUpdateHouseSubject.getHouse_id());
                        tempData.put("houseData", addOrUpdateHouseSubject);
                    }
                });

    }

    /**
     * 通过按名字创建默认户家庭
     * <p>
     * 每一步的返回值保存在tempData中
     *
     * @param houseName
     * @return
     */
    public Observable<AddOrUpdateRoomInfoSubject> createHouseByName(final String houseName) {

        // The order is server house, SDK family, house extend update, then default room. The
        // family's rooms and id go into tempData because the extend update emits a house result,
        // which is all the last step receives.
        return createHouseInServerByName(houseName)
                .concatMap(new Function<AddOrUpdateHouseSubject, ObservableSource<BLFamilyInfoResult>>() {


                    @Override
                    public ObservableSource<BLFamilyInfoResult> apply(AddOrUpdateHouseSubject addOrUpdateHouseSubject) throws Exception {
                        return FamilyManager.getInstance().createBroLinkFamily(houseName);
                    }
                }).concatMap(new Function<BLFamilyInfoResult, ObservableSource<AddOrUpdateHouseSubject>>() {
                    @Override
                    public ObservableSource<AddOrUpdateHouseSubject> apply(BLFamilyInfoResult blFamilyInfoResult) throws Exception {


                        // On failure the extend update and the default room are skipped, and the
                        // server house created in the first step remains.
                        if (blFamilyInfoResult.succeed()) {

                            tempData.put("blfamilyinfo", blFamilyInfoResult.getRoomInfos());
                            tempData.put("blfamilyid", blFamilyInfoResult.getFamilyInfo().getFamilyId());

                            LogUtil.d(TAG, "创建博联房源(家庭)成功 id : " + blFamilyInfoResult.getFamilyInfo().getFamilyId());

                            /**把博联家庭id保存到服务器房源的extend中**/
                            return HttpMethods.getInstance().setHouseByHouseIdFromPHP(((AddOrUpdateHouseSubject) tempData.get("houseData")).getHouse_id(), houseName, JSON.toJSONString(new HashMap<String, Object>() {{
                                put(LocalFamilyManager.LOCAL_EXTEND_KEY_BLFAMILYID, blFamilyInfoResult.getFamilyInfo().getFamilyId());
                            }}));


                        } else {
                            throw new Exception("创建博联房源(家庭)失败 " + blFamilyInfoResult.getMsg());
                        }
                    }
                })
                .concatMap(new Function<AddOrUpdateHouseSubject, ObservableSource<AddOrUpdateRoomInfoSubject>>() {
                    @Override
                    public ObservableSource<AddOrUpdateRoomInfoSubject> apply(AddOrUpdateHouseSubject addOrUpdateHouseSubject) throws Exception {


                        // Uses DEFAULT_ROOM_NAME with the room list returned when the family was
                        // created, which the next chain replaces with the single default room.
                        return createDefaultRoomAndRemoveAllRoom(DEFAULT_ROOM_NAME, (List<BLFamilyRoomInfo>) tempData.get("blfamilyinfo"), ((AddOrUpdateHouseSubject) tempData.get("houseData")).getHouse_id(), tempData.get("blfamilyid").toString());
                    }
                });


    }


    public static Map<String, List<LocalRoomInfo>> getAllRoomInfos() {
        return allRoomInfos;
    }

    /**
     * Clears and copies in place; value must not be null.
     */
    public static void setAllRoomInfos(Map<String, List<LocalRoomInfo>> value) {
        allRoomInfos.clear();
        allRoomInfos.putAll(value);
    }


    /**
     * 删除房源并删除对应博联家庭
     *
     * @param houseId
     * @return
     */
    public Observable<List<BaseBean>> delHouseById(final String houseId) {


        //通过id找到对应实体
        GetHouseSubject house = getHouseByid(houseId);
        // Returns null instead of an Observable when the house is not in localHouseInfos, so
        // callers must check before subscribing.
        if (house == null) {
            LogUtil.d(TAG, "未获取到指定房源");
            return null;
        }

        // Gson returns null for a null extend, so a missing extend and a missing "blfamilyid" key
        // both leave the id empty, and the house is then deleted on the server only.
        Map<String, String> extendData = new Gson().fromJson(house.getExtend(), new TypeToken<Map<String, Object>>() {
        }.getType());
        String blfamliyid = "";
        if (extendData != null && extendData.containsKey(LocalFamilyManager.LOCAL_EXTEND_KEY_BLFAMILYID)) {
            blfamliyid = extendData.get(LocalFamilyManager.LOCAL_EXTEND_KEY_BLFAMILYID);
        }


        //判断有无获取到博联家庭id
        if (TextUtils.isEmpty(blfamliyid)) {
            LogUtil.d(TAG, "未能从extend中获取到绑定的博联家庭id,将直接删除房源");
            setLocalHouse(houseId);
            return HttpMethods.getInstance().delHouseByHouseId(houseId);
        }

        //从博联平台删除绑定的家庭
        Observable<BLBaseResult> resultObservable = FamilyManager.getInstance().delFamilyById(blfamliyid);
        // When delFamilyById yields null, the house is deleted on the server without an SDK call.
        if (null == resultObservable) {
            LogUtil.d(TAG, "未能找到绑定的博联家庭");
            setLocalHouse(houseId);
            return HttpMethods.getInstance().delHouseByHouseId(houseId);
        }
        return resultObservable.concatMap(new Function<BLBaseResult, ObservableSource<List<BaseBean>>>() {
            @Override
            public ObservableSource<List<BaseBean>> apply(BLBaseResult blBaseResult) throws Exception {


                // Three outcomes: success or the two listed error codes go on to delete the server
                // house, and any other result throws so the server house is kept.
                if (blBaseResult.succeed()) {
                    //删除本地房源状态
                    setLocalHouse(houseId);

                    return HttpMethods.getInstance().delHouseByHouseId(houseId);
                }

                /**
                 * 返回-2008与-30107,说明博联认为当前家庭不存在,即可进行删除房源操作
                 */
                if (blBaseResult.getError() == -2008 || blBaseResult.getError() == -30107) {
                    LogUtil.d(TAG, "博联返回不存在该家庭,继续删除房源");
                    setLocalHouse(houseId);
                    return HttpMethods.getInstance().delHouseByHouseId(houseId);
                }

                LogUtil.d(TAG, "删除失败 " + blBaseResult.getMsg());
                throw new Exception("删除失败 " + blBaseResult.getMsg());
            }
        });
    }


    /**
     * 删除房间
     */
    public Observable<List<BaseBean>> delRoomByRoomId(String localRoomId, final String familyId, final String familyVersion, final List<BLFamilyRoomInfo> roomInfos) {
        /*** 更新博联家庭下的房间列表**/
        return Observable.create(new ObservableOnSubscribe<BLManageRoomResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLManageRoomResult> emitter) throws Exception {
                // manageFamilyRooms is a synchronous SDK call, so it runs inside Observable.create
                // on the io scheduler. On success the returned family version is stored as the
                // current family version when familyId is the current family, otherwise on the
                // cached family info, so later calls read the updated version.
                BLManageRoomResult manageRoomResult = BLFamily.manageFamilyRooms(familyId, familyVersion, roomInfos);
                if (manageRoomResult.succeed()) {
                    BLFamilyAllInfo changed = FamilyManager.getInstance().getBLFamilyInfoByFamilyId(familyId);
                    if (TextUtils.equals(familyId, FamilyManager.getInstance().getCurrentFamilyId())) {
                        FamilyManager.getInstance().setCurrentFamilyVersion(manageRoomResult.getFamilyVersion());
                    } else if (changed != null) {
                        changed.getFamilyInfo().setFamilyVersion(manageRoomResult.getFamilyVersion());
                    }
                }

                // The result is emitted even on failure; the concatMap below throws in that case,
                // so the server room is deleted only after the SDK change succeeded.
                emitter.onNext(manageRoomResult); //将结果传递给观察者
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())//指定Observable 自身在哪个调度器上执行
                .observeOn(AndroidSchedulers.mainThread())//指定观察者在主线程执行
                .concatMap(new Function<BLManageRoomResult, ObservableSource<List<BaseBean>>>() {
                    @Override
                    public ObservableSource<List<BaseBean>> apply(BLManageRoomResult manageRoomResult) throws Exception {
                        if (manageRoomResult.succeed()) {
                            /*** 从服务器删除本地房间**/
                            return HttpMethods.getInstance().delRoomByRoomId(localRoomId);
                        }
                        throw new Exception("管理博联房间失败 " + manageRoomResult.getMsg());
                    }
                });


    }


    /**
     * house_id must be non-null. The saved current house id and name are cleared only when they
     * refer to this house.
     */
    public void setLocalHouse(String house_id) {
        //若为当前房源,清除本地保存的当前房源
        if (house_id.equals(UserInfoUtil.getLocalHouseId())) {
            UserInfoUtil.setLocalHouseId(null);
            UserInfoUtil.setLocalHouseName(null);
        }

    }

    public List<GetHouseSubject> getLocalHouseInfos() {
        return localHouseInfos;
    }


    /**
     * Returns "" for an empty extend, a missing key or JSON that fails to parse, since that
     * exception is swallowed. An unknown house id throws RuntimeException instead, so callers can
     * tell an unknown house from one without a family.
     */
    public String getBlfamilyidByhouseExtend(String house_id) {
        for (GetHouseSubject house : getLocalHouseInfos()) {
            if (TextUtils.equals(house.getHouse_id(), house_id)) {

                int length = house.getExtend().length();
                String blfamilyid = "";
                try {
                    if (length > 0) {
                        Map<String, String> data = new Gson().fromJson(house.getExtend(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        blfamilyid = data.get(LocalFamilyManager.LOCAL_EXTEND_KEY_BLFAMILYID) == null ? "" : data.get(LocalFamilyManager.LOCAL_EXTEND_KEY_BLFAMILYID);

                    }

                } catch (Exception e) {

                }
                return blfamilyid;
            }
        }
        throw new RuntimeException("房源不存在");
    }

    /**
     * Uses TextUtils.equals, so a null id matches a cached house whose id is null; returns null
     * when nothing matches.
     */
    public GetHouseSubject getHouseByid(String house_id) {
        for (GetHouseSubject house : getLocalHouseInfos()) {
            if (TextUtils.equals(house.getHouse_id(), house_id)) {
                return house;
            }
        }
        return null;
    }

    /**
     * Refills the same list in place; value must not be null.
     */
    public void setLocalHouseInfos(List<GetHouseSubject> value) {
        LogUtil.d(TAG, "本地所有房源信息已更新");
        localHouseInfos.clear();
        localHouseInfos.addAll(value);
    }


    /**
     * Each emitted list replaces the house cache before the subscriber sees it. doOnError only
     * logs, and the error still reaches the subscriber.
     */
    public Observable<ArrayList<GetHouseSubject>> getAllHouseInfoFromPhp() {


        return HttpMethods.getInstance()

                .getAllHouseByUserFromPHP()
                .doOnNext(new Consumer<ArrayList<GetHouseSubject>>() {
                    @Override
                    public void accept(ArrayList<GetHouseSubject> getHouseSubjects) throws Exception {

                        setLocalHouseInfos(getHouseSubjects);

                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "Throwable " + throwable.getMessage());
                    }
                });


    }


    /**
     * Convenience overload that passes null for validateCode, pwd and devtype.
     */
    public Observable<AddOrUpdateDeviceSubject> addDeviceToPhp(String sign, String serial, String extend, String name, String eq_real_name, String host_id, String room_id, String equ_id) {
        return addDeviceToPhp(sign, serial, null, extend, null, null, name, eq_real_name, host_id, room_id, equ_id);
    }


    /**
     * Forwards every argument unchanged and in the same order.
     */
    public Observable<AddOrUpdateDeviceSubject> addDeviceToPhp(String sign, String serial, String validateCode, String extend, String pwd, String devtype, String name, String eq_real_name, String host_id, String room_id, String equ_id) {
        return HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(
                sign,
                serial,
                validateCode,
                extend,
                pwd,
                devtype,
                name,
                eq_real_name,
                host_id,
                room_id,
                equ_id);

    }

    /**
     * 判断指定房间下是否有指定名字的设备
     *
     * @param room_id
     * @param name
     * @return
     */
    public boolean checkRoomExistDeviceName(String room_id, String name) {
        // The room must have a cached list, or iterating null fails. Names are compared with
        // equals, so the match is exact and case-sensitive.
        List<LocalDeviceModel> localDeviceModels = allLocalDeviceModels.get(room_id);
        for (LocalDeviceModel deviceModel : localDeviceModels) {
            if (deviceModel.getEq_name().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取所有地热信息
     *
     * @return
     */
    public List<LocalDeviceModel> getAllFloorHeating() {

        // Walks rooms in roomInfoList order and collects devices whose eq_sign is "2". Every
        // cached room needs an entry in allLocalDeviceModels, because a missing one yields null
        // here.
        List<LocalDeviceModel> data = new ArrayList<>();

        for (LocalRoomInfo localRoomInfo : roomInfoList) {
            String room_id = localRoomInfo.getRoom_id();

            List<LocalDeviceModel> devices = allLocalDeviceModels.get(room_id);
            for (LocalDeviceModel deviceModel : devices) {
                if ("2".equals(deviceModel.getEq_sign())) {
                    data.add(deviceModel);
                }
            }
        }

        return data;
    }

    public String getBakForWisdomEyeRoomId() {
        return bakForWisdomEyeRoomId;
    }

    public void setBakForWisdomEyeRoomId(String bakForWisdomEyeRoomId) {
        this.bakForWisdomEyeRoomId = bakForWisdomEyeRoomId;
    }

    public String getBakForWisdomEyeName() {
        return bakForWisdomEyeName;
    }

    public void setBakForWisdomEyeName(String bakForWisdomEyeName) {
        this.bakForWisdomEyeName = bakForWisdomEyeName;

    }
}
