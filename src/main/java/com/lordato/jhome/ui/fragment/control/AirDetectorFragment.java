/*
 * Shows the current readings of an air detector inside the device detail activity. The view is
 * built with a title taken from the device passed in the activity's intent. Once the activity is
 * created, a background job looks up the device in the local database, sends a refresh command to
 * it through BroadLink passthrough and parses the reply. Back on the main thread the temperature,
 * humidity, light, noise and air-quality views are filled in. A wait dialog covers the request and
 * is dismissed on success or failure, and the subscription is disposed when the view is destroyed.
 */
package com.lordato.jhome.ui.fragment.control;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;

import com.norvidor.eair.BLEairDataParse;
import com.norvidor.eair.BLeAir1Info;
import com.norvidor.eair.IFTTT;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.db.BLDeviceInfo;
import com.lordato.jhome.db.BLDeviceInfoDao;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceDetailInfoActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.fragment.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AirDetectorFragment extends BaseFragment {
    private String mTag = "AirDetectorFragment";

    private TextView tvSunShine;
    private TextView tvHumidity;
    private TextView tvDecidel;
    private TextView tvTemp;
    private ImageView ivAirQuality;
    private DeviceControlDetailViewModel mDetailViewModel;
    private TextView tvProperty;
    /**
     * Subscription of the running read, kept so onDestroyView can dispose it; null when none is
     * pending.
     */
    private Disposable mAirDataDisposable;


    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airdetector, container, false);
        //获取设备详情页共享的ViewModel
        mDetailViewModel = ViewModelProviders.of((DeviceControlDetailActivity) mActivity).get(DeviceControlDetailViewModel.class);
        final ImageView back = view.findViewById(R.id.back);
        TextView title = view.findViewById(R.id.title);
        tvProperty = view.findViewById(R.id.tv_property);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        back.setVisibility(View.VISIBLE);
        // The activity's intent must carry the device under "loclDevice"; a fixed default title is
        // used when it has no name.
        final LocalDeviceModel loclDevice = (LocalDeviceModel) mActivity.getIntent().getSerializableExtra("loclDevice");
        if (loclDevice.getEq_name() != null) {
            title.setText(loclDevice.getEq_name());
        } else {
            title.setText("空气检测仪");
        }
        tvSunShine = view.findViewById(R.id.tv_sunshine);
        tvHumidity = view.findViewById(R.id.tv_humidity);
        tvDecidel = view.findViewById(R.id.tv_decibel);
        tvTemp = view.findViewById(R.id.tv_temp);
        ivAirQuality = view.findViewById(R.id.iv_airquality);
        tvProperty = view.findViewById(R.id.tv_property);

        tvProperty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device info screen with the same device passed under
                // "OPERATION_DEVICE".
                Intent intent = new Intent(mActivity, DeviceDetailInfoActivity.class);
                intent.putExtra("OPERATION_DEVICE", loclDevice);
                mActivity.startActivity(intent);

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in initView, so the activity and all result views exist when
        // the callbacks run.
        initAirData();
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a late result from reaching views that no longer exist; nulling avoids
        // disposing twice.
        if (mAirDataDisposable != null) {
            mAirDataDisposable.dispose();
            mAirDataDisposable = null;
        }
        super.onDestroyView();
    }

    private void initAirData() {
        // The dialog opened here is dismissed in onNext or onError, so every path out of the job
        // must signal one of them.
        showWaitDialog("获取数据中...");
        Observable.create(new ObservableOnSubscribe<BLeAir1Info>() {
            @Override
            public void subscribe(ObservableEmitter<BLeAir1Info> emitter) throws Exception {
                try {
                    BLDeviceInfoDao dao = new BLDeviceInfoDao(((DeviceControlDetailActivity) mActivity).getHelper());
                    // The device id comes from the first device of the current module, and the
                    // database row is the first match for that id.
                    String did = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs().get(0).getDid();
                    BLDeviceInfo deviceInfo = dao.queryDevList(did).get(0);
                    BLEairDataParse mBLEairDataParse = new BLEairDataParse();
                    IFTTT ifttt = new IFTTT();
                    ifttt.mac = deviceInfo.getMac();
                    byte[] mByteDatas = mBLEairDataParse.BLeAirRefreshBytes();
                    // The passthrough call blocks until the device answers, which is why the job
                    // is subscribed on the io scheduler.
                    BLPassthroughResult result = BLLet.Controller.dnaPassthrough(did, null, mByteDatas);
                    // Success emits one parsed reading; failure becomes an error carrying the SDK
                    // message, and onComplete is never emitted.
                    if (result.succeed()) {
                        BLeAir1Info bLeAir1Info = mBLEairDataParse.BLeAirRefreshResultParse(result.getData());
                        emitter.onNext(bLeAir1Info);
                    } else if (!emitter.isDisposed()) {
                        emitter.onError(new Exception("请求失败！error:" + result.getMsg()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 通知订阅者，以便关闭等待框
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BLeAir1Info>() {
                    private Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        // Copied to the field so onDestroyView can cancel this read.
                        mAirDataDisposable = d;
                    }

                    @Override
                    public void onNext(BLeAir1Info bLeAir1Info) {
                        // Raw values are shown with their unit appended, for example 25 becomes
                        // "25℃".
                        tvTemp.setText(bLeAir1Info.temperature + "℃");
                        tvHumidity.setText(bLeAir1Info.humidity + "%");
                        initSunshine(bLeAir1Info.light);
                        initDecidel(bLeAir1Info.voice);
                        initAirQuality(bLeAir1Info.air_condition);
                        waitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast(e.getMessage());
                        waitDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Maps light levels 0 to 3 to a label from dark to bright; any other value leaves the label
     * empty.
     */
    private void initSunshine(int light) {
        String lightType = "";
        switch (light) {
            case 0:
                lightType = "暗";
                break;
            case 1:
                lightType = "昏暗";
                break;
            case 2:
                lightType = "正常";
                break;
            case 3:
                lightType = "亮";
                break;
        }
        tvSunShine.setText(lightType);
    }

    /**
     * Maps noise levels 0 to 2 to a label from quiet to noisy; any other value leaves the label
     * empty.
     */
    private void initDecidel(int voice) {
        String voiceType = "";
        switch (voice) {
            case 0:
                voiceType = "寂静";
                break;
            case 1:
                voiceType = "正常";
                break;
            case 2:
                voiceType = "吵闹";
                break;
        }
        tvDecidel.setText(voiceType);
    }

    /**
     * Maps air condition 0 to 3 to a round background from excellent to bad; any other value
     * leaves resId at 0, so the image is cleared.
     */
    private void initAirQuality(int airCondition) {
        int resId = 0;
        switch (airCondition) {
            case 0:
                resId = R.drawable.round_excellent_bg;
                break;
            case 1:
                resId = R.drawable.round_good_bg;
                break;
            case 2:
                resId = R.drawable.round_normal_bg;
                break;
            case 3:
                resId = R.drawable.round_bad_bg;
                break;
        }
        ivAirQuality.setImageResource(resId);
    }
}
