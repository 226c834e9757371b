/*
 * Keeps an in-memory snapshot of devices and of lock user names for the cloud package. The device
 * list is replaced as a whole by setDevices, which then hands a fresh copy to the registered
 * listener; getDevice and getDevices only read it. User names sit in a nested map per device:
 * setUsers builds a device's entry from scratch, while putUser and removeUser only edit an entry
 * that setUsers has already created.
 */
package com.obroria.openapi.cloud;

import android.util.SparseArray;

import com.obroria.openapi.cloud.callback.DeviceListChangeListener;
import com.obroria.openapi.cloud.model.device.lock.LockUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

// Lock user names are kept per device did, then by user type, then by user id
class DeviceCache {

    private ConcurrentLinkedQueue<ObroriaDevice> devices;

    private ConcurrentHashMap<String, SparseArray<SparseArray<String>>> usersByDevice;

    private DeviceListChangeListener listener;

    DeviceCache() {
        devices = new ConcurrentLinkedQueue<>();
        usersByDevice = new ConcurrentHashMap<>();
    }

    /**
     * Linear scan comparing each device's did with equals; returns the first match, or null when
     * none matches.
     */
    public ObroriaDevice getDevice(String did) {
        for (ObroriaDevice device :
                devices) {
            if (device.getDid().equals(did)) {
                return device;
            }
        }

        return null;
    }

    String getUserName(String did, int type, int id) {

        // Null when the device has no user map or no bucket for the type; an unknown id inside a
        // bucket also yields null from SparseArray.get.
        if (usersByDevice.get(did) == null) return null;

        if (usersByDevice.get(did).get(type) == null) return null;

        return usersByDevice.get(did).get(type).get(id);

    }

    List<ObroriaDevice> getDevices() {

        // Returns a copy, so callers and the listener can neither change the cache's queue nor see
        // later replacements.
        return new ArrayList<>(devices);
    }

    void setListener(DeviceListChangeListener listener) {
        this.listener = listener;
    }

    void putUser(String did, LockUser user) {
        // For a did that setUsers never stored, the user is silently dropped.
        if (usersByDevice.get(did) != null) {

            SparseArray<SparseArray<String>> array = usersByDevice.get(did);
            if (array.get(user.getUserType()) != null) {
                array.get(user.getUserType()).put(user.getUserId(), user.getUserName());
            } else {
                SparseArray<String> users = new SparseArray<>();
                users.put(user.getUserId(), user.getUserName());
                array.put(user.getUserType(), users);
            }
        }
    }

    /**
     * Replaces the device's whole map, so users absent from the list disappear; for a repeated
     * type and id pair the later name wins.
     */
    void setUsers(String did, List<LockUser> users) {
        SparseArray<SparseArray<String>> array = new SparseArray<>();
        for (LockUser user :
                users) {
            if (array.get(user.getUserType()) != null) {
                array.get(user.getUserType()).put(user.getUserId(), user.getUserName());
            } else {
                SparseArray<String> userList = new SparseArray<>();
                userList.put(user.getUserId(), user.getUserName());
                array.put(user.getUserType(), userList);
            }
        }

        usersByDevice.put(did, array);
    }

    void setDevices(List<ObroriaDevice> devices) {
        // Replaces rather than merges; the listener is called only after the new devices are in
        // place.
        this.devices.clear();
        this.devices.addAll(devices);
        if (listener != null) {
            listener.onChange(getDevices());
        }
    }

    void removeUser(String did, LockUser user) {
        // No-op when either the device map or the type bucket is missing.
        if (usersByDevice.get(did) != null && usersByDevice.get(did).get(user.getUserType()) != null) {
            usersByDevice.get(did).get(user.getUserType()).remove(user.getUserId());
        }
    }
}
