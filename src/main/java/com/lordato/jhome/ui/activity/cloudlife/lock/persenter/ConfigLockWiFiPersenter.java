/*
 * Configures a lock's Wi-Fi through the SDK, adds it to the cloud, records it on the app's backend
 * and then returns to MainActivity. configWiFi sends the SSID and password. On success it
 * registers a websocket state listener and starts a one-second Timer, and whichever of the two
 * first sees the websocket open wins mAddStarted and calls AddConfig. AddConfig adds the device,
 * or on ALREADY_EXISTED reuses the did of a listed device with the same pk, and stores the result
 * in devceResponse for updateLockToPhp to upload. The loading view is shown at the start and
 * hidden on each failure path, and detach cancels the timer, tagged requests and the listener.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock.persenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.callback.ActionCallback;
import com.obroria.openapi.cloud.CloudDefine;
import com.obroria.openapi.cloud.ObroriaDevice;
import com.obroria.openapi.cloud.callback.WebSocketStateListener;
import com.obroria.openapi.cloud.websocket.ApiException;
import com.obroria.openapi.cloud.websocket.bean.response.AddDevceResponse;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;
import com.obroria.openapi.cloud.websocket.callback.SubscriberListener2;
import com.obroria.openapi.search.ObroriaDeviceAt;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.ConfigLockWiFiActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.view.ConfigLockWiFiView;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLockWiFiPersenter {
    private ConfigLockWiFiView mConfigWiFiView;
    /**
     * Set when configuration succeeds; read by the state listener and by the ALREADY_EXISTED
     * lookup.
     */
    private ObroriaDeviceAt mObroriaDeviceAt;
    private WebSocketStateListener socketStateListener;
    /**
     * Filled in before every updateLockToPhp call, which uploads its did.
     */
    private AddDevceResponse devceResponse;
    private Timer mTimer;
    /**
     * Shared by the Timer thread and the websocket callback. compareAndSet lets only the first
     * caller start adding, and a new successful configuration resets it.
     */
    private final AtomicBoolean mAddStarted = new AtomicBoolean(false);
    private String TAG = "ConfigLockWiFiPersenter";

    public ConfigLockWiFiPersenter(ConfigLockWiFiView configWiFiView) {
        mConfigWiFiView = configWiFiView;
    }

    public void configWiFi(String WifiSSid, String WiFiPwd) {
        // Shows the loading view through updateLoadUI, which posts to the UI thread.
        updateLoadUI(View.VISIBLE);

        ObroriaSDK.getInstance().configDevice(WifiSSid, WiFiPwd, new ActionCallback<ObroriaDeviceAt>() {
            @Override
            public void onSuccess(ObroriaDeviceAt obroriaDeviceAt) {

                mObroriaDeviceAt = obroriaDeviceAt;
                // Reset before the listener and the timer exist, so both start from false for this
                // configuration.
                mAddStarted.set(false);
                initWebLis();
                Toast.makeText(mConfigWiFiView.getActivityContext(), "配置WiFi成功！", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "门锁wifi配置成功");
                // Checks once a second, starting after 1 s, and stops once the websocket is
                // connected. The state listener can also call AddConfig; adding starts only once,
                // from whichever path sees the connection first.
                final Timer timer = new Timer();
                mTimer = timer;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // The check runs on the Timer's own thread. Once the socket is open the
                        // timer is cancelled, whether or not this run started the add.
                        if (ObroriaSDK.getInstance().getCloudAPI().isWebSocketConnect()){
                            if (mAddStarted.compareAndSet(false, true)) {
                                AddConfig(obroriaDeviceAt);
                            }
                            timer.cancel();
                        }
                    }
                };

                // The first check comes after 1 s and then one every second until the socket
                // connects or detach cancels the timer.
                timer.schedule(task, 1000, 1000);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Hides the view directly instead of going through updateLoadUI.
                mConfigWiFiView.setVisibility(View.GONE);
                Toast.makeText(mConfigWiFiView.getActivityContext(), "配置WiFi失败！请重新尝试.", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "门锁wifi配置失败");
                // Converts the throwable into an ApiException only to log its message.
                ApiException apiException = ApiException.handleException(throwable);
                Log.d(TAG, apiException.getErrorMsg());

            }
        });
    }

    private void AddConfig(final ObroriaDeviceAt obroriaDeviceAt) {
        // Tagged with this presenter, so detach can cancel the request through cancleWSreq(this).
        ObroriaSDK.getInstance().getCloudAPI().addDevice(obroriaDeviceAt, new SubscriberListener2<AddDevceResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AddDevceResponse addDevceResponse) {
                devceResponse = addDevceResponse;
                updateLockToPhp();
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                // A lock that already exists is resolved by finding the listed device with the
                // same pk and reusing its did. Only the first matching entry starts a backend
                // upload.
                if (errorResponse.getErrorCode().equals("ALREADY_EXISTED")) {
                    boolean isHas = false;
                    // An empty list, or one with no device matching the pk, leads to the failure
                    // toast below.
                    List<ObroriaDevice> deviceArrayList = ObroriaSDK.getInstance().getCloudAPI().getKiwikDevices();
                    for (ObroriaDevice device : deviceArrayList) {
                        if (mObroriaDeviceAt.getPk().equals(device.getPk())) {
                            devceResponse = new AddDevceResponse();
                            devceResponse.setDid(device.getDid());
                            updateLockToPhp();
                            isHas = true;
                            break;
                        }
                    }
                    if (!isHas) {
                        updateLoadUI(View.GONE);
                        Toast.makeText(mConfigWiFiView.getActivityContext(), "添加失败！请删除门锁记录重新尝试!onFail=" + errorResponse.getErrorCode(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other error code hides the loading view and shows and logs that code.
                    updateLoadUI(View.GONE);
                    Toast.makeText(mConfigWiFiView.getActivityContext(), "添加失败！请重新尝试!onFail=" + errorResponse.getErrorCode(), Toast.LENGTH_SHORT).show();
                    LogUtil.e("ConfigLockWiFiPersenter", "添加失败！请重新尝试!onFail=" + errorResponse.getErrorCode());
                }
            }

            @Override
            public void onError(ApiException e) {
                // A transport-level error ends the flow the same way, with the exception message
                // instead of a code.
                updateLoadUI(View.GONE);
                Toast.makeText(mConfigWiFiView.getActivityContext(), "添加失败！请重新尝试.onError=" + e.getErrorMsg(), Toast.LENGTH_SHORT).show();
                LogUtil.e("ConfigLockWiFiPersenter", "添加失败！请重新尝试.onError=" + e.getErrorMsg());

            }
        }, this);
    }

    private void launchMain() {
        Intent intent = new Intent(mConfigWiFiView.getActivityContext(), MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished and it
        // comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mConfigWiFiView.getActivityContext().startActivity(intent);
    }

    private void initWebLis() {
        socketStateListener = new WebSocketStateListener() {
            @Override
            public void onStateChange(int state) {
                // Only the open state can start adding; all other states are ignored.
                if (state == CloudDefine.WS_STATE_OPEN) {
                    LogUtil.e("ConfigWiFiPersenter", "执行了操作");
                    if (mAddStarted.compareAndSet(false, true)) {
                        AddConfig(mObroriaDeviceAt);
                    }
                }
            }
        };
        // This is the listener that detach unregisters.
        ObroriaSDK.getInstance().getCloudAPI().registerWSStateListener(socketStateListener);
    }

    /**
     * Posts to the UI thread because callers may be on the Timer thread or an SDK callback; the
     * view's context must be an Activity.
     */
    private void updateLoadUI(final int visibility) {
        ((Activity) mConfigWiFiView.getActivityContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConfigWiFiView.setVisibility(visibility);
            }
        });
    }

    private void updateLockToPhp() {
        // The name and room come from the extras of the current ConfigLockWiFiActivity.
        String deviceName = ((ConfigLockWiFiActivity) mConfigWiFiView.getActivityContext()).getIntent().getStringExtra("deviceName");
        String roomId = ((ConfigLockWiFiActivity) mConfigWiFiView.getActivityContext()).getIntent().getStringExtra("roomId");
        // Success shows a toast and opens MainActivity. Errors hide the loading view and show the
        // backend message.
        HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(new DisposableObserver<AddOrUpdateDeviceSubject>() {
            @Override
            public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                Toast.makeText(mConfigWiFiView.getActivityContext(), "添加成功!", Toast.LENGTH_SHORT).show();
                launchMain();
            }

            @Override
            public void onError(Throwable e) {
                updateLoadUI(View.GONE);
                // The error message is read as JSON with a "msg" field. If it does not parse, the
                // raw message is shown.
                String masg = e.getMessage();
                try {
                    masg = new JSONObject(e.getMessage()).getString("msg");
                } catch (JSONException el) {
                    el.printStackTrace();
                }
                Toast.makeText(mConfigWiFiView.getActivityContext(), "添加至后台失败！请删除门锁记录重新尝试!onError=" + masg, Toast.LENGTH_SHORT).show();
                LogUtil.e("ConfigLockWiFiPersenter", "添加至后台失败！请删除门锁记录重新尝试!onError=" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        }, "4", devceResponse.getDid(), null, "", null, null, deviceName, mConfigWiFiView.getActivityContext().getString(R.string.door_lock), "0", roomId, null);

    }

    /**
     * The timer is cancelled first so no new add starts, then tagged requests are dropped and the
     * state listener is removed.
     */
    public void detach() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mConfigWiFiView = null;
        ObroriaSDK.getInstance().getCloudAPI().cancleWSreq(this);
        ObroriaSDK.getInstance().getCloudAPI().unregisterWSStateListener(socketStateListener);
    }
}
