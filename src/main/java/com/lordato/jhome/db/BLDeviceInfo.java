/*
 * Stores BroadLink devices on the phone through ORMLite. One constructor copies fields from an SDK
 * BLDNADevice, and cloneBLDNADevice builds a new SDK device from the stored row. Each row pairs
 * the device's identifiers with what pairing produced, so a saved device can be controlled again
 * without repeating the pairing.
 */
package com.lordato.jhome.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

/**
 * A BroadLink device stored on the phone, with the key and terminal id it got from pairing.
 */
@DatabaseTable(tableName = "bl_device_info")
public class BLDeviceInfo {

    /**
     * The primary key is assigned by ORMLite when the row is created and stays 0 before that; it
     * has no setter, and it has nothing to do with the SDK's device id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String did;
    @DatabaseField
    private String mac;
    @DatabaseField
    private String pid;
    /**
     * pdid is filled neither by the BLDNADevice constructor nor by cloneBLDNADevice, so it holds a
     * value only when setPdid is called.
     */
    @DatabaseField
    private String pdid;
    @DatabaseField
    private String name;
    @DatabaseField
    private String key;
    /**
     * The SDK device's getId value is kept here under a separate name, so it does not clash with
     * the generated row id above.
     */
    @DatabaseField
    private int terminalId;
    /**
     * The password is stored as a long, but cloneBLDNADevice narrows it with an int cast, which
     * keeps only the low 32 bits.
     */
    @DatabaseField
    private long password;
    @DatabaseField
    private int deviceType;
    @DatabaseField
    private boolean lock;
    @DatabaseField
    private String extend;

    public BLDeviceInfo() {
    }

    /**
     * Copies ten fields from the SDK device; id stays 0 until the row is created, and pdid stays
     * null.
     */
    public BLDeviceInfo(BLDNADevice device) {
        did = device.getDid();
        mac = device.getMac();
        pid = device.getPid();
        name = device.getName();
        key = device.getKey();
        terminalId = device.getId();
        password = device.getPassword();
        deviceType = device.getType();
        lock = device.isLock();
        extend = device.getExtend();
    }

    /**
     * The device as the SDK's controller takes it.
     */
    public BLDNADevice cloneBLDNADevice() {
        // Every call returns a new SDK device object, so changing it does not touch this row or
        // any device built earlier.
        BLDNADevice device = new BLDNADevice();
        device.setDid(did);
        device.setMac(mac);
        device.setPid(pid);
        device.setName(name);
        device.setKey(key);
        device.setId(terminalId);
        device.setPassword((int) password);
        device.setType(deviceType);
        device.setLock(lock);
        device.setExtend(extend);
        return device;
    }

    public int getId() {
        return id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPdid() {
        return pdid;
    }

    public void setPdid(String pdid) {
        this.pdid = pdid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public long getPassword() {
        return password;
    }

    public void setPassword(long password) {
        this.password = password;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
