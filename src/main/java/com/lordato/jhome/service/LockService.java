package com.lordato.jhome.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lordato.jhome.util.LockNotificationUtil;
import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.cloud.ObroriaDevice;
import com.obroria.openapi.cloud.callback.LockNotifityListener;
import com.obroria.openapi.cloud.model.device.lock.LockNotification;

/**
 * Runs while the main screen exists: every event of the user's door locks (lock, unlock, alarm,
 * remote, warning) becomes a notification naming the lock.
 */
public class LockService extends Service {
    private static final String CHANNEL_ID = "lock";

    private final LockNotifityListener notifityListener = new LockNotifityListener() {
        @Override
        public void onReceiveNotification(ObroriaDevice device, LockNotification notification) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(LockService.this, CHANNEL_ID)
                    .setSmallIcon(LockNotificationUtil.getRecordIcon(notification.getEventType()))
                    .setContentTitle(device.getName())
                    .setContentText(LockNotificationUtil.getRecordString(notification.getEventType(), notification.getEventValue()))
                    .setWhen(notification.getTime() * 1000L)
                    .setAutoCancel(true);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify((int) notification.getTime(), builder.build());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID, "门锁", NotificationManager.IMPORTANCE_HIGH));
        }
        ObroriaSDK.getInstance().getCloudAPI().registerLockNotify(notifityListener);
    }

    @Override
    public void onDestroy() {
        ObroriaSDK.getInstance().getCloudAPI().unregisterLockNotify(notifityListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
