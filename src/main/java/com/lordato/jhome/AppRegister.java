/*
 * Registers the app's WeChat app id with the WeChat SDK whenever this receiver gets a broadcast.
 */
package com.lordato.jhome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordato.jhome.util.FinalStaticUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    private String TAG = "AppRegister";

    @Override
    public void onReceive(Context context, Intent intent) {
        // No app id is passed to the factory here; the id is given afterwards through registerApp.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(FinalStaticUtil.WX_APPID);
        Log.d(TAG, "微信注册成功");
    }
}
