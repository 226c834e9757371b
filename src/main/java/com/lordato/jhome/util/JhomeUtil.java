package com.lordato.jhome.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.entity.me.AddressListSubject;
import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.callback.ActionCallback;
import com.obroria.openapi.cloud.AccessToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具: input checks, money arithmetic, the application context, the lock SDK's sign-in and
 * small screen helpers.
 */
public class JhomeUtil {
    private static final String TAG = "JhomeUtil";
    /**
     * 手机号: 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Lifetime, in seconds, given to lock tokens: the backend hands them out without one and the
     * main screen fetches fresh ones on every start.
     */
    private static final int LOCK_TOKEN_EXPIRES_IN = 2 * 60 * 60;
    /**
     * Digits kept by a division in doAction.
     */
    private static final int DIVIDE_SCALE = 2;

    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Whether the text is a mainland mobile number; null or anything else is false.
     */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Exact decimal arithmetic on two amounts written as text: action 1 adds, 2 subtracts,
     * 3 multiplies, 4 divides (rounded half up to DIVIDE_SCALE digits).
     */
    public static double doAction(String first, String second, int action) {
        BigDecimal a = new BigDecimal(first);
        BigDecimal b = new BigDecimal(second);
        switch (action) {
            case 1:
                return a.add(b).doubleValue();
            case 2:
                return a.subtract(b).doubleValue();
            case 3:
                return a.multiply(b).doubleValue();
            case 4:
                return a.divide(b, DIVIDE_SCALE, RoundingMode.HALF_UP).doubleValue();
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /**
     * A deep copy made by serializing the object, so changes to the copy don't reach the original.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneTo(T src) {
        if (src == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(src);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cloneTo " + src.getClass().getName(), e);
        }
    }

    /**
     * The query parameters of a URL, decoded, e.g. "http://h/p?mkey=a%20b&x=1" gives mkey="a b", x="1".
     */
    public static Map<String, Object> getUrlParams(String url) {
        Map<String, Object> params = new HashMap<>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The shipping address to preselect. No address is kept on the phone: the order screen then
     * asks the user to pick one from the address list.
     */
    public static AddressListSubject getDefaultAddress() {
        return null;
    }

    /**
     * Signs the lock SDK in with the tokens the backend handed out for the lock cloud.
     */
    public static void initLock(String accessToken, String refreshToken) {
        AccessToken token = new AccessToken();
        token.setAccess_token(accessToken);
        token.setRefresh_token(refreshToken);
        token.setExpires_in(LOCK_TOKEN_EXPIRES_IN);
        token.setExpires_at(System.currentTimeMillis() / 1000 + LOCK_TOKEN_EXPIRES_IN);
        ObroriaSDK.getInstance().setAccessToken(token, new ActionCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken result) {
                LogUtil.d(TAG, "门锁初始化成功");
            }

            @Override
            public void onFailed(Throwable throwable) {
                LogUtil.e(TAG, "门锁初始化失败: " + throwable.getMessage());
            }
        });
    }

    /**
     * Whether the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Hides the status bar; call before setContentView.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Tells the user that a request failed, with its message (the server's msg of an answer in JSON).
     */
    public static void showError(Context context, String message) {
        if (message != null && message.startsWith("{")) {
            message = new Gson().fromJson(message, HttpBaseResult.class).getMsg();
        }
        Toast.makeText(context, message == null ? "请求失败" : message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every tab shows its label and the tabs don't shift when one is selected.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }

    /**
     * A short vibration as feedback to a key press.
     */
    @SuppressWarnings("deprecation")
    public static void vSimple(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
