/*
 * Receives a lock notification together with the device it concerns.
 */
package com.obroria.openapi.cloud.callback;

import com.obroria.openapi.cloud.ObroriaDevice;
import com.obroria.openapi.cloud.model.device.lock.LockNotification;

public interface LockNotifityListener {

    void onReceiveNotification(ObroriaDevice device, LockNotification notification);

}
