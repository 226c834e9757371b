// Stand-in for the EZOpen camera SDK com.videogo.openapi.EZOpenSDK (SDK not served by Maven Central): a plain
// in-process camera cloud for one account. A camera put on the home Wi-Fi through the hotspot (AP)
// configuration joins the account; the device lists page through the account's cameras (none is shared
// with it); a snapshot is a JPEG written to the app's cache, answered as a file:// URL. The account's
// calls need the access token set with setAccessToken.
package com.videogo.openapi;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.wificonfig.APWifiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EZOpenSDK {
    /** Cloud error codes used by the stand-in. */
    public static final int ERROR_ACCESS_TOKEN = 110002;
    public static final int ERROR_DEVICE_NOT_EXIST = 120002;
    public static final int ERROR_CAPTURE = 120503;
    /** Time the camera takes to join the Wi-Fi during AP configuration, in ms. */
    private static final long AP_CONFIG_STEP_MS = 200;

    private static EZOpenSDK instance;
    private static boolean p2pEnabled;

    private final Application application;
    private final String appKey;
    private EZAccessToken accessToken;
    private final List<EZDeviceInfo> devices = new ArrayList<>();
    private Thread apConfigThread;

    private EZOpenSDK(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    public static boolean initLib(Application application, String appKey, String loadLibraryAbsPath) {
        if (instance == null) {
            instance = new EZOpenSDK(application, appKey);
        }
        return true;
    }

    public static void enableP2P(boolean enable) {
        p2pEnabled = enable;
    }

    /** null until initLib has been called. */
    public static EZOpenSDK getInstance() {
        return instance;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = TextUtils.isEmpty(accessToken) ? null : new EZAccessToken(accessToken);
    }

    public synchronized EZAccessToken getEZAccessToken() {
        return accessToken;
    }

    /** The account's own devices, page pageIndex (from 0) of pageSize. */
    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        checkAccessToken();
        return page(devices, pageIndex, pageSize);
    }

    /** Devices other accounts share with this one; nobody shares with the stand-in's account. */
    public synchronized List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
        checkAccessToken();
        return page(Collections.<EZDeviceInfo>emptyList(), pageIndex, pageSize);
    }

    /** Takes a picture with the camera; answers its URL. */
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        EZCameraInfo camera;
        synchronized (this) {
            checkAccessToken();
            camera = findCamera(deviceSerial, cameraNo);
        }
        if (camera == null) {
            throw new BaseException("设备不存在", ERROR_DEVICE_NOT_EXIST);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Bitmap picture = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.HSVToColor(new float[]{Math.abs(deviceSerial.hashCode() % 360), 0.4f, 0.6f}));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(16);
        canvas.drawText(camera.getCameraName() + "  " + time, 10, 170, paint);
        File directory = new File(application.getCacheDir(), "ezcapture");
        File file = new File(directory, deviceSerial + "_" + cameraNo + "_" + System.currentTimeMillis() + ".jpg");
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            throw new BaseException("抓图失败: " + e.getMessage(), ERROR_CAPTURE);
        } finally {
            picture.recycle();
        }
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Sends the Wi-Fi network to the camera in hotspot mode. The camera joins the network and the account
     * (onSuccess); the SDK then loses the camera's hotspot and reports it (OnError(3)). Callbacks come on a
     * worker thread; bad parameters give OnError(1).
     */
    public synchronized void startAPConfigWifiWithSsid(final String ssid, final String password, final String deviceSerial,
                                                       final String verifyCode, final APWifiConfig.APConfigCallback callback) {
        stopAPConfigWifiWithSsid();
        apConfigThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(AP_CONFIG_STEP_MS);
                    if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(verifyCode)) {
                        callback.OnError(1);
                        return;
                    }
                    addDevice(deviceSerial);
                    callback.onSuccess();
                    Thread.sleep(AP_CONFIG_STEP_MS);
                    callback.OnError(3);
                } catch (InterruptedException stopped) {
                    // stopAPConfigWifiWithSsid: no more callbacks
                }
            }
        }, "EZ-APConfig");
        apConfigThread.start();
    }

    public synchronized void stopAPConfigWifiWithSsid() {
        if (apConfigThread != null) {
            apConfigThread.interrupt();
            apConfigThread = null;
        }
    }

    private synchronized void addDevice(String deviceSerial) {
        for (EZDeviceInfo device : devices) {
            if (device.getDeviceSerial().equals(deviceSerial)) {
                return;
            }
        }
        List<EZCameraInfo> cameras = new ArrayList<>();
        cameras.add(new EZCameraInfo(deviceSerial, 1, deviceSerial));
        devices.add(new EZDeviceInfo(deviceSerial, deviceSerial, false, cameras));
    }

    private EZCameraInfo findCamera(String deviceSerial, int cameraNo) {
        for (EZDeviceInfo device : devices) {
            if (device.getDeviceSerial().equals(deviceSerial)) {
                for (EZCameraInfo camera : device.getCameraInfoList()) {
                    if (camera.getCameraNo() == cameraNo) {
                        return camera;
                    }
                }
            }
        }
        return null;
    }

    private void checkAccessToken() throws BaseException {
        if (accessToken == null) {
            throw new BaseException("accessToken异常或被加密", ERROR_ACCESS_TOKEN);
        }
    }

    private static List<EZDeviceInfo> page(List<EZDeviceInfo> all, int pageIndex, int pageSize) {
        int from = Math.max(0, pageIndex * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return from >= to ? new ArrayList<EZDeviceInfo>() : new ArrayList<>(all.subList(from, to));
    }
}
