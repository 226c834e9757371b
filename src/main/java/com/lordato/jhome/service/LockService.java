/*
 * Android Service that, from onCreate to onDestroy, keeps a listener registered with the Obroria
 * cloud API. For each lock event, the listener looks up the lock's name in the local family data,
 * builds a notification with an icon and text that LockNotificationUtil derives from the event,
 * and posts it on the "lock" channel.
 */
package com.lordato.jhome.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.util.LockNotificationUtil;
import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.cloud.ObroriaDevice;
import com.obroria.openapi.cloud.callback.LockNotifityListener;
import com.obroria.openapi.cloud.model.device.lock.LockNotification;

import java.util.List;

/**
 * Runs while the main screen exists: every event of the user's door locks (lock, unlock, alarm,
 * remote, warning) becomes a notification of its own, titled with the lock's name in the home.
 */
public class LockService extends Service {
    private static final String CHANNEL_ID = "lock";
    /**
     * The counter is static, so all instances share it. It starts at 0 and the first id used is 1;
     * because every notification gets a new id, none replaces an earlier one.
     */
    private static int lastId;

    private final LockNotifityListener notifityListener = new LockNotifityListener() {
        @Override
        public void onReceiveNotification(ObroriaDevice device, LockNotification notification) {
            // The SDK device name is the fallback. Every house's devices are scanned, and a device
            // whose eq_serial equals the lock's did supplies the name; if several match, the last
            // one scanned wins.
            String name = device.getName();
            for (List<LocalDeviceModel> models : LocalFamilyManager.getInstance().getAllLocalDeviceModels().values()) {
                for (LocalDeviceModel model : models) {
                    if (device.getDid().equals(model.getEq_serial())) {
                        name = model.getEq_name();
                    }
                }
            }
            // The event time is in seconds and setWhen takes milliseconds, so for example 1,000
            // becomes 1,000,000.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(LockService.this, CHANNEL_ID)
                    .setSmallIcon(LockNotificationUtil.getRecordIcon(notification.getEventType()))
                    .setContentTitle(name)
                    .setContentText(LockNotificationUtil.getRecordString(notification.getEventType(), notification.getEventValue()))
                    .setWhen(notification.getTime() * 1000L)
                    .setAutoCancel(true);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(++lastId, builder.build());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O on; creating a channel whose id already
        // exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID, "门锁", NotificationManager.IMPORTANCE_HIGH));
        }
        // The listener is registered here and removed in onDestroy; the same object is used for
        // both calls, so the SDK can match them.
        ObroriaSDK.getInstance().getCloudAPI().registerLockNotify(notifityListener);
    }

    @Override
    public void onDestroy() {
        ObroriaSDK.getInstance().getCloudAPI().unregisterLockNotify(notifityListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound and is used only as a started service.
        return null;
    }
}
