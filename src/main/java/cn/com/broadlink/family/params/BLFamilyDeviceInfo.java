/*
 * Describes one device record of a family; addModuleToFamily sends this type for both the device
 * and the sub-device it adds. Every field is a plain getter and setter pair, and nothing here
 * checks its values.
 */
package cn.com.broadlink.family.params;

/**
 * A device stored in a family, with what it takes to control it again (aeskey, terminalId).
 */
public class BLFamilyDeviceInfo {

    /**
     * familyId and roomId place the device in a family and a room; nothing here checks that they
     * match the request they travel in.
     */
    private String familyId;
    private String roomId;
    private String did;
    /**
     * The getter and setter for this field are named getsDid and setsDid.
     */
    private String sDid;
    private String mac;
    private String pid;
    private String name;
    /**
     * password, type and terminalId are ints, so a record built without setting them holds 0 and
     * never null.
     */
    private int password;
    private int type;
    /**
     * A boolean that reads false until it is set; isLock is its getter.
     */
    private boolean lock;
    /**
     * Kept with the record together with terminalId, so the device can be controlled again from
     * the stored family data.
     */
    private String aeskey;
    private int terminalId;
    private String extend;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getsDid() {
        return sDid;
    }

    public void setsDid(String sDid) {
        this.sDid = sDid;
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

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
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

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
