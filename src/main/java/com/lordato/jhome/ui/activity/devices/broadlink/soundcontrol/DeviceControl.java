/*
 * Carries out a voice command (action, room name, device name) on BroadLink modules or on local
 * devices, and reports the outcome as text through VoiceActivity. controldevice looks up the room
 * list, the local device models and the BroadLink module list from the family managers. It then
 * dispatches each match by module type: control sends a learned IR button code, controlCurtain
 * sends a standard "curtain_ctrl" set, and controlAc drives the activity's AC view model. In a
 * named room with no matching module, it falls back to the local device models, using HttpMethods
 * setIntelligent or getIntelligentInfo. The flags and counter live on one shared instance and are
 * reset at the start of the matching paths.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.ModuleContentDataModel;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.api.model.dinuan.IntelligentInfoModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance whose fields carry the state of the command currently being processed, so
 * a new command overwrites the flags of the previous one.
 */
public class DeviceControl {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DeviceControl deviceControl;
    private String TAG = "DeviceControl";
    /**
     * Set once a matching module or local device has been dispatched in the named-room branch; the
     * not-found message depends on it.
     */
    private boolean hasDevice = false;
    /**
     * Fixed result texts handed to showResult: sent successfully, sending failed, and sending
     * finished for group commands.
     */
    private String success = "指令发送成功。";
    private String fail = "指令发送失败！";
    private String complete = "指令发送完成。";
    /**
     * Counts the devices whose send has been started in the "all rooms" branch; the polling timer
     * compares it with the number of matched modules.
     */
    private int deviceNum = 0;
    private boolean hasSend = false;

    /**
     * The first call sleeps one second on the calling thread before creating the instance, and
     * later calls return the same object at once. An interrupt during the sleep only prints the
     * stack trace, and creation still goes ahead.
     */
    public static DeviceControl getInstance() {
        if (deviceControl == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            deviceControl = new DeviceControl();
        }
        return deviceControl;
    }

    private DeviceControl() {
    }

