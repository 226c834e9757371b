package com.lordato.jhome.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.cloud.websocket.WebSocketManager;
import com.lordato.jhome.util.LogUtil;

/**
 * 锁操作service: keeps the door-lock cloud's message socket open while the main screen exists
 * (MainActivity starts it in onCreate and stops it in onDestroy). It connects only when the lock
 * SDK is set up and holds a valid access token; stopping it closes the socket.
 */
public class LockService extends Service {
    private static final String TAG = "LockService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WebSocketManager socket = WebSocketManager.getInstance();
        if (socket != null && ObroriaSDK.getInstance().isLogin() && !socket.isConnected()) {
            LogUtil.d(TAG, "门锁消息连接");
            socket.connect();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (WebSocketManager.getInstance() != null) {
            WebSocketManager.getInstance().disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
