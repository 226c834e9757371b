/*
 * Extends a lock notification with a user name, copying the notification's seven values in through
 * the inherited setters.
 */
package com.lordato.jhome.api.model.lock;

import com.obroria.openapi.cloud.model.device.lock.LockNotification;

public class LockRecordModel extends LockNotification {
    /**
     * Not taken from the notification, so it stays null until setUserName is called.
     */
    private String userName = null;

    public LockRecordModel(LockNotification notification) {
        setEventType(notification.getEventType());
        setEventValue(notification.getEventValue());
        setSensorType(notification.getSensorType());
        setTime(notification.getTime());
        setUserId(notification.getUserId());
        setUserType(notification.getUserType());
        setVersion(notification.getVersion());
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
