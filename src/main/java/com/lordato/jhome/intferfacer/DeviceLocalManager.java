/*
 * Lazily created singleton that runs a BroadLink LAN probe and pushes newly found devices into a
 * caller's RxJava observer. startProbe subscribes the observer through setDeviceChangeDisposable,
 * which captures the emitter on an io thread, and then registers the scan and state listeners.
 * Scan callbacks forward new devices through that shared emitter, and the observer receives them
 * on the Android main thread. stopProbe sets the stop flag, stops the SDK probe and completes the
 * stream.
 */
package com.lordato.jhome.intferfacer;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceStateChangedListener;

import com.lordato.jhome.api.model.device.LocalBLDNADevice;
import com.lordato.jhome.ui.adapter.smart.BaseHostTag;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public final class DeviceLocalManager {
    private final String TAG = "DeviceLocalManager";
    private static DeviceLocalManager deviceLocalManager;
    /**
     * startProbe resets this to false and stopProbe sets it; the scan listener reads it to drop
     * callbacks that arrive after a stop.
     */
    private boolean isNeedStop = false;

    private DisposableObserver<BaseHostTag> deviceChangeDisposable;

    private DeviceLocalManager() {
    }

    public static DeviceLocalManager getIns() {
        if (deviceLocalManager == null) {
            deviceLocalManager = new DeviceLocalManager();
        }
        return deviceLocalManager;
    }

    /**
     * Stays null until the Observable's subscribe callback runs on an io thread, so device updates
     * that reach the listener before then are dropped by the null check.
     */
    private ObservableEmitter<BaseHostTag> localEmitter = null;

    public void startProbe(DisposableObserver<BaseHostTag> deviceChangeDisposable) {
        setDeviceChangeDisposable(deviceChangeDisposable);
        isNeedStop = false;
        LogUtil.i(TAG, "\u5df2\u5f00\u542f\u626b\u63cf\u5c40\u57df\u7f51\u4e2d\u7684\u8bbe\u5907");
        BLLet.Controller.startProbe(3000);
        BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
            @Override
            public void onDeviceUpdate(BLDNADevice blDNADevice, boolean isNewDevice) {
                // Checked first, so SDK callbacks that arrive after stopProbe only log and emit
                // nothing.
                if (isNeedStop) {
                    LogUtil.d(TAG, "\u5df2\u5173\u95ed\u626b\u63cf\u5c40\u57df\u7f51\u4e2d\u7684\u8bbe\u5907");
                    return;
                }
                // Only first sightings are emitted, each wrapped as a LocalBLDNADevice; updates
                // with isNewDevice false are ignored.
                if (isNewDevice) {
                    if (localEmitter != null) {
                        localEmitter.onNext(new LocalBLDNADevice(blDNADevice));
                    }
                }
            }
        });
        BLLet.Controller.setOnDeviceStateChangedListener(new BLDeviceStateChangedListener() {
            @Override
            public void onChanged(String did, int state) {
                String stateString = "";
                // State codes 0 and 3 log the same text, and any code outside 0 to 3 logs an empty
                // state string; this listener only logs and never emits.
                switch (state) {
                    case 1:
                        stateString = "\u672c\u5730\u5728\u7ebf";
                        break;
                    case 0:
                        stateString = "\u79bb\u7ebf";
                        break;
                    case 2:
                        stateString = "\u8fdc\u7a0b\u5728\u7ebf";
                        break;
                    case 3:
                        stateString = "\u79bb\u7ebf";
                        break;
                }
                LogUtil.d(TAG, "\u8bbe\u5907" + did + "\u72b6\u6001\u4e3a : " + stateString);
            }
        });
    }

    public void stopProbe() {
        isNeedStop = true;
        BLLet.Controller.stopProbe();
        // Completion reaches the observer on the main thread and ends its stream.
        if (localEmitter != null) {
            localEmitter.onComplete();
        }
        // Only the reference is cleared, so getDeviceChangeDisposable returns null until the next
        // startProbe.
        deviceChangeDisposable = null;
    }

    public Disposable getDeviceChangeDisposable() {
        return deviceChangeDisposable;
    }

    public void setDeviceChangeDisposable(DisposableObserver<BaseHostTag> deviceChangeDisposable) {
        this.deviceChangeDisposable = deviceChangeDisposable;
        // Each call builds a fresh Observable whose only job is to hand its emitter to
        // localEmitter; subscribing the observer here triggers that, with subscription on io and
        // delivery switched to the main thread.
        Observable.create(new ObservableOnSubscribe<BaseHostTag>() {
            @Override
            public void subscribe(ObservableEmitter<BaseHostTag> emitter) throws Exception {
                localEmitter = emitter;
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceChangeDisposable);
    }
}
