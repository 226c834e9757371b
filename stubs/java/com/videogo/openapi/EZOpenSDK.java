// Stand-in for the EZOpen camera SDK com.videogo.openapi.EZOpenSDK (SDK not served by Maven Central). Its cloud
// is the camera service's open API (lapp/...) of the backend stand-in, at the setting jhome.ezopen.url: a camera
// put on the home Wi-Fi through the hotspot (AP) configuration joins the account of the access token
// (lapp/device/add); the device list pages through the cameras the account owns or that are shared with it
// (lapp/device/list); nothing is shared through the SDK's own friend sharing. A snapshot is a JPEG drawn
// in-process and written to the app's cache, answered as a file:// URL. The account's calls need the access
// token set with setAccessToken.
package com.videogo.openapi;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.wificonfig.APWifiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EZOpenSDK {
    /** Cloud error codes used by the stand-in. */
    public static final int ERROR_ACCESS_TOKEN = 110002;
    public static final int ERROR_DEVICE_NOT_EXIST = 120002;
    public static final int ERROR_CAPTURE = 120503;
    public static final int ERROR_NETWORK = 99991;
    /** Time the camera takes to join the Wi-Fi during AP configuration, in ms. */
    private static final long AP_CONFIG_STEP_MS = 200;

    private static EZOpenSDK instance;
    private static boolean p2pEnabled;

    private final Application application;
    private final String appKey;
    private EZAccessToken accessToken;
    private Thread apConfigThread;

    private EZOpenSDK(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    public static boolean initLib(Application application, String appKey, String loadLibraryAbsPath) {
        if (instance == null || instance.application != application) {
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

    /** The account's cameras, its own and those shared with it, page pageIndex (from 0) of pageSize. */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        String token = checkAccessToken();
        JsonElement data = cloud("lapp/device/list", "accessToken", token,
                "pageStart", String.valueOf(pageIndex), "pageSize", String.valueOf(pageSize));
        List<EZDeviceInfo> devices = new ArrayList<>();
        if (data != null && data.isJsonArray()) {
            for (JsonElement element : (JsonArray) data) {
                JsonObject row = element.getAsJsonObject();
                String serial = row.get("deviceSerial").getAsString();
                String name = row.get("deviceName").getAsString();
                List<EZCameraInfo> cameras = new ArrayList<>();
                cameras.add(new EZCameraInfo(serial, 1, name));
                devices.add(new EZDeviceInfo(serial, name, true, row.has("status") ? row.get("status").getAsInt() : 0, cameras));
            }
        }
        return devices;
    }

    /**
     * Devices friends share through the SDK's own friend sharing; the app shares through its backend
     * (the shared cameras come in getDeviceList), so this list is empty.
     */
    public List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
        checkAccessToken();
        return new ArrayList<>();
    }

    /** Takes a picture with the camera; answers its URL. */
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        EZCameraInfo camera = findCamera(deviceSerial, cameraNo);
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
                    EZAccessToken token = getEZAccessToken();
                    try {
                        cloud("lapp/device/add", "accessToken", token == null ? "" : token.getAccessToken(),
                                "deviceSerial", deviceSerial, "validateCode", verifyCode);
                    } catch (BaseException e) {
                        callback.OnError(3);
                        return;
                    }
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

    /** Looks the camera up in the account's device list, page by page. */
    private EZCameraInfo findCamera(String deviceSerial, int cameraNo) throws BaseException {
        for (int page = 0; ; page++) {
            List<EZDeviceInfo> devices = getDeviceList(page, 50);
            if (devices.isEmpty()) {
                return null;
            }
            for (EZDeviceInfo device : devices) {
                if (device.getDeviceSerial().equals(deviceSerial)) {
                    for (EZCameraInfo camera : device.getCameraInfoList()) {
                        if (camera.getCameraNo() == cameraNo) {
                            return camera;
                        }
                    }
                }
            }
        }
    }

    private synchronized String checkAccessToken() throws BaseException {
        if (accessToken == null) {
            throw new BaseException("accessToken异常或被加密", ERROR_ACCESS_TOKEN);
        }
        return accessToken.getAccessToken();
    }

    /** Posts a form to the camera cloud; answers the data of a "200" answer, else throws its code and message. */
    private static JsonElement cloud(String path, String... fields) throws BaseException {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("jhome.ezopen.url", "http://127.0.0.1:18080/") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                connection.getErrorStream().close();
                throw new BaseException("accessToken异常或被加密", ERROR_ACCESS_TOKEN);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JsonObject answer = new JsonParser().parse(new String(body.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"200".equals(answer.get("code").getAsString())) {
                throw new BaseException(answer.get("msg").getAsString(), Integer.parseInt(answer.get("code").getAsString()));
            }
            return answer.get("data");
        } catch (IOException e) {
            throw new BaseException("网络异常: " + e.getMessage(), ERROR_NETWORK);
        }
    }
}
