/*
 * Sends a camera's verification code to the backend through one lazily created shared instance,
 * handling the reply on the Android main thread and only logging success or failure.
 */
package com.lordato.jhome.ui.activity.wisdomeye.scan.devicelist;

import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class CameraDataSavePhpUtil {
    /**
     * This is volatile so that the double-checked lock in getInstance hands other threads a fully
     * built object.
     */
    private static volatile CameraDataSavePhpUtil instance;

    private CameraDataSavePhpUtil() {
    }

    public static CameraDataSavePhpUtil getInstance() {
        if (instance == null) {
            synchronized (CameraDataSavePhpUtil.class) {
                if (instance == null) {
                    instance = new CameraDataSavePhpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared reference so the next getInstance call builds a new object, while copies
     * already handed out stay usable.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * The subscription is not kept or returned, so callers get no result and cannot cancel the
     * request; the third argument is always the fixed string "1".
     */
    public void saveCameraVerificCode(String cid, String verificCode){
        HttpMethods.getInstance().saveCameraVerificCode(cid,verificCode,"1").observeOn(AndroidSchedulers
                .mainThread())
                .subscribe(new DisposableObserver<List<Object>>() {
                    @Override
                    public void onNext(List<Object> objects) {
                        LogUtil.d("CameraDataSavePhpUtil", "验证码保存成功！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("CameraDataSavePhpUtil", "验证码保存失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
