/*
 * Backs the screens that set up and run infrared-controlled module buttons. It merges the current
 * family module's stored button JSON with caller-supplied defaults, and it walks a province, city
 * and provider lookup or a brand lookup against the BLIRCode service. It downloads IR code
 * scripts, turns them into buttons and writes edited button lists back to the module. Most work is
 * wrapped in RxJava Observables that run on the io scheduler only when subscribed, and these steps
 * share mutable state: mSubAreaId, mProviderId and mBrandID choose what to query, readyList holds
 * the latest brand or script results, and currentSubjectIndex picks the script to download. For
 * the air-conditioner flow, currentSavePath names the script file that acControlData is combined
 * with to produce IR codes, which are then sent through FamilyManager and saved per module.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLFileUtils;
import cn.com.broadlink.blirdaconlib.BLIrdaConProduct;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.ircode.BLIRCode;
import cn.com.broadlink.ircode.result.BLDownLoadIRCodeResult;
import cn.com.broadlink.ircode.result.BLIrdaConDataResult;
import cn.com.broadlink.ircode.result.BLIrdaConProductResult;
import cn.com.broadlink.ircode.result.BLResponseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.model.BLIRCodeArea;
import com.lordato.jhome.api.model.DeviceControlDetailModel;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceStudyAndSaveActivity;
import com.lordato.jhome.ui.components.model.TRMenuItem;
import com.lordato.jhome.ui.fragment.control.model.BtnCotrolModel;
import com.lordato.jhome.util.GsonUtil;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceControlDetailViewModel extends AndroidViewModel {

    private static final String TAG = "DeviceControlDetailViewModel";
    /**
     * Parsed description of the current air-conditioner script. It is set by initAcData,
     * checkFunactionForAc and queryButtonsByDownloadUrlForAc. Its min_temperature and
     * max_temperature bound the two temperature step methods, so one of those setters must have
     * run before either step method is called.
     */
    BLIrdaConProduct blIrdaConProduct;

    /**
     * Device whose serial, sign, password, names and ids feed the script file name in
     * checkFunactionForAc, the extend string in getUpdateExtendString and the server save in
     * saveDataToPhp. It must be set before any of those run.
     */
    private LocalDeviceModel mOperationDevice;

    /**
     * Selects the branch taken by checkNeedConfig and by the modify and add methods. It is changed
     * only through setSourceType, which also derives bandType from it.
     */
    private int sourceType = 0;

    /**
     * Device category passed to BLIRCode.requestIRCodeDeviceBrands and
     * requestIRCodeScriptDownloadUrl. It is derived in setSourceType and keeps its previous value
     * for source types that method does not map.
     */
    private int bandType = 0;

    public boolean acIsstart = false;

    private boolean isOnlyNeedControlData = false;


    /**
     * 是否是最底层的地区
     */
    private Boolean mIsLeaf = false;
    /**
     * 供应商ID
     */
    private String mProviderId = null;
    /**
     * 当前正在学习的脚本下载的Url
     */
    private String mDownloadUrl = null;
    /**
     * 脚本的randkey
     */
    private String mScriptRandkey = null;
    /**
     * 脚本名称，用作脚本保存的文件名
     */
    private String mScriptName = null;
    /**
     * 脚本下载方式的地区ID
     */
    private String mSubAreaId = null;

    /**
     * Brand id chosen from the queryIRCodeBrand results. The TV, AC and generic script URL queries
     * parse it with Integer.valueOf, so it must hold a decimal integer string when those
     * Observables are subscribed.
     */
    private String mBrandID = null;

    /**
     * Local path of the air-conditioner script file used by getAcControlIrCode. It is replaced by
     * initAcData through getSavePath, by checkFunactionForAc and by
     * queryButtonsByDownloadUrlForAc. The no-argument modifyModuleInfo writes it into the module
     * extend when the module type is 10.
     */
    private String currentSavePath = "";


    /**
     * Current air-conditioner state fed to BLIRCode.queryACIRCodeData. It starts with status,
     * mode, wind direction and wind speed at 0 and temperature at 26, and is overwritten key by
     * key from saved JSON or by callers. getAcControlIrCode also reads an irda_key entry that is
     * not among these starting keys, so a caller must put that entry before a code is generated.
     */
    Map<String,Integer> acControlData = new HashMap<String,Integer>(){
        {
            put("status", 0);
            put("mode", 0);	//模式
            put("wind_direct", 0);  	//风向
            put("wind_speed", 0);	//风速
            put("temperature", 26);	//温度

        }
    };

    /**
     * Lookup caches filled by queryIRCodeSubArea (provinces and cities) and
     * querySTBSubAreaProvider (providers). The getters hand out these same instances, so a later
     * query clears and refills lists a caller already holds.
     */
    private List<BLIRCodeArea> provinceList = new ArrayList<>();
    private List<BLIRCodeArea> cityList = new ArrayList<>();
    private List<BLIRCodeArea> supplierList = new ArrayList<>();
    /**
     * Filled either by queryButtonsByDownloadUrl or by setReadyForUpdateList, and written out by
     * the no-argument modifyModuleInfo. Each entry's ModuleContentDataModel becomes one element of
     * the stored content JSON.
     */
    private List<DeviceControlDetailModel> readyForUpdateList = new ArrayList<>(); //用来暂时存放新的按钮数据，需要手动点击修改的保存才真正的进行保存

    /**
     * 当前选则到哪里   0表示省，1表示市，2表示供应商
     */
    private int choseLevel = 0;

    /**
     * Shared result list for queryIRCodeBrand and the four script URL queries. Each of them clears
     * and refills this one instance, so a later query replaces an earlier query's entries,
     * including in any list already emitted. The script download methods index into it with
     * currentSubjectIndex.
     */
    private List<BLIRCodeArea> readyList =new ArrayList<>();

    /**
     * Index into readyList of the script to download. It must be below readyList.size() when a
     * download Observable is subscribed.
     */
    private int currentSubjectIndex = 0;


    /**
     * Merged button list stored by getControlButtons when the module already has content.
     * getIrCodeByFunaction searches it, so it stays empty until that branch has run or
     * setmDevicesButtonsData is called.
     */
    List<DeviceControlDetailModel> mDevicesButtonsData = new ArrayList<>();
    /**
     * Subsets of the merged list that have an empty function: mCustomBtns holds type 1 entries
     * with an empty extend, and mChannelBtns holds type 3 entries.
     */
    List<DeviceControlDetailModel> mCustomBtns = new ArrayList<>();
    List<DeviceControlDetailModel> mChannelBtns = new ArrayList<>();

    //按键key对应的控制模型
    Map<String,BtnCotrolModel> mapBtnRes = new HashMap<>();

    public DeviceControlDetailViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }


    public Observable<String> testCode() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Thread.sleep(3000);
                emitter.onNext("测试一下啦");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 保存准备编辑的列表
     * @param updateList
     */
    public void setReadyForUpdateList(List<DeviceControlDetailModel> updateList){
        // Copies the entries instead of keeping the caller's list. Later changes to the argument
        // list itself do not affect what modifyModuleInfo saves, but the element objects are
        // shared.
        readyForUpdateList.clear();
        readyForUpdateList.addAll(updateList);
    }

    /**
     * Builds the control panel's button list, with stored module content taking priority. Each
     * stored entry is matched to a default by function name, and that default object is reused
     * with the stored data attached. A stored entry with no match becomes a new button, and a
     * default with no stored counterpart is appended with content built from its own name. A
     * button counts as studied when its stored code list is non-empty. Example: stored [power, A]
     * and defaults [power, vol+] give [power (the default object), A, vol+].
     */
    public Observable<List<DeviceControlDetailModel>> getControlButtons(List<DeviceControlDetailModel> defaultButtonsSource) {
        return Observable.create(new ObservableOnSubscribe<List<DeviceControlDetailModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceControlDetailModel>> emitter) throws Exception {
                //1 获取控制面板上的按钮
                //2 根据读取配置，并且进行合并处理
                List<DeviceControlDetailModel> allButtons = new ArrayList<>();

                // Reads element 0 of getModuleDevs, so the current module needs at least one
                // device. Empty or null content leaves moudleButtons empty and takes the
                // defaults-only branch.
                String jsonString = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent();
                List<ModuleContentDataModel> moudleButtons = new ArrayList<>();
                if(!TextUtils.isEmpty(jsonString)){
                    Gson gson = new Gson();
                    moudleButtons = gson.fromJson(jsonString, new TypeToken<List<ModuleContentDataModel>>(){}.getType());
                }

                List<DeviceControlDetailModel> defaultButtons;
                // A null source, as passed by RefreshFromDataSource, is treated as having no
                // defaults.
                if(defaultButtonsSource == null){
                    defaultButtons = new ArrayList<>();
                }else{
                    defaultButtons = defaultButtonsSource;
                }

                // In the defaults-only branch, mDevicesButtonsData, mCustomBtns and mChannelBtns
                // are left as they were; only the other branch rebuilds them.
                if (moudleButtons.size() == 0) {

                    //上面的按键数据为空，可以拿默认的测试数据来填充
                    for (DeviceControlDetailModel dcd : defaultButtons) {
                        ModuleContentDataModel moduleContentDataModel = new ModuleContentDataModel();
                        moduleContentDataModel.setFunction(dcd.getFunName());
                        moduleContentDataModel.setName(dcd.getButtonName());
                        dcd.setModuleContentDataModel(moduleContentDataModel);
                    }
                    allButtons.addAll(defaultButtons);
                    emitter.onNext(allButtons);
                    emitter.onComplete();
                } else {
                    for (ModuleContentDataModel tempModuleButton : moudleButtons) {
                        DeviceControlDetailModel deviceControlDetailModel = null;


                        // The loop does not break at the first match. If several defaults share a
                        // function name, each gets the stored model attached, and the last one is
                        // the one added.
                        for (DeviceControlDetailModel button : defaultButtons) {
                            if (button.getFunName().equals((tempModuleButton.getFunction()))) {
                                deviceControlDetailModel = button;
                                deviceControlDetailModel.setModuleContentDataModel(tempModuleButton);
                                if(tempModuleButton.getCodeList() != null && tempModuleButton.getCodeList().size() > 0){
                                    deviceControlDetailModel.setStudied(true);
                                }

                            }
                        }
                        //发现了就添加，并且进行匹配学习状态
                        if (deviceControlDetailModel != null) {
                            allButtons.add(deviceControlDetailModel);
                        } else {
                            DeviceControlDetailModel newButton = new DeviceControlDetailModel();
                            // Falls back to the function string when the stored name is empty.
                            newButton.setButtonName(TextUtils.isEmpty(tempModuleButton.getName()) ? tempModuleButton.getFunction() : tempModuleButton.getName());
                            newButton.setFunName(tempModuleButton.getFunction());
                            newButton.setModuleContentDataModel(tempModuleButton);

                            if(tempModuleButton.getCodeList() != null && tempModuleButton.getCodeList().size() > 0){
                                newButton.setStudied(true);
                            }
                            allButtons.add(newButton);
                        }

                    }

                    //如果默认集合中的按键不为空，然后有些按钮在没有添加进去，也需要处理
                    for (DeviceControlDetailModel dcd : defaultButtons) {
                        boolean isExist = false;
                        for (DeviceControlDetailModel moduleButton : allButtons) {
                            if (moduleButton.getFunName().equals(dcd.getFunName())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            ModuleContentDataModel moduleContentDataModel = new ModuleContentDataModel();
                            moduleContentDataModel.setFunction(dcd.getFunName());
                            moduleContentDataModel.setName(dcd.getButtonName());

                            dcd.setModuleContentDataModel(moduleContentDataModel);
                            allButtons.add(dcd);
                        }
                    }

                    //保存按键数据源
                    mDevicesButtonsData.clear();
                    mDevicesButtonsData.addAll(allButtons);

                    mCustomBtns.clear();
                    mChannelBtns.clear();
                    //修改自定义数据
                    for(DeviceControlDetailModel btn : allButtons){
                        if(TextUtils.isEmpty(btn.getModuleContentDataModel().getFunction())){
                            //自定义
                            if(TextUtils.isEmpty(btn.getModuleContentDataModel().getExtend()) && 1 == btn.getModuleContentDataModel().getType()){
                                mCustomBtns.add(btn);
                            }else if(3 == btn.getModuleContentDataModel().getType()){
                                //频道键盘
                                mChannelBtns.add(btn);
                            }
                        }
                    }

                    emitter.onNext(allButtons);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the code of the first entry in the button's code list, so the list must be non-null
     * and hold at least one entry.
     */
    public String getIrCode(DeviceControlDetailModel deviceControlDetailModel){
        return deviceControlDetailModel.getModuleContentDataModel().getCodeList().get(0).getCode();
    }

    /**
     * 电视 ；用function 获取红外码
     */

    public String getIrCodeByFunaction(String functionKey){
        // Linear search of mDevicesButtonsData for the first button whose stored function equals
        // the key; a match must carry at least one code. It returns an empty string when nothing
        // matches, which is also the result before getControlButtons has filled the list.
        for(DeviceControlDetailModel button : mDevicesButtonsData){
            if(TextUtils.equals(button.getModuleContentDataModel().getFunction(),functionKey)){
                return button.getModuleContentDataModel().getCodeList().get(0).getCode();
            }
        }
        return "";
    }

    /**
     * For source type 10, setup is needed when the module extend is empty. Type 20 never needs it.
     * Every other type needs it when the first device's content is empty or is the literal text
     * [].
     */
    public boolean checkNeedConfig() {
        boolean checkNeedConfig = false;
        switch (sourceType) {
            case 10: {
                checkNeedConfig = TextUtils.isEmpty(FamilyManager.getInstance().getCurrentModuleInfo().getExtend());

                break;
            }
            case 20:{

                break;
            }
            default:
                checkNeedConfig = TextUtils.isEmpty(FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent()) || "[]".equals(FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent());
                break;
        }
        return checkNeedConfig;
    }

    /**
     * Clears only the lookup selections. The cached lists, readyList, choseLevel, mBrandID and
     * currentSavePath keep their values.
     */
    public void resetCurrentData() {
        mIsLeaf = false;
        mProviderId =  null;
        mDownloadUrl = null;
        mScriptRandkey = null;
        mScriptName = null;
        mSubAreaId = null;
    }

    /**
     * 获取地区的供应商列表
     */
    public Observable<List<BLIRCodeArea>> querySTBSubAreaProvider() {
        return Observable.create(new ObservableOnSubscribe<List<BLIRCodeArea>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BLIRCodeArea>> emitter) throws Exception {
                // mSubAreaId must hold a decimal integer. Integer.parseInt throws otherwise, and
                // Observable.create delivers that throw as onError.
                BLResponseResult blResponseResult = BLIRCode.requestSTBProvider(Integer.parseInt(getmSubAreaId()));
                if (!blResponseResult.succeed()) {
                    LogUtil.d(TAG , "错误信息 : " + blResponseResult.getMsg());
                    emitter.onError(new Exception("获取供应商失败"));
                    return;
                } else {
                    //解析返回的供应商数据

                    getSupplierList().clear();
                    try {
                        JSONObject JbaseMsg = new JSONObject(blResponseResult.getResponseBody());
                        JSONArray jSubareainfos = JbaseMsg.getJSONArray("providerinfo");
                        int count = jSubareainfos.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jSubInfo = jSubareainfos.optJSONObject(i);
                            BLIRCodeArea area = new BLIRCodeArea();
                            area.setAreaName(jSubInfo.optString("providername",null));
                            // optInt yields 0 when providerid is missing, so such an entry gets
                            // the id "0".
                            area.setAreaId(String.valueOf(jSubInfo.optInt("providerid")));
                            supplierList.add(area);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    choseLevel = 2 ;
                    emitter.onNext(getSupplierList());
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取下级地区
     */
    public Observable<List<BLIRCodeArea>> queryIRCodeSubArea() {
        // When mSubAreaId is "1", the response fills provinceList, clears the city and provider
        // lists and sets choseLevel to 0. Any other id refills only cityList and sets choseLevel
        // to 1. Example: call with "1" to receive provinces, then set a chosen province's id and
        // call again to receive its cities. The emitted list is the cached instance itself.
        return Observable.create(new ObservableOnSubscribe<List<BLIRCodeArea>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BLIRCodeArea>> emitter) throws Exception {
                //1请求到下级城市，2 保存到缓存列表中
                BLResponseResult blResponseResult = BLIRCode.requestSubAreas(Integer.parseInt(getmSubAreaId()));
                if (!blResponseResult.succeed()) {
                    emitter.onError(new Exception("获取地区失败\n 错误信息 : " + blResponseResult.getMsg()));
                    return;
                } else {

                    if(getmSubAreaId().equals("1")){
                        getProvinceList().clear();
                        getCityList().clear();
                        getSupplierList().clear();
                        choseLevel = 0;
                    }else{
                        getCityList().clear();
                        choseLevel = 1;
                    }

                    LogUtil.d(TAG,"地区返回: " + blResponseResult.getResponseBody());

                    if (blResponseResult.succeed()) {
                        try {
                            JSONObject JbaseMsg = new JSONObject(blResponseResult.getResponseBody());
                            JSONArray jSubareainfos = JbaseMsg.getJSONArray("subareainfo");
                            int count = jSubareainfos.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject jSubInfo = jSubareainfos.optJSONObject(i);
                                BLIRCodeArea area = new BLIRCodeArea();
                                area.setAreaName(jSubInfo.optString("name",null));
                                area.setAreaId(String.valueOf(jSubInfo.optInt("locateid")));
                                // Unlike the opt calls, getInt throws when isleaf is missing,
                                // which ends the parse with onError. Any positive value marks the
                                // area as a leaf.
                                int leaf = jSubInfo.getInt("isleaf") ;
                                area.setIsleaf( leaf>0 );
                                if(getmSubAreaId().equals("1")){
                                    provinceList.add(area);
                                }else{
                                    cityList.add(area);

                                }
                            }

                        } catch (JSONException e) {
                            emitter.onError(e);
                            return;
                        }
                    }

                    if(getmSubAreaId().equals("1")){
                        emitter.onNext(getProvinceList());
                    }else{
                        emitter.onNext(getCityList());
                    }
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 获取选定的供应商学习需要的脚本
     */
    public Observable<List<BLIRCodeArea>> querySTBIRCodeScriptDownloadUrl() {

        return Observable.create(new ObservableOnSubscribe<List<BLIRCodeArea>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BLIRCodeArea>> emitter) throws Exception {
                // Needs both mSubAreaId and mProviderId as decimal integer strings; the third
                // argument is passed as 0.
                BLResponseResult blResponseResult = BLIRCode.requestSTBIRCodeScriptDownloadUrl(Integer.parseInt(getmSubAreaId()), Integer.parseInt(getmProviderId()), 0);

                if (!blResponseResult.succeed()) {
                    LogUtil.d(TAG, "错误信息 : " + blResponseResult.getMsg());
                    emitter.onError(new Exception("获取脚本信息失败"));
                    return;
                } else {
                    //解析返回的脚本信息

                    JSONObject JbaseMsg = null;
                    try {
                        JbaseMsg = new JSONObject(blResponseResult.getResponseBody());
                        // Each downloadinfo entry becomes a BLIRCodeArea whose id slot holds the
                        // randkey and whose URL points to the script. An empty array is reported
                        // as an error, and readyList is replaced only when at least one entry
                        // exists.
                        JSONArray infos = JbaseMsg.getJSONArray("downloadinfo");
                        //设置一下数据，

                        if (infos != null) {
                            int count = infos.length();
                            if (count > 0) {
                                readyList.clear();
                                for (int i = 0; i < count; i++) {
                                    JSONObject JInfo = infos.optJSONObject(i);
                                    BLIRCodeArea area = new BLIRCodeArea();
                                    area.setAreaName(JInfo.optString("name",null));
                                    area.setAreaId(JInfo.optString("randkey",null));
                                    area.setDownloadUrl(JInfo.optString("downloadurl",null));
                                    readyList.add(area);
                                }
                                //已经获取到下载脚本信息了，需要进行下载操作
                                emitter.onNext(readyList);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception("获取脚本信息失败"));
                            }
                        }
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取选定品牌的电视脚本
     */
    public Observable<List<BLIRCodeArea>> queryTVIRCodeScriptDownloadUrl() {

        return Observable.create(new ObservableOnSubscribe<List<BLIRCodeArea>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BLIRCodeArea>> emitter) throws Exception {
                // Integer.valueOf throws for a null or non-numeric mBrandID, and that throw
                // reaches the subscriber as onError.
                BLResponseResult blResponseResult = BLIRCode.requestTVIRCodeScriptDownloadUrl(Integer.valueOf(mBrandID));
                if (!blResponseResult.succeed()) {
                    LogUtil.d(TAG, "错误信息 : " + blResponseResult.getMsg());
                    emitter.onError(new Exception("获取脚本信息失败"));
                    return;
                } else {
                    //解析返回的脚本信息
                    JSONObject JbaseMsg = null;
                    try {
                        JbaseMsg = new JSONObject(blResponseResult.getResponseBody());
                        JSONArray infos = JbaseMsg.getJSONArray("downloadinfo");
                        //设置一下数据，
                        if (infos != null) {
                            int count = infos.length();
                            if (count > 0) {
                                // Clearing happens only once the response holds at least one
                                // entry, so a failed or empty reply leaves the previous readyList
                                // intact.
                                readyList.clear();
                                for (int i = 0; i < count; i++) {
                                    JSONObject JInfo = infos.optJSONObject(i);
                                    BLIRCodeArea area = new BLIRCodeArea();
                                    area.setAreaName(JInfo.optString("name",null));
                                    area.setAreaId(JInfo.optString("randkey",null));
                                    area.setDownloadUrl(JInfo.optString("downloadurl",null));
                                    readyList.add(area);
                                }
                                //已经获取到电视的下载脚本信息了，需要进行下载操作
                                emitter.onNext(readyList);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception("获取脚本信息失败"));
                            }
                        }
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<BLIRCodeArea>> queryACIRCodeScriptDownloadUrl() {

        return Observable.create(new ObservableOnSubscribe<List<BLIRCodeArea>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BLIRCodeArea>> emitter) throws Exception {
                BLResponseResult blResponseResult = BLIRCode.requestACIRCodeScriptDownloadUrl(Integer.valueOf(mBrandID));
                if (!blResponseResult.succeed()) {
                    LogUtil.d(TAG, "错误信息 : " + blResponseResult.getMsg());
                    emitter.onError(new Exception("获取脚本信息失败"));
                    return;
                } else {
                    //解析返回的脚本信息
                    JSONObject JbaseMsg = null;
                    try {
                        JbaseMsg = new JSONObject(blResponseResult.getResponseBody());
                        JSONArray infos = JbaseMsg.getJSONArray("downloadinfo");
                        //设置一下数据，
                        if (infos != null) {
                            int count = infos.length();
                            if (count > 0) {
                                readyList.clear();
                                for (int i = 0; i < count; i++) {
                                    JSONObject JInfo = infos.optJSONObject(i);
                                    BLIRCodeArea area = new BLIRCodeArea();
                                    area.setAreaName(JInfo.optString("name",null));
                                    // Unlike the other script queries, this one stores fixkey in
                                    // the id slot. queryButtonsByDownloadUrlForAc later passes
                                    // that id as the download key.
                                    area.setAreaId(JInfo.optString("fixkey",null));
                                    area.setDownloadUrl(JInfo.optString("downloadurl",null));
                                    readyList.add(area);
                                }
                                //已经获取到有空调的下载脚本了，需要进行下载操作
                                emitter.onNext(readyList);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception("获取脚本信息失败"));
                            }
                        }
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
    /**
     * 获取选定品牌的脚本
     */
    public Observable<List<BLIRCodeArea>> queryLightDownLoadUrl() {

        return Observable.create(new ObservableOnSubscribe<List<BLIRCodeArea>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BLIRCodeArea>> emitter) throws Exception {
                BLResponseResult responseResult
                        = BLIRCode.requestIRCodeScriptDownloadUrl(bandType, Integer.valueOf(mBrandID));
                if (!responseResult.succeed()) {
                    emitter.onError(new Exception("获取脚本信息失败"));
                    return;
                }
                try {
                    JSONObject JbaseMsg = new JSONObject(responseResult.getResponseBody());

                    JSONArray infos = JbaseMsg.getJSONArray("downloadinfo");
                    //设置一下数据，
                    if (infos != null) {
                        int size = infos.length();
                        if (size > 0) {
                            readyList.clear();
                            for (int i = 0; i < size; i++) {
                                JSONObject JInfo = infos.optJSONObject(i);
                                BLIRCodeArea area = new BLIRCodeArea();
                                area.setAreaName(JInfo.optString("name",null));
                                area.setAreaId(JInfo.optString("randkey",null));
                                area.setDownloadUrl(JInfo.optString("downloadurl",null));
                                readyList.add(area);
                            }
                            //已经获取到有灯的下载脚本了，需要进行下载操作
                            emitter.onNext(readyList);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Exception("获取脚本信息失败"));
                        }
                    }
                } catch (JSONException e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }



    /**
     * Restores an air-conditioner session from a module extend string. getSavePath sets
     * currentSavePath from its savePath entry, and the script at that path is then parsed into
     * blIrdaConProduct. When extend is empty, currentSavePath keeps its previous value and that
     * file is parsed instead.
     */
    public void initAcData(String extend){
        getSavePath(extend);
        BLIrdaConProductResult result = BLIRCode.queryACIRCodeInfomation(currentSavePath);
        setBlIrdaConProduct(result.getIrdaInfo());
    }

    /**
     * Loads the air-conditioner script recorded in the module extend. The codeUrl is read when
     * this method is called, and it returns null rather than an Observable when no URL is stored,
     * so callers must check before subscribing. On success the parsed product is stored and
     * emitted.
     */
    public Observable<BLIrdaConProduct> checkFunactionForAc() {
        String url = getAcDownloadUrlWithJson();
        if(TextUtils.isEmpty(url)){
            return null;
        }
        return Observable.create(new ObservableOnSubscribe<BLIrdaConProduct>() {
            @Override
            public void subscribe(ObservableEmitter<BLIrdaConProduct> emitter) throws Exception {
                // The path depends only on the operating device's serial and not on the URL. A
                // file already at that path is parsed as is, without downloading.
                currentSavePath = BLLet.Controller.queryIRCodePath() + File.separator + getmOperationDevice().getEq_serial();
                File file = new File(currentSavePath);
                if(!file.exists()){
                    // The mkey parameter from the URL's query string is passed as the script key.
                    BLDownLoadIRCodeResult blDownloadScriptResult = BLIRCode.downloadIRCodeScript(url, currentSavePath, (String) JhomeUtil.getUrlParams(url).get("mkey"));
                    if (!blDownloadScriptResult.succeed()) {
                        emitter.onError(new Exception("下载脚本错误"));
                        return;
                    }
                }

                //初始化空调数据
                BLIrdaConProductResult result = BLIRCode.queryACIRCodeInfomation(currentSavePath);
                if(!result.succeed()){
                    emitter.onError(new Exception("读取脚本错误"));
                    return;
                }

                setBlIrdaConProduct(result.getIrdaInfo());
                emitter.onNext(result.getIrdaInfo());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Downloads the readyList entry at currentSubjectIndex to a file named after the entry and
     * parses it as an air-conditioner script. It sets mScriptName, mDownloadUrl and
     * currentSavePath, which modifyModuleInfo later writes into the extend of a type 10 module.
     * The emptiness check runs when this method is called, not when the Observable is subscribed.
     */
    public Observable<BLIrdaConProduct> queryButtonsByDownloadUrlForAc() {
        if(readyList.size() == 0){
            return null;
        }
        return Observable.create(new ObservableOnSubscribe<BLIrdaConProduct>() {
            @Override
            public void subscribe(ObservableEmitter<BLIrdaConProduct> emitter) throws Exception {

                BLIRCodeArea script = readyList.get(getCurrentSubjectIndex());
                mScriptName = script.getAreaName();
                mDownloadUrl = script.getDownloadUrl();
                currentSavePath = BLLet.Controller.queryIRCodePath() + File.separator + mScriptName;
                LogUtil.d(TAG,"空调的下载地址是 :" + script.getDownloadUrl());
                // The entry's id slot holds either fixkey or randkey, depending on which query
                // filled readyList, and it is passed as the download key.
                BLDownLoadIRCodeResult blDownloadScriptResult = BLIRCode.downloadIRCodeScript(mDownloadUrl, currentSavePath, script.getAreaId());
                if (!blDownloadScriptResult.succeed()) {
                    emitter.onError(new Exception("下载脚本错误"));
                    return;
                }

                //初始化空调数据
                BLIrdaConProductResult result = BLIRCode.queryACIRCodeInfomation(currentSavePath);
                if(!result.succeed()){
                    emitter.onError(new Exception("读取脚本错误"));
                    return;
                }

                setBlIrdaConProduct(result.getIrdaInfo());
                emitter.onNext(result.getIrdaInfo());
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Downloads the selected script and turns each functionList entry into a studied button named
     * after its function, with a single code built from the entry's byte array. readyForUpdateList
     * is cleared first and then holds only these buttons, which replaces any pending edit. Nothing
     * is saved until modifyModuleInfo is called.
     */
    public Observable<List<DeviceControlDetailModel>> queryButtonsByDownloadUrl() {
        if(readyList.size() == 0){
            return null;
        }

        return Observable.create(new ObservableOnSubscribe<List<DeviceControlDetailModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceControlDetailModel>> emitter) throws Exception {
                readyForUpdateList.clear();

                BLIRCodeArea script = readyList.get(getCurrentSubjectIndex());
                mScriptName = script.getAreaName();

                String savePath = BLLet.Controller.queryIRCodePath() + File.separator + mScriptName;
                BLDownLoadIRCodeResult blDownloadScriptResult = BLIRCode.downloadIRCodeScript(script.getDownloadUrl(), savePath, script.getAreaId());
                if (!blDownloadScriptResult.succeed()) {
                    emitter.onError(new Exception("下载脚本错误"));
                    return;
                }

                String jsonStr = BLFileUtils.readTextFileContent(savePath);
                // Rejects a file that is empty or contains the text error anywhere.
                if (TextUtils.isEmpty(jsonStr) || jsonStr.contains("error")) {
                    emitter.onError(new Exception("脚本读取错误.."));
                    return;
                }


                // optJSONArray returns null when functionList is missing. The loop below then
                // throws, and that throw becomes onError.
                JSONArray ircodeJA = new JSONObject(jsonStr).optJSONArray("functionList");


                for (int index = 0; index < ircodeJA.length(); index++) {
                    JSONObject irCodeSrcJO = ircodeJA.optJSONObject(index);
                    JSONArray codeJA = irCodeSrcJO.optJSONArray("code");
                    String function = irCodeSrcJO.optString("function");

                    DeviceControlDetailModel deviceControlDetailModel = new DeviceControlDetailModel();
                    deviceControlDetailModel.setFunName(function);
                    deviceControlDetailModel.setButtonName(function);
                    deviceControlDetailModel.setStudied(true);

                    ModuleContentDataModel moduleContentDataModel = new ModuleContentDataModel();
                    moduleContentDataModel.setFunction(function);
                    moduleContentDataModel.setName(function);

                    List<ModuleContentDataModel.CodeListBean> codeList = new ArrayList<>();
                    ModuleContentDataModel.CodeListBean codeBean = new ModuleContentDataModel.CodeListBean();
                    // Example: a code array [38, 0, 255] becomes the hex text of bytes 0x26, 0x00
                    // and 0xFF.
                    codeBean.setCode(jsonArrayToCode(codeJA));
                    codeList.add(codeBean);
                    moduleContentDataModel.setCodeList(codeList);
                    deviceControlDetailModel.setModuleContentDataModel(moduleContentDataModel);
                    readyForUpdateList.add(deviceControlDetailModel);
                }
                emitter.onNext(readyForUpdateList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Replaces the whole stored button list with readyForUpdateList. A clone of the current module
     * gets its first device's content set to the JSON of each pending button's content model, and
     * the clone is written through FamilyManager. Only source types 10, 24, 25 and 27 act; for any
     * other type the Observable neither emits nor completes.
     */
    public Observable<BLModuleControlResult> modifyModuleInfo() {
        return Observable.create(new ObservableOnSubscribe<BLModuleControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLModuleControlResult> emitter) throws Exception {

                switch (sourceType) {
                    case 10:
                    case 24:
                    case 25:
                    case 27: {

                        //组合学习界面所需要的功能按钮
                        BLFamilyModuleInfo blFamilyModuleInfo = FamilyManager.getInstance().cloneCurrentModuleInfo();
                        List<ModuleContentDataModel> tempList = new ArrayList<>();
                        for (DeviceControlDetailModel deviceControlDetailModel : readyForUpdateList) {
                            tempList.add( deviceControlDetailModel.getModuleContentDataModel());
                        }

                        blFamilyModuleInfo.getModuleDevs().get(0).setContent(String.valueOf(JSON.toJSON(tempList)));

                        // For module type 10, the extend is replaced by a map holding codeUrl and
                        // savePath, which getAcDownloadUrlWithJson and getSavePath read back. Both
                        // values come from the most recent queryButtonsByDownloadUrlForAc or
                        // checkFunactionForAc run.
                        if (10 == blFamilyModuleInfo.getModuleType()) {
                            //需要保存一下模块的脚本信息
                            Map<String, Object> map = new HashMap<>();
                            map.put("codeUrl", mDownloadUrl);
                            map.put("savePath", currentSavePath);
                            blFamilyModuleInfo.setExtend(GsonUtil.GsonString(map));
                        }

                        BLModuleControlResult blModuleControlResult = FamilyManager.getInstance().modifyModuleInfo(blFamilyModuleInfo);
                        if (!blModuleControlResult.succeed()) {
                            emitter.onError(new Exception("修改模块错误"));
                            // The break leaves the switch, so no onNext follows the error.
                            break;
                        }
                        emitter.onNext(blModuleControlResult);
                        emitter.onComplete();
                        break;
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Appends one button to the stored content, for source types 24 and 25 only, after parsing the
     * list afresh from the current module's first device. It refuses the button when a stored
     * entry has the same extend. TextUtils.equals treats two null extends as equal, so only one
     * entry without an extend can be added this way. Other source types give an Observable that
     * never emits.
     */
    public Observable<BLModuleControlResult> modifyModuleInfo(DeviceControlDetailModel button) {
        return Observable.create(new ObservableOnSubscribe<BLModuleControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLModuleControlResult> emitter) throws Exception {

                switch (sourceType) {
                    case 24:
                    case 25: {

                        //组合学习界面所需要的功能按钮
                        BLFamilyModuleInfo blFamilyModuleInfo = FamilyManager.getInstance().cloneCurrentModuleInfo();
                        String jsonString = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent();
                        List<ModuleContentDataModel> moudleBtns = new ArrayList<>();
                        if(!TextUtils.isEmpty(jsonString)){
                            Gson gson = new Gson();
                            moudleBtns = gson.fromJson(jsonString, new TypeToken<List<ModuleContentDataModel>>(){}.getType());
                        }

                        for(ModuleContentDataModel storedButton : moudleBtns){
                            if(TextUtils.equals(storedButton.getExtend(),button.getModuleContentDataModel().getExtend())){
                                emitter.onError(new Exception("该频道已存在"));
                                return;
                            }
                        }

                        moudleBtns.add(button.getModuleContentDataModel());

                        blFamilyModuleInfo.getModuleDevs().get(0).setContent(String.valueOf(JSON.toJSON(moudleBtns)));

                        BLModuleControlResult blModuleControlResult = FamilyManager.getInstance().modifyModuleInfo(blFamilyModuleInfo);
                        if (!blModuleControlResult.succeed()) {
                            emitter.onError(new Exception("修改模块错误"));
                            return;
                        }
                        emitter.onNext(blModuleControlResult);
                        emitter.onComplete();
                        break;
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Works like the single-button modifyModuleInfo, except that duplicates are found by name
     * instead of extend.
     */
    public Observable<BLModuleControlResult> addModuleButton(DeviceControlDetailModel button) {
        return Observable.create(new ObservableOnSubscribe<BLModuleControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLModuleControlResult> emitter) throws Exception {

                switch (sourceType) {
                    case 24:
                    case 25: {

                        //组合学习界面所需要的功能按钮
                        BLFamilyModuleInfo blFamilyModuleInfo = FamilyManager.getInstance().cloneCurrentModuleInfo();
                        String jsonString = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent();
                        List<ModuleContentDataModel> moudleBtns = new ArrayList<>();
                        if(!TextUtils.isEmpty(jsonString)){
                            Gson gson = new Gson();
                            moudleBtns = gson.fromJson(jsonString, new TypeToken<List<ModuleContentDataModel>>(){}.getType());
                        }

                        for(ModuleContentDataModel storedButton : moudleBtns){
                            if(TextUtils.equals(storedButton.getName(),button.getModuleContentDataModel().getName())){
                                emitter.onError(new Exception("该按键已存在"));
                                return;
                            }
                        }

                        moudleBtns.add(button.getModuleContentDataModel());

                        blFamilyModuleInfo.getModuleDevs().get(0).setContent(String.valueOf(JSON.toJSON(moudleBtns)));

                        BLModuleControlResult blModuleControlResult = FamilyManager.getInstance().modifyModuleInfo(blFamilyModuleInfo);
                        if (!blModuleControlResult.succeed()) {
                            emitter.onError(new Exception("修改模块错误"));
                            return;
                        }
                        emitter.onNext(blModuleControlResult);
                        emitter.onComplete();
                        break;
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }



    /**
     * Fetches the brands for bandType into readyList, which is cleared before the request and so
     * stays empty on failure. Each id is the brandid number as text, so a missing brandid gives
     * "0". A missing initials value becomes the text "null", because String.valueOf receives a
     * null object.
     */
    public Observable<List<BLIRCodeArea>> queryIRCodeBrand() {
        return Observable.create(new ObservableOnSubscribe<List<BLIRCodeArea>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BLIRCodeArea>> emitter) throws Exception {
                readyList.clear();
                BLResponseResult blBaseBodyResult = BLIRCode.requestIRCodeDeviceBrands(bandType);
                Log.d("blBaseBodyResult", blBaseBodyResult.getMsg());
                if (!blBaseBodyResult.succeed()) {
                    emitter.onError(new Exception("获取品牌信息错误"));
                    return;
                }
                try {
                    JSONObject JbaseMsg = new JSONObject(blBaseBodyResult.getResponseBody());
                    JSONArray jBrands = JbaseMsg.getJSONArray("brand");
                    int brandCount = jBrands.length();
                    for (int i = 0; i < brandCount; i++) {
                        JSONObject jBrand = jBrands.optJSONObject(i);
                        BLIRCodeArea area = new BLIRCodeArea();
                        area.setAreaName(jBrand.optString("brand",null));
                        area.setAreaId(String.valueOf(jBrand.optInt("brandid")));
                        area.setInitials(String.valueOf(jBrand.optString("initials",null)));
                        readyList.add(area);
                    }
                    emitter.onNext(readyList);
                    emitter.onComplete();
                } catch ( Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<BLIrdaConProduct> getSupportInfo() {
        return null;
    }

    //把JSON数组中的字节转成十六进制红外码
    private String jsonArrayToCode(JSONArray codeJA) {
        // Each element is narrowed to a byte, so values above 127 wrap: 200 is stored as -56,
        // which has the same bits as 0xC8. If an element is not an int, the loop stops, the
        // remaining bytes stay 0 and the full-length array is still converted.
        byte[] codes = new byte[codeJA.length()];
        try {
            for (int i = 0; i < codeJA.length(); i++) {
                codes[i] = (byte) codeJA.getInt(i);
            }
        } catch (JSONException e) {
            BLCommonTools.handleError(e);
        }
        return BLCommonTools.bytes2HexString(codes);
    }


    public LocalDeviceModel getmOperationDevice() {
        return mOperationDevice;
    }

    public void setmOperationDevice(LocalDeviceModel mOperationDevice) {
        this.mOperationDevice = mOperationDevice;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Maps source types 10, 24, 25 and 27 to band types 3, 1, 2 and 6 for the brand and script
     * queries. Any other value keeps the previous bandType.
     */
    public void setSourceType(int sourceType) {
        switch (sourceType) {
            case 10: {
                bandType = 3;
                break;
            }
            case 24: {
                bandType = 1;
                break;
            }
            case 25: {
                bandType = 2;
                break;
            }
            case 27: {
                bandType = 6;
                break;
            }
        }
        this.sourceType = sourceType;
    }

    public boolean getLightOpenStatus() {
        return false;
    }

    public String[] getLightMenuItems() {
        return getApplication().getResources().getStringArray(com.lordato.jhome.R.array.light_top_right_Menu);
    }

    public int[] getLightMenuItemsRes() {
        return getApplication().getResources().getIntArray(com.lordato.jhome.R.array.light_top_right_menu_res);
    }

    /**
     * Pairs each menu label with the icon at the same index, and each id is that index as text.
     * Example: three labels and two icons give ids 0, 1 and 2, and the third entry has no icon.
     */
    public List<TRMenuItem> getListTopRightBtns() {
        List<TRMenuItem> tempMenuList = new ArrayList<>();
        String[] menuItems = getLightMenuItems();
        int[] menuItemsRes = getLightMenuItemsRes();
        for (int i = 0; i < menuItems.length; i++) {
            TRMenuItem trMenuItem = new TRMenuItem();
            trMenuItem.setId(String.valueOf(i));
            trMenuItem.setText(menuItems[i]);
            if (menuItemsRes.length > 0) {
                if (i < menuItemsRes.length) {
                    trMenuItem.setIcon(menuItemsRes[i]);
                }
            }
            tempMenuList.add(trMenuItem);
        }
        return tempMenuList;
    }

    public Boolean getmIsLeaf() {
        return mIsLeaf;
    }

    public void setmIsLeaf(Boolean mIsLeaf) {
        this.mIsLeaf = mIsLeaf;
    }

    public String getmProviderId() {
        return mProviderId;
    }

    public void setmProviderId(String mProviderId) {
        this.mProviderId = mProviderId;
    }

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public String getmScriptRandkey() {
        return mScriptRandkey;
    }

    public void setmScriptRandkey(String mScriptRandkey) {
        this.mScriptRandkey = mScriptRandkey;
    }

    public String getmScriptName() {
        return mScriptName;
    }

    public void setmScriptName(String mScriptName) {
        this.mScriptName = mScriptName;
    }

    public String getmSubAreaId() {
        return mSubAreaId;
    }

    public void setmSubAreaId(String mSubAreaId) {
        this.mSubAreaId = mSubAreaId;
    }

    public List<BLIRCodeArea> getProvinceList() {
        return provinceList;
    }

    public List<BLIRCodeArea> getCityList() {
        return cityList;
    }

    public List<BLIRCodeArea> getSupplierList() {
        return supplierList;
    }

    public int getChoseLevel() {
        return choseLevel;
    }

    public void setChoseLevel(int choseLevel) {
        this.choseLevel = choseLevel;
    }

    public List<BLIRCodeArea> getReadyList() {
        return readyList;
    }

    public void setReadyList(List<BLIRCodeArea> readyList) {
        // Replaces the instance, so a list returned earlier by getReadyList no longer follows
        // later queries.
        this.readyList = readyList;
    }

    public int getCurrentSubjectIndex() {
        return currentSubjectIndex;
    }

    public void setCurrentSubjectIndex(int currentSubjectIndex) {
        this.currentSubjectIndex = currentSubjectIndex;
    }

    public String getmBrandID() {
        return mBrandID;
    }

    public void setmBrandID(String mBrandID) {
        this.mBrandID = mBrandID;
    }

    public BLIrdaConProduct getBlIrdaConProduct() {
        return blIrdaConProduct;
    }

    public void setBlIrdaConProduct(BLIrdaConProduct blIrdaConProduct) {
        this.blIrdaConProduct = blIrdaConProduct;
    }

    public boolean isOnlyNeedControlData() {
        return isOnlyNeedControlData;
    }

    public void setOnlyNeedControlData(boolean onlyNeedControlData) {
        isOnlyNeedControlData = onlyNeedControlData;
    }

    public List<DeviceControlDetailModel> getmDevicesButtonsData() {
        return mDevicesButtonsData;
    }

    public void setmDevicesButtonsData(List<DeviceControlDetailModel> mDevicesButtonsData) {
        // Copies into the existing list, so references handed out earlier by the getter see the
        // new contents.
        this.mDevicesButtonsData.clear();
        this.mDevicesButtonsData.addAll(mDevicesButtonsData);
    }

    public List<DeviceControlDetailModel> getmCustomBtns() {
        return mCustomBtns  ;
    }

    public void setmCustomBtns(List<DeviceControlDetailModel> mCustomBtns) {
        this.mCustomBtns.clear();
        this.mCustomBtns.addAll(mCustomBtns);
    }

    public List<DeviceControlDetailModel> getmChannelBtns() {
        return mChannelBtns;
    }

    public void setmChannelBtns(List<DeviceControlDetailModel> mChannelBtns) {
        this.mChannelBtns.clear();
        this.mChannelBtns.addAll(mChannelBtns);
    }

    public Map<String, BtnCotrolModel> getMapBtnRes() {
        return mapBtnRes;
    }

    public BtnCotrolModel getBtnCotrolModel(String key){
        // Returns null for a key that was never put.
        return mapBtnRes.get(key);
    }

    public void setMapBtnRes(Map<String, BtnCotrolModel> mapBtnRes) {
        this.mapBtnRes = mapBtnRes;
    }

    public void putMapBtnRes(String key,BtnCotrolModel value){
        this.mapBtnRes.put(key,value);
    }
    //返回一个空的device

    public DeviceControlDetailModel getNewDeviceControlDetailModel(){
        // The blank button carries a content model with an empty, non-null code list. getIrCode
        // cannot be used on it until a code has been added.
        DeviceControlDetailModel deviceControlDetailModel = new DeviceControlDetailModel();
        ModuleContentDataModel moduleContentDataModel = new ModuleContentDataModel();
        List<ModuleContentDataModel.CodeListBean> codeList = new ArrayList<>();
        moduleContentDataModel.setCodeList(codeList);
        deviceControlDetailModel.setModuleContentDataModel(moduleContentDataModel);
        return deviceControlDetailModel;

    }

    /**
     * Builds the device extend JSON that saveDataToPhp sends. The device's existing eq_extend is
     * parsed into a map, or an empty map when it is empty or unreadable, and every old key is
     * kept. LearningType and Scriptfunction are then set, the latter to the module's current
     * stored button list. Example: an old value {"a":1} comes out as {"a":1.0, ...}, because Gson
     * reads untyped numbers as doubles.
     */
    public String getUpdateExtendString(int learningType){
        //获取原有的数据
        Map<String, Object> mapTypes = null;
        try {
            Gson gson = new Gson();
            // The fastjson result is overwritten by the Gson parse on the next line. If the Gson
            // parse throws, the fastjson map is kept; if fastjson throws, the map stays null and
            // becomes an empty map below.
            mapTypes = JSON.parseObject(getmOperationDevice().getEq_extend());
            mapTypes = gson.fromJson(getmOperationDevice().getEq_extend() , new TypeToken<Map<String, Object>>(){}.getType());
        } catch (Exception e) {
        }

        if (mapTypes == null) {
            mapTypes = new HashMap<>();
        }


        // Parses the current module's first device content with Gson; empty or null content leaves
        // the button list empty.
        String jsonString = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getContent();
        List<ModuleContentDataModel> moudleButtons = new ArrayList<>();
        if(!TextUtils.isEmpty(jsonString)){
            Gson gson = new Gson();
            moudleButtons = gson.fromJson(jsonString, new TypeToken<List<ModuleContentDataModel>>(){}.getType());
        }


        // The numeric learning type is turned into text by
        // DeviceStudyAndSaveActivity.ShowType.getLearningTypeString before it is stored.
        mapTypes.put("LearningType", DeviceStudyAndSaveActivity.ShowType.getLearningTypeString(learningType));
        mapTypes.put("Scriptfunction", moudleButtons);

        String extend = new Gson().toJson(mapTypes);
        LogUtil.d("extend = " + extend);
        return extend;
    }

    public Observable<AddOrUpdateDeviceSubject> saveDataToPhp(String extend){
        // An empty or null extend throws on the calling thread instead of producing an error
        // Observable. Otherwise the operating device's fields and the new extend go to
        // HttpMethods, and the two null arguments are passed as they are.
        if(!TextUtils.isEmpty(extend)){
            return HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(
                    getmOperationDevice().getEq_sign(),
                    getmOperationDevice().getEq_serial(),
                    null,
                    extend,
                    getmOperationDevice().getEq_pwd(),
                    null,
                    getmOperationDevice().getEq_name(),
                    getmOperationDevice().getEq_real_name(),
                    getmOperationDevice().getHost_id(),
                    getmOperationDevice().getRoom_id(),
                    getmOperationDevice().getEq_id());
        }else{
            throw new RuntimeException("extend 不正确");
        }
    }

    /**
     * Rebuilds the list from stored content alone. Every stored entry becomes a new button, and
     * empty content emits an empty list.
     */
    public Observable<List<DeviceControlDetailModel>> RefreshFromDataSource(){
        return getControlButtons(null);
    }


    /**
     * Reads codeUrl from the extend map that modifyModuleInfo writes for module type 10, and
     * returns an empty string when extend is empty. A non-empty extend must contain codeUrl, since
     * toString is called on the value found.
     */
    public String getAcDownloadUrlWithJson(){
        String extend = FamilyManager.getInstance().getCurrentModuleInfo().getExtend();
        if(TextUtils.isEmpty( extend)){
            return "";
        }else{
            Gson gson = new Gson();
            Map<String,Object> map = gson.fromJson(extend, new TypeToken<Map<String, Object>>(){}.getType());
            return map.get("codeUrl").toString();

        }
    }

    /**
     * Despite returning nothing, this sets currentSavePath from the extend's savePath entry. An
     * empty extend leaves currentSavePath unchanged.
     */
    public void getSavePath(String extend){
        if(!TextUtils.isEmpty(extend)){
            Gson gson = new Gson();
            Map<String,Object> map = gson.fromJson(extend, new TypeToken<Map<String, Object>>(){}.getType());
            currentSavePath = map.get("savePath").toString();
        }
    }



    public Map<String, Integer> getAcControlData() {
        return acControlData;
    }

    /**
     * Merges rather than replaces: keys in the argument overwrite existing ones and all other keys
     * keep their values. A null value throws when it is unboxed into putAcControlData's int
     * parameter.
     */
    public void setAcControlData(Map<String, Integer> acControlData) {
        for(String key : acControlData.keySet()){
            putAcControlData(key,acControlData.get(key));
        }
    }

    public void putAcControlData(String key,int value){
        this.acControlData.put(key,value);
    }

    /**
     * Restores the air-conditioner state that doAcControl saved under this module id. Missing or
     * unreadable JSON leaves the current values as they are, and a saved map only overwrites the
     * keys it contains.
     */
    public void initAcControlData(String moduleId){
        String jsonValue = UserInfoUtil.getLocalMoudleState(moduleId);
        if(TextUtils.isEmpty(jsonValue)){
            LogUtil.d(TAG,"未从sp中获取到有效json数据");
        }else{
            Map<String, Integer> tempMap = null;
            try {
                Gson gson = new Gson();
                tempMap = gson.fromJson(jsonValue, new TypeToken<Map<String, Integer>>(){}.getType());
                LogUtil.d(TAG , "转换json数据成功 " + jsonValue);
            } catch (Exception e) {
                LogUtil.d(TAG , "转换json数据不成功");
            }

            if(tempMap != null ){
                if(tempMap.size() > 0){
                    for(String key : tempMap.keySet()){
                        putAcControlData(key,tempMap.get(key));
                    }
                }
            }
        }
    }


    /**
     * Copies status, mode, wind direction, wind speed and temperature from acControlData into a
     * BLIrdaConState. It then asks BLIRCode for the code of the key stored under irda_key, using
     * the script at currentSavePath. The state is read at subscription time, so edits made before
     * subscribing are included.
     */
    public Observable<BLIrdaConDataResult> getAcControlIrCode(){
        return Observable.create(new ObservableOnSubscribe<BLIrdaConDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLIrdaConDataResult> emitter) throws Exception {
                BLIrdaConState params = new BLIrdaConState();
                params.status = getAcControlData().get("status");
                params.mode = getAcControlData().get("mode");
                params.wind_direct = getAcControlData().get("wind_direct");    //风向
                params.wind_speed = getAcControlData().get("wind_speed");
                params.temperature = getAcControlData().get("temperature"); //温度
                BLIrdaConDataResult result = BLIRCode.queryACIRCodeData(currentSavePath, getAcControlData().get("irda_key"), params);
                if(result.succeed()){
                    LogUtil.d(TAG , "获取到的红外码为 :" + result.getIrcode());
                    emitter.onNext(result);
                    emitter.onComplete();
                }else{
                    emitter.onError(new Exception(TAG + "获取红外码错误"));
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    public Observable<BLStdControlResult> doAcControl(String did,String moduleId){
        // Generates the IR code and sends it as the irda parameter to device did. After a
        // successful send, the whole acControlData is saved as JSON under moduleId. A failed send
        // is still emitted but nothing is saved, and an error while generating the code skips the
        // send entirely.
        return getAcControlIrCode().concatMap(new Function<BLIrdaConDataResult, ObservableSource<BLStdControlResult>>() {
            @Override
            public ObservableSource<BLStdControlResult> apply(BLIrdaConDataResult blIrdaConDataResult) throws Exception {
                return FamilyManager.getInstance().dnaControlSet(new ArrayList<String>() {{add("irda"); }},
                        new ArrayList<Object>() {{ add(blIrdaConDataResult.getIrcode()); }},
                        did);
            }
        }).doOnNext(new Consumer<BLStdControlResult>() {
            @Override
            public void accept(BLStdControlResult blStdControlResult) throws Exception {
                if(blStdControlResult.succeed()){
                    String jsonValue = JSON.toJSONString(getAcControlData());
                    if(!TextUtils.isEmpty(jsonValue)){
                        UserInfoUtil.setLocalMoudleState( moduleId, jsonValue);
                        LogUtil.d(TAG , "操作成功 , 已保存到sp中 " + jsonValue);
                    }
                }
            }
        });
    }

    public boolean checkAcStatus(){
        // True when status is 0, which is its starting value in acControlData.
        return  (getAcControlData().get("status") == 0);
    }


    /**
     * Returns the temperature one step up, clamped to the script's maximum, without storing it.
     * Example: with a maximum of 30, 26 gives 27 and 30 stays 30. blIrdaConProduct must already be
     * set.
     */
    public int getAcTemperatureForMax(){
        int newTemperature = getAcControlData().get("temperature") + 1;
        if(newTemperature > blIrdaConProduct.max_temperature){
            newTemperature = blIrdaConProduct.max_temperature;
        }
        return  newTemperature;
    }

    /**
     * Returns the temperature one step down, clamped to the script's minimum, without storing it.
     * Example: with a minimum of 16, 26 gives 25 and 16 stays 16. blIrdaConProduct must already be
     * set.
     */
    public int getAcTemperatureForMin(){
        int newTemperature = getAcControlData().get("temperature") - 1;
        if(newTemperature < blIrdaConProduct.min_temperature){
            newTemperature = blIrdaConProduct.min_temperature;
        }
        return  newTemperature ;
    }
}
