/*
 * Writes go through setControl, which sends one curtain_ctrl value to the first device of the
 * current family module. Reads come from getControl, which polls both parameters every three
 * seconds until its observer is disposed. Both methods register the caller's observer in one
 * CompositeDisposable, and onCleared clears it, so polling ends with the ViewModel. The
 * getCurtain...State methods map a curtain type to a drawable: type 0 has its own image set, types
 * 1 and 2 share one, type 3 has another, and any other type yields 0.
 */
package com.lordato.jhome.ui.fragment.control.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.lordato.jhome.R;
import com.lordato.jhome.intferfacer.family.FamilyManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Drives a curtain motor through the "curtain_ctrl" parameter of the first device in the current
 * family module, reads its "curtain_position" with it, and maps a curtain type and opening step to
 * a drawable.
 */
public class WifiCurtainMotorViewModel extends AndroidViewModel {

    /**
     * params always holds "curtain_ctrl" and then "curtain_position", so every reply carries both;
     * vals is refilled per call so each set sends one value, for curtain_ctrl only.
     */
    private ArrayList<String> params = new ArrayList<String>();
    private ArrayList<Integer> vals = new ArrayList<Integer>();

    /**
     * Holds every observer handed to setControl and getControl so that onCleared can dispose them
     * together.
     */
    private CompositeDisposable disposables;

    public WifiCurtainMotorViewModel(@NonNull Application application) {
        super(application);
        params.add("curtain_ctrl");
        params.add("curtain_position");
        disposables = new CompositeDisposable();
    }

    /**
     * Returns a new bitmap of the same size and config, flipped left to right; the source is left
     * untouched.
     */
    public Bitmap mirrorReversal(Bitmap mBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        // Scaling by -1 alone moves pixels to negative x, off the canvas. Shifting by the width
        // brings them back: in a 100-pixel-wide bitmap, x=10 goes to -10 and then to 90.
        matrix.postTranslate(bitmap.getWidth(), 0);
        canvas.drawBitmap(mBitmap, matrix, paint);
        return bitmap;
    }

    /**
     * 设置控制数据
     *
     * @param controlNumber 要设置的值
     * @param resultInfo    回调函数
     */
    public void setControl(int controlNumber, DisposableObserver resultInfo) {
        // Clearing first keeps vals at the one value for curtain_ctrl; otherwise a second call would
        // send a value for curtain_position too.
        vals.clear();
        vals.add(controlNumber);
        // The device id is taken from index 0 of the current module's device list, so an empty
        // list throws before any request is made. The reply is delivered on the main thread.
        FamilyManager.getInstance().dnaControlSet(params, vals,
                FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultInfo);
        // The observer is added after subscribing; disposing it in onCleared cancels a reply that
        // has not arrived yet.
        disposables.add(resultInfo);
    }

    /**
     * 获取控制数据
     */
    public void getControl(DisposableObserver resultInfo) {
        // interval fires its first tick after three seconds, not at once. concatMap starts the
        // next get only after the previous one completes, so slow replies queue instead of
        // overlapping. No device id is passed here, unlike setControl.
        Observable.interval(3, TimeUnit.SECONDS).concatMap(new Function<Long, ObservableSource<BLStdControlResult>>() {
            @Override
            public ObservableSource<BLStdControlResult> apply(Long aLong) throws Exception {
                return FamilyManager.getInstance().dnaControlGet(params);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(resultInfo);
        disposables.add(resultInfo);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear() disposes every registered observer, which is what stops the interval polling
        // started in getControl.
        disposables.clear();
    }

    /**
     * Types 0, 1 and 2 all share the z100 image here; only type 3 differs.
     */
    public int getCurtainAllState(int type) {
        // 0 is returned for an unknown type. Android never issues 0 as a resource id, so callers
        // can treat it as "no image".
        int resId = 0;
        switch (type) {
            case 0:
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_z100;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx100;
                break;
        }
        return resId;
    }

    /**
     * Each percent method follows this pattern, and the number in the drawable name is 100 minus
     * the percent in the method name. For example, Ten gives ...90, Forty gives ...60, and Hundred
     * gives ...0.
     */
    public int getCurtainTenPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy90;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk90;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx90;
                break;
        }
        return resId;
    }

    public int getCurtainTwentyPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy80;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk80;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx80;
                break;
        }
        return resId;
    }

    public int getCurtainThirtyPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy70;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk70;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx70;
                break;
        }
        return resId;
    }

    public int getCurtainFortyPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy60;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk60;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx60;
                break;
        }
        return resId;
    }

    public int getCurtainFiftyPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy50;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk50;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx50;
                break;
        }
        return resId;
    }

    public int getCurtainSixtyPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy40;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk40;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx40;
                break;
        }
        return resId;
    }

    public int getCurtainSeventyPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy30;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk30;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx30;
                break;
        }
        return resId;
    }

    public int getCurtainEightyPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy20;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk20;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx20;
                break;
        }
        return resId;
    }

    public int getCurtainNinetyPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy10;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk10;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx10;
                break;
        }
        return resId;
    }

    public int getCurtainHundredPercentState(int type) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.drawable.img_chuangl_zy0;
                break;
            case 1:
            case 2:
                resId = R.drawable.img_chuangl_dk0;
                break;
            case 3:
                resId = R.drawable.img_chuangl_sx0;
                break;
        }
        return resId;
    }

}
