/*
 * Keeps one device's record as plain fields behind getters and setters, ready for both Java
 * serialization and fastjson, whose annotations keep the deviceId alias out of JSON output and
 * stop JSON parsing from filling the parsed extend object. copy gives a separate record whose
 * fields can be changed without touching the original, though the extend JSONObject itself is
 * shared between the two.
 */
package cn.com.broadlink.sdk.data.controller;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A device known to the controller. state: 0 unknown, 1 found in the LAN, 2 online through the
 * cloud, 3 offline. id and key come from pairing.
 */
public class BLDNADevice implements Serializable {

    private String did;
    private String mac;
    private String pid;
    private String name;
    private int type;
    private boolean lock;
    private boolean newconfig;
    private int password;
    private String lanaddr;
    private int state;
    private long freshStateTime;
    /**
     * Raw extend text; nothing here parses it into extendObject or writes extendObject back, so
     * each setter changes only its own field.
     */
    private String extend;
    /**
     * transient, so Java serialization drops it: a device read back from a stream has null here
     * until setExtendObject is called again.
     */
    private transient JSONObject extendObject;
    private int id;
    private String key;

    /** The id the controller files the device under. */
    @JSONField(serialize = false)
    public String getDeviceId() {
        // Same value as getDid; the annotation keeps fastjson from writing it out as a second key
        // next to did.
        return did;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isNewconfig() {
        return newconfig;
    }

    public void setNewconfig(boolean newconfig) {
        this.newconfig = newconfig;
    }

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    public String getLanaddr() {
        return lanaddr;
    }

    public void setLanaddr(String lanaddr) {
        this.lanaddr = lanaddr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getFreshStateTime() {
        return freshStateTime;
    }

    public void setFreshStateTime(long freshStateTime) {
        this.freshStateTime = freshStateTime;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * fastjson skips this setter when parsing, so only code that calls it directly fills
     * extendObject.
     */
    @JSONField(deserialize = false)
    public void setExtendObject(JSONObject extendObject) {
        this.extendObject = extendObject;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Assigns each field to a new instance one by one; a field added to the class must be added
     * here too, or copies lose it.
     */
    public BLDNADevice copy() {
        BLDNADevice copy = new BLDNADevice();
        copy.did = did;
        copy.mac = mac;
        copy.pid = pid;
        copy.name = name;
        copy.type = type;
        copy.lock = lock;
        copy.newconfig = newconfig;
        copy.password = password;
        copy.lanaddr = lanaddr;
        copy.state = state;
        copy.freshStateTime = freshStateTime;
        copy.extend = extend;
        copy.extendObject = extendObject;
        copy.id = id;
        copy.key = key;
        return copy;
    }
}
