/*
 * Holds a LocalDeviceModel for one device and offers cold Observables that change the name or room
 * of the current BroadLink family module. Each one clones the current module info from
 * FamilyManager, changes one field and sends it with modifyModuleInfo. On success it saves the
 * local model through LocalFamilyManager and sends the whole device record to the backend with
 * addOrUpdateDeviceInfoTophp, whose result is only logged. setLocalDeviceModel has to be called
 * before either update, because both read the model. Both subscribe on the io thread and leave the
 * observing thread to the caller.
 */
package com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.result.BLModuleControlResult;

import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class DeviceDetailInfoViewModel extends AndroidViewModel {
    private static final String TAG = "DeviceDetailInfoViewModel";
    /**
     * Null until setLocalDeviceModel is called; both update methods dereference it.
     */
    private LocalDeviceModel localDeviceModel = null;

    public DeviceDetailInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public LocalDeviceModel getLocalDeviceModel() {
        return localDeviceModel;
    }

    public void setLocalDeviceModel(LocalDeviceModel localDeviceModel) {
        this.localDeviceModel = JhomeUtil.cloneTo(localDeviceModel);
    }

    /**
     * Nothing happens until subscription. On failure the error carries the SDK message and no
     * onNext is emitted, so the doOnNext saves are skipped.
     */
    public Observable<BLModuleControlResult> updateDeviceName(String name) {
        return Observable.create(new ObservableOnSubscribe<BLModuleControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLModuleControlResult> emitter) throws Exception {
                BLFamilyModuleInfo readyModule = FamilyManager.getInstance().cloneCurrentModuleInfo();
                readyModule.setName(name);
                BLModuleControlResult result = FamilyManager.getInstance().modifyModuleInfo(readyModule);
                if (result.succeed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    LogUtil.d("DeviceDetailInfoViewModelupdate module failed", result.getError() + result.getMsg());
                    emitter.onError(new Exception(result.getMsg()));
                }

            }
        }).doOnNext(new Consumer<BLModuleControlResult>() {
            @Override
            public void accept(BLModuleControlResult blModuleControlResult) throws Exception {
                LocalFamilyManager.getInstance().saveLocalModelByNewLocalDevice(getLocalDeviceModel());
                LogUtil.d(TAG, blModuleControlResult.getModuleId() + "保存到数据库中");
                // The backend call is asynchronous with its own observer. Its success or failure
                // is only logged and does not change what this Observable emits. The new name is
                // passed as an argument here because the model's eq_name is not set until the next
                // step.
                HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(new DisposableObserver<AddOrUpdateDeviceSubject>() {
                    @Override
                    public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                        LogUtil.d(TAG, "保存到后台成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "保存到后台异常");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }, getLocalDeviceModel().getEq_sign(), getLocalDeviceModel().getEq_serial(), null, getLocalDeviceModel().getEq_extend(), getLocalDeviceModel().getEq_pwd(), null, name, getLocalDeviceModel().getEq_real_name(), getLocalDeviceModel().getHost_id(), getLocalDeviceModel().getRoom_id(), getLocalDeviceModel().getEq_id());
                getLocalDeviceModel().setEq_name(name);
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Moves the module to the room in the BroadLink family; on success the device is recorded in
     * that room locally and on the backend, as updateDeviceName does with a name.
     */
    public Observable<BLModuleControlResult> updateDeviceRoom(final LocalRoomInfo room) {
        return Observable.create(new ObservableOnSubscribe<BLModuleControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLModuleControlResult> emitter) throws Exception {
                FamilyManager family = FamilyManager.getInstance();
                String blRoomId = family.getRoomIdByName(room.getRoom_name());
                // a room the BroadLink family lacks is made there first, as adding a device does
                if (TextUtils.isEmpty(blRoomId)) {
                    try {
                        // blockingFirst waits up to 10 seconds for the room to be created. Both a
                        // failure and a timeout reach this catch as a RuntimeException and end the
                        // Observable with that error.
                        family.createFamilyRoom(room.getRoom_name(), family.getCurrentFamilyId(), family.getCurrentFamilyVersion())
                                .timeout(10, TimeUnit.SECONDS).blockingFirst();
                    } catch (RuntimeException e) {
                        emitter.onError(e);
                        return;
                    }
                    // Family info is refreshed so that the new room's id can be looked up by name.
                    family.updateAllFamilyInfo();
                    blRoomId = family.getRoomIdByName(room.getRoom_name());
                }
                BLFamilyModuleInfo readyModule = family.cloneCurrentModuleInfo();
                readyModule.setRoomId(blRoomId);
                BLModuleControlResult result = FamilyManager.getInstance().modifyModuleInfo(readyModule);
                if (!result.succeed()) {
                    emitter.onError(new Exception(result.getMsg()));
                    return;
                }
                // The local room id is changed only after BroadLink accepted the move, so a failed
                // move leaves the model as it was; the local save and the backend call both see
                // the new room.
                getLocalDeviceModel().setRoom_id(room.getRoom_id());
                LocalFamilyManager.getInstance().saveLocalModelByNewLocalDevice(getLocalDeviceModel());
                HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(new DisposableObserver<AddOrUpdateDeviceSubject>() {
                    @Override
                    public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                        LogUtil.d(TAG, "保存到后台成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "保存到后台异常");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }, getLocalDeviceModel().getEq_sign(), getLocalDeviceModel().getEq_serial(), null, getLocalDeviceModel().getEq_extend(), getLocalDeviceModel().getEq_pwd(), null, getLocalDeviceModel().getEq_name(), getLocalDeviceModel().getEq_real_name(), getLocalDeviceModel().getHost_id(), room.getRoom_id(), getLocalDeviceModel().getEq_id());
                // The result is emitted as soon as the backend request is issued; its completion
                // is not awaited.
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

}
