package com.lordato.jhome.intferfacer;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Hands the phone's Wi-Fi to a BroadLink device in configuration mode through the SDK. The SDK
 * call blocks, so it runs on the io scheduler; the listener hears configStart at once and then
 * configEnd or configFiled on the main thread. cancleConfig stops the SDK and drops the reply.
 */
public class DevConfigIModeImpl implements DevConfigModel {
    private Disposable mConfigDisposable;

    @Override
    public void startConfig(BLDeviceConfigParam blDeviceConfigParam, DevConfigListener configListener) {
        cancleConfig();
        configListener.configStart();
        mConfigDisposable = Observable.fromCallable(() -> BLLet.Controller.deviceConfig(blDeviceConfigParam))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BLBaseResult result) -> {
                    if (result.succeed()) {
                        configListener.configEnd();
                    } else {
                        configListener.configFiled(result.getMsg());
                    }
                }, throwable -> configListener.configFiled(throwable.getMessage()));
    }

    @Override
    public void cancleConfig() {
        if (mConfigDisposable != null && !mConfigDisposable.isDisposed()) {
            mConfigDisposable.dispose();
            BLLet.Controller.deviceConfigCancel();
        }
    }
}
