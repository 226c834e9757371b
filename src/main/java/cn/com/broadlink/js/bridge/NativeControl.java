/*
 * Native object placed into a JavaScript context as a callable function, implementing NativeBridge
 * for version, name, logging and invoke requests. getVersion and getName return fixed strings
 * whatever name the instance was built with.
 */
package cn.com.broadlink.js.bridge;

import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.js.engine.api.NativeBridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.liquidplayer.webkit.javascriptcore.JSContext;
import org.liquidplayer.webkit.javascriptcore.JSFunction;

public final class NativeControl extends JSFunction implements NativeBridge {
    public NativeControl(JSContext ctx, String name) {
        // The name goes only to the JSFunction superclass; getName below does not use it.
        super(ctx, name);
    }

    @Override
    public final String getVersion() {
        return "1.2.3.4.5";
    }

    @Override
    public final String getName() {
        return "nativeControl";
    }

    @Override
    public final void log(String methodName, String info) {
        // methodName serves as the Android log tag and info as the message, at debug level.
        Log.d(methodName, info);
    }

    // Parses the extras into a map and unboxes the bytes; the results are not used
    @Override
    public final String invoke(String extras, Byte[] bys) {
        // Null or empty extras skip JSON parsing; malformed JSON is printed, and the method still
        // returns null.
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject json = new JSONObject(extras);
                Map hashMap = new HashMap();
                Iterator keys = json.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    hashMap.put(key, String.valueOf(json.get(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (bys != null) {
            byte[] bytes = new byte[bys.length];
            for (int i = 0; i < bys.length; i++) {
                bytes[i] = bys[i].byteValue();
            }
        }
        return null;
    }
}
