/*
 * Runs device script code in a fresh JavaScriptCore context and calls one global function from it,
 * returning that function's result as a string. Each entry point creates a new JSContext and
 * registers the same four native bridge objects under global names. It then evaluates the script
 * and calls profile or jscontrol. Nothing defined by one run is visible to the next.
 */
package cn.com.broadlink.js;

import android.content.Context;
import android.util.Log;

import cn.com.broadlink.js.bridge.NativeControl;

import org.liquidplayer.webkit.javascriptcore.JSContext;
import org.liquidplayer.webkit.javascriptcore.JSFunction;
import org.liquidplayer.webkit.javascriptcore.JSValue;

public final class JsEngine {

    private Context context;

    public JsEngine(Context context) {
        this.context = context;
    }

    private static JSContext createContext() {
        return new JSContext();
    }

    // Exposes the native bridge to scripts under each global name
    private static JSContext registerBridges(JSContext jsContext) {
        // Each global gets its own NativeControl, but all four report the same name from getName.
        jsContext.property("appVersion", new NativeControl(jsContext, "appVersion"));
        jsContext.property("nativeControl", new NativeControl(jsContext, "nativeControl"));
        jsContext.property("httpRequest", new NativeControl(jsContext, "httpRequest"));
        jsContext.property("BLLogDebug", new NativeControl(jsContext, "BLLogDebug"));
        return jsContext;
    }

    // Runs the script and returns the result of its profile() function, or null on failure
    public static String runProfile(String jscode) {
        try {
            JSContext jsContext = new JSContext();
            registerBridges(jsContext);
            // The script is evaluated before the lookup so that its top-level functions exist as
            // properties of the context when they are fetched.
            jsContext.evaluateScript(jscode);

            JSFunction jsFunction = jsContext.property("profile").toFunction();
            JSValue jsValue = jsFunction.call(null);
            return jsValue.toString();
        } catch (Exception e) {
        }
        return null;
    }

    // Runs the script and returns the result of its jscontrol() function, or null on failure
    public static String callJsControl(String jscode, String methodName, String deviceInfoStr, String dataStr, String jsonStr) {
        try {
            JSContext jsContext = new JSContext();
            registerBridges(jsContext);
            jsContext.evaluateScript(jscode);
            JSValue jsControl = jsContext.property("jscontrol");
            // Only deviceInfoStr gets this substitution: a null value reaches the script as an
            // empty string.
            String deviceInfo = deviceInfoStr == null ? "" : deviceInfoStr;
            Log.e("js control", "dataStr".concat(String.valueOf(dataStr)));
            // Arguments reach jscontrol in the order methodName, deviceInfo, dataStr, jsonStr,
            // with null as the this value.
            JSValue jsValue = jsControl.toFunction().call(null, methodName, deviceInfo, dataStr, jsonStr);
            Log.e("js control", "result:" + jsValue.toString());
            return jsValue.toString();
        } catch (Exception e) {
        }
        return null;
    }
}