    /**
     * The command array must hold at least three entries: index 0 is the action, 1 the room name,
     * and 2 the device name. The method returns after scheduling work, and results arrive later
     * through showResult.
     */
    public void controldevice(String[] command, Activity activity) {
        // Cleared here so that a device found by the previous command does not hide a miss in this
        // one.
        hasDevice = false;
        hasSend = false;
        String action = command[0];
        String roomName = command[1];
        String deviceName = command[2];
        // Filled from the matched room's extend JSON and compared with each module's room id.
        String blRoomId = null;

        List<LocalRoomInfo> roomInfo = LocalFamilyManager.getInstance().getRoomInfoList();
        Map<String, List<LocalDeviceModel>> deviceModels = LocalFamilyManager.getInstance().getAllLocalDeviceModels();
        List<BLFamilyModuleInfo> blFamilyModuleInfos = FamilyManager.getInstance().getBLModuleInfos();

        // "全部" and "所有" both mean "all", so the room is ignored and modules are matched by name in
        // every room.
        if ("全部".equals(roomName) || "所有".equals(roomName)) {
            List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDeviceInfos = new ArrayList<>();
            List<BLFamilyModuleInfo> blFamilyModuleInfoList = new ArrayList<>();
            BLFamilyModuleInfo info = null;
            // Each module whose name equals the device name is kept together with its first module
            // device. info ends as the last match, and its type alone decides which branch handles
            // the whole group.
            for (BLFamilyModuleInfo blFamilyModuleInfo : blFamilyModuleInfos) {
                if (deviceName.equals(blFamilyModuleInfo.getName())) {
                    info = blFamilyModuleInfo;
                    blFamilyModuleInfoList.add(blFamilyModuleInfo);
                    moduleDeviceInfos.add(blFamilyModuleInfo.getModuleDevs().get(0));
                }
            }
            // Example: two modules named "电视" of type 24 lead to two control calls and deviceNum
            // 2, then one "finished" message from the timer.
            if (moduleDeviceInfos.size() > 0) {
                if (info.getModuleType() == 27 || info.getModuleType() == 24 || info.getModuleType() == 25) {
                    deviceNum = 0;
                    for (BLFamilyModuleInfo blFamilyModuleInfo : blFamilyModuleInfoList) {
                        // Passing true for multiple stops control from showing a per-device
                        // success or failure. A thrown error still shows the failure text through
                        // doOnError.
                        control(blFamilyModuleInfo.getModuleDevs().get(0), action, blFamilyModuleInfo.getModuleDevs().get(0).getDid(), blFamilyModuleInfo.getModuleType(), true);
                        deviceNum++;
                    }
                    // Polls every 500 ms after an initial 500 ms delay. control only subscribes on
                    // an io thread and returns, so deviceNum already equals the list size by the
                    // first tick. "Finished" therefore means the sends were started, not that the
                    // devices answered.
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (deviceNum == blFamilyModuleInfoList.size()) {
                                showResult(complete);
                                timer.cancel();
                            }
                        }
                    };
                    timer.schedule(timerTask, 500, 500);
                }
                // Type 3 modules go through controlCurtain, one call per collected device, with
                // the same polling timer.
                if (info.getModuleType() == 3) {
                    deviceNum = 0;
                    for (BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo : moduleDeviceInfos) {
                        controlCurtain(action, moduleDeviceInfo.getDid());
                        deviceNum++;
                    }
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (deviceNum == moduleDeviceInfos.size()) {
                                showResult(complete);
                                timer.cancel();
                            }
                        }
                    };
                    timer.schedule(timerTask, 500, 500);
                }
            } else {
                // No module with this name exists in any room.
                showResult(fail);
            }
        } else {
            // Named-room branch: localRoomid keys the local device map, and blRoomId is matched
            // against BroadLink modules.
            String localRoomid = null;
            for (LocalRoomInfo localRoomInfo : roomInfo) {
                if (roomName.equals(localRoomInfo.getRoom_name())) {
                    localRoomid = localRoomInfo.getRoom_id();
                    String extend = localRoomInfo.getExtend();
                    // extend must be JSON holding "blroomid". If it fails to parse, blRoomId stays
                    // null, equals(null) is false for every module, and only the local fallback
                    // can find the device.
                    try {
                        JSONObject jsonObject = new JSONObject(extend);
                        blRoomId = jsonObject.getString("blroomid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the first room with this name is used.
                    break;
                }
            }

            // Takes the first module matching both room and name whose type is 27, 24, 25, 3 or
            // 10. A matching module of any other type is passed over, and the loop goes on.
            if (blFamilyModuleInfos != null) {
                for (BLFamilyModuleInfo blFamilyModuleInfo : blFamilyModuleInfos) {
                    if (blFamilyModuleInfo.getRoomId().equals(blRoomId) && deviceName.equals(blFamilyModuleInfo.getName())) {
                        BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = blFamilyModuleInfo.getModuleDevs().get(0);
                        String did = moduleDeviceInfo.getDid();

                        if (blFamilyModuleInfo.getModuleType() == 27 || blFamilyModuleInfo.getModuleType() == 24 || blFamilyModuleInfo.getModuleType() == 25) {
                            // A false multiple flag lets control show its own success or failure
                            // message for this single device.
                            control(moduleDeviceInfo, action, did, blFamilyModuleInfo.getModuleType(), false);
                            hasDevice = true;
                            hasSend = true;
                            break;
                        }
                        if (blFamilyModuleInfo.getModuleType() == 3) {
                            controlCurtain(action, did);
                            hasDevice = true;
                            hasSend = true;
                            break;
                        }
                        if (blFamilyModuleInfo.getModuleType() == 10) {
                            // Type 10 modules go through controlAc, which casts the activity to
                            // VoiceActivity to scope the view model.
                            controlAc(action, did, blFamilyModuleInfo, activity);

                            hasDevice = true;
                            hasSend = true;
                            break;
                        }
                    }
                }
            }

            if (!hasDevice) {
                // Reached only when no BroadLink module was dispatched. If the room name matched
                // nothing, localRoomid is null and the lookup uses a null key.
                List<LocalDeviceModel> localDeviceModelList = deviceModels.get(localRoomid);
                if (localDeviceModelList != null) {
                    for (LocalDeviceModel localDeviceModel : localDeviceModelList) {
                        if (localDeviceModel.getEq_name().equals(deviceName)) {
                            String eq_serial = localDeviceModel.getEq_serial();
                            String serialPwd = localDeviceModel.getEq_pwd();
                            String extend_act = "";
                            // The flag is "k_close", so its value is inverted: "开" sends "false"
                            // and "关" sends "true". "开" is tested first, so an action holding both
                            // counts as on.
                            if (action.contains("开") || action.contains("关")) {
                                String actKey = "k_close";
                                String actValue = null;
                                if (action.contains("开")) {
                                    actValue = "false";
                                } else if (action.contains("关")) {
                                    actValue = "true";
                                }
                                setIntelligent(activity, eq_serial, actKey, actValue, serialPwd, extend_act);
                            } else if (action.contains("调高") || action.contains("增大") || action.contains("升高") || action.contains("调低") || action.contains("减小") || action.contains("降低")) {
                                String actKey = "temp_set";
                                String actValue = null;
                                String control = "";
                                if (action.contains("调高") || action.contains("增大") || action.contains("升高")) {
                                    control = "up";
                                } else if (action.contains("调低") || action.contains("减小") || action.contains("降低")) {
                                    control = "down";
                                }
                                // actValue is still null here, and getIntelligentInfo sends the
                                // computed temperature in its place.
                                getIntelligentInfo(activity, eq_serial, actKey, actValue, serialPwd, extend_act, control);
                            }
                            // The device counts as handled even when the action matched neither
                            // word group, in which case no request is made and no message appears.
                            hasDevice = true;
                            hasSend = true;
                            break;
                        }
                    }
                }
            }

            if (!hasDevice) {
                // Message reads "could not find <device> in <room>".
                showResult("未找到" + roomName + "下的" + deviceName);
                return;
            }

            if (!hasSend) {
                showResult(fail);
                return;
            }
        }
    }

    /**
     * Maps "开" to value 1 and "关" to value 2 for the "curtain_ctrl" parameter and sends it with
     * BLLet.Controller.dnaControl on an io thread. An action with neither word adds no value.
     */
    private void controlCurtain(String action, String did) {
        List<String> params = new ArrayList<>();
        params.add("curtain_ctrl");
        List<Integer> vals = new ArrayList<>();
        if (action.contains("开")) {
            vals.add(1);
        } else if (action.contains("关")) {
            vals.add(2);
        }

        //注意：设置控制对象
        BLStdControlParam stdControlParam = new BLStdControlParam();
        stdControlParam.setAct("set");

        //注意：设置param
        for (String param : params) {
            stdControlParam.getParams().add(param);
        }

        //注意：下面是设置val的值。可以一次性设置多个控制项的值。
        for (Integer val : vals) {
            BLStdData.Value<Integer> value = new BLStdData.Value<>();
            value.setVal(val);
            ArrayList<BLStdData.Value> dnaVals = new ArrayList<>();
            dnaVals.add(value);
            stdControlParam.getVals().add(dnaVals);
        }

        // A non-zero status is only logged, and no success text is shown for curtains. Only a
        // thrown error reaches the user, as the failure text.
        Observable
                .create(new ObservableOnSubscribe<BLStdControlResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<BLStdControlResult> emitter) throws Exception {
                        //注意：BLLet.Controller.dnaControl是执行方法调用。
                        BLStdControlResult blStdControlResult = BLLet.Controller.dnaControl(did, null, stdControlParam);
                        emitter.onNext(blStdControlResult);
                    }
                })
                .doOnNext(new Consumer<BLStdControlResult>() {
                    @Override
                    public void accept(BLStdControlResult blStdControlResult) throws Exception {
                        //注意：blStdControlResult.getStatus() == 0，即代表执行成功。
                        if (blStdControlResult.getStatus() == 0) {
                            //示例：执行成功的处理方法。
                            Log.d(TAG, "控制成功");
                        } else {
                            //示例：执行失败的处理方法。
                            Log.d(TAG, "控制失败");
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        //结束，进行的方法。
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //注意：发生错误，进行的方法。
                        showResult(fail);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * For each module device, parses its button list, picks the first button whose name occurs in
     * the key text, and queues that button's first code under "irda". All codes then go to one
     * dnaControlSet call for the given did.
     */
    private void controlAll(List<BLFamilyModuleInfo.ModuleDeviceInfo> list, String action, String did, int type) {
        ArrayList<String> codeList = new ArrayList<>();
        ArrayList<String> paramList = new ArrayList<>();

        for (BLFamilyModuleInfo.ModuleDeviceInfo info : list) {
            String content = info.getContent();
            List<ModuleContentDataModel> moudleButtons = new ArrayList<>();

            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                // content is a JSON array of ModuleContentDataModel, and empty content leaves the
                // list empty, so no code is added for that device.
                moudleButtons = gson.fromJson(content, new TypeToken<List<ModuleContentDataModel>>() {
                }.getType());
            }

            ModuleContentDataModel finalModel = null;

            for (ModuleContentDataModel moduleContentDataModel : moudleButtons) {
                String keyText = null;
                if (type == 27) {
                    keyText = action;
                } else if (type == 24 || type == 25) {
                    if (action.contains("开") || action.contains("关")) {
                        keyText = "电源";
                    } else if (action.contains("调高") || action.contains("升高") || action.contains("增大")) {
                        keyText = "音量+";
                    } else if (action.contains("调低") || action.contains("降低") || action.contains("减小")) {
                        keyText = "音量-";
                    }
                }
                // Matching is containment of the button name in the key text. Example: type 27
                // with action "打开" matches a button named "开", and the first such button in list
                // order wins.
                if (keyText.contains(moduleContentDataModel.getName())) {
                    finalModel = moduleContentDataModel;
                    codeList.add(finalModel.getCodeList().get(0).getCode());
                    paramList.add("irda");
                    break;
                }
            }
        }

        // The result is observed on the main thread. Only a succeeded result shows the success
        // text, and a failed result without an exception shows nothing.
        FamilyManager.getInstance().dnaControlSet(paramList, codeList, did).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (blStdControlResult.succeed()) {
                    showResult(success);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                showResult(fail);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Picks one learned IR button for a single module device and sends its first code with the
     * "irda" parameter. Success or failure is reported only when multiple is false.
     */
    private void control(BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo, String action, String did, int type, boolean multiple) {
        String content = moduleDeviceInfo.getContent();
        List<ModuleContentDataModel> moudleButtons = new ArrayList<>();

        if (!TextUtils.isEmpty(content)) {
            Gson gson = new Gson();
            moudleButtons = gson.fromJson(content, new TypeToken<List<ModuleContentDataModel>>() {
            }.getType());
        }

        ModuleContentDataModel finalModel = null;

        // For type 27 the spoken action itself is the key text. Types 24 and 25 translate on/off
        // to the "电源" (power) button and raise/lower to "音量+" or "音量-". Example: type 25 with
        // "调低音量" gives "音量-".
        for (ModuleContentDataModel moduleContentDataModel : moudleButtons) {
            String keyText = null;
            if (type == 27) {
                keyText = action;
            } else if (type == 24 || type == 25) {
                if (action.contains("开") || action.contains("关")) {
                    keyText = "电源";
                } else if (action.contains("调高") || action.contains("升高") || action.contains("增大")) {
                    keyText = "音量+";
                } else if (action.contains("调低") || action.contains("降低") || action.contains("减小")) {
                    keyText = "音量-";
                }
            }
            // keyText stays null for types 24 and 25 when the action names none of the supported
            // words, and then no button is chosen.
            if (keyText != null && keyText.contains(moduleContentDataModel.getName())) {
                finalModel = moduleContentDataModel;
                break;
            }
        }

        // Copied into a variable that is never reassigned, so the anonymous subscriber can capture
        // it.
        ModuleContentDataModel finalModel1 = finalModel;
        Observable
                .create(new ObservableOnSubscribe<BLStdControlResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<BLStdControlResult> emitter) throws Exception {
                        // Runs on an io thread. If no button matched, finalModel1 is null, and the
                        // exception raised here goes to doOnError, which shows the failure text;
                        // an empty code list ends the same way.
                        BLStdControlResult blStdControlResult = FamilyManager.getInstance().dnaControlSetNotObservable("irda", finalModel1.getCodeList().get(0).getCode(), did);
                        emitter.onNext(blStdControlResult);
                    }
                })
                .doOnNext(new Consumer<BLStdControlResult>() {
                    @Override
                    public void accept(BLStdControlResult blStdControlResult) throws Exception {
                        // Status 0 is the success code returned by the control call.
                        if (blStdControlResult.getStatus() == 0) {
                            Log.d(TAG, "控制成功");
                            if (!multiple) {
                                showResult(success);
                            }
                        } else {
                            Log.d(TAG, "控制失败");
                            if (!multiple) {
                                showResult(fail);
                            }
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showResult(fail);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<BLStdControlResult>() {
                    @Override
                    public void accept(BLStdControlResult blStdControlResult) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Gets the AC view model scoped to VoiceActivity, loads the module's stored AC state,
     * overrides the fields the action names, and sends the result with doAcControl.
     */
    private void controlAc(String action, String did, BLFamilyModuleInfo blFamilyModuleInfo, Activity activity) {
        DeviceControlDetailViewModel detailViewModel = ViewModelProviders.of((VoiceActivity) activity).get(DeviceControlDetailViewModel.class);
        String extend = blFamilyModuleInfo.getExtend();
        // Loading runs before the put calls, so the overrides replace stored values instead of
        // being overwritten by them.
        detailViewModel.initAcControlData(blFamilyModuleInfo.getModuleId());
        detailViewModel.initAcData(extend);

        if (action.contains("开") || action.contains("关")) {
            // "开" sets the stored status to 0 (on, as the AC page reads it) and "关" to 1 (off),
            // with "开" checked first. Unlike the other paths, "增大" and "减小" are not handled here.
            detailViewModel.putAcControlData("status", action.contains("开") ? 0 : 1);
            detailViewModel.putAcControlData("irda_key", 0);
        } else if (action.contains("调高") || action.contains("升高")) {
            // Raising stores the value from getAcTemperatureForMax with irda_key 4, and lowering
            // stores the value from getAcTemperatureForMin with irda_key 5. An action matching no
            // branch still sends the loaded state unchanged.
            detailViewModel.putAcControlData("temperature", detailViewModel.getAcTemperatureForMax());
            detailViewModel.putAcControlData("irda_key", 4);
        } else if (action.contains("调低") || action.contains("降低")) {
            detailViewModel.putAcControlData("temperature", detailViewModel.getAcTemperatureForMin());
            detailViewModel.putAcControlData("irda_key", 5);
        }

        // Observed on the main thread. A result that does not succeed shows nothing, and only an
        // exception shows the failure text.
        detailViewModel.doAcControl(did, blFamilyModuleInfo.getModuleId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                if (blStdControlResult.succeed()) {
                    Log.d(TAG, "控制空调成功");
                    showResult(success);
                }
            }

            @Override
            public void onError(Throwable e) {
                showResult(fail);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Writes one key/value to the device through the HTTP API, with the device type taken from a
     * string resource. Success is shown on completion rather than in onNext, which ignores the
     * returned list.
     */
    private void setIntelligent(Activity activity, String serial, String actKey, String actValue, String serialPwd, String extend_act) {
        HttpMethods.getInstance().setIntelligent(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {
                showResult(success);
            }

            @Override
            public void onError(Throwable e) {
                showResult(fail);
            }

            @Override
            public void onNext(ArrayList<String> string) {
            }
        }, serial, activity.getString(R.string.dinuan_device_type), actKey, actValue, serialPwd, extend_act);
    }

    /**
     * Reads the device's current state, then calls setIntelligent with temp_set moved by one.
     * Example: a set point of 22 with "up" sends "23", and "down" sends "21". onComplete is empty
     * because the nested call reports the outcome.
     */
    private void getIntelligentInfo(Activity activity, String serial, String actKey, String actValue, String serialPwd, String extend_act, String control) {
        HttpMethods.getInstance().getIntelligentInfo(new DisposableObserver<IntelligentInfoModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                showResult(fail);
            }

            @Override
            public void onNext(IntelligentInfoModel infoModel) {
                int temp = infoModel.getTemp_set();
                if ("up".equals(control)) {
                    temp += 1;
                } else if ("down".equals(control)) {
                    temp -= 1;
                }
                setIntelligent(activity, serial, actKey, String.valueOf(temp), serialPwd, extend_act);
            }
        }, serial, activity.getString(R.string.dinuan_device_type));
    }

    /**
     * Reads the static VoiceActivity.instance on each call. When it is null the message is
     * dropped. The method is also reached from io and timer threads.
     */
    private void showResult(String msg) {
        VoiceActivity activity = VoiceActivity.instance;
        if (activity != null) {
            activity.showResult(msg);
        }
    }
}
