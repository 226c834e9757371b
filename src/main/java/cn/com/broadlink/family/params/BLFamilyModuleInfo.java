/*
 * Describes one module with its room, display fields and the devices it uses. addModuleToFamily
 * and modifyModuleFromFamily send the whole object as moduleInfo, while delModuleFromFamily needs
 * only the moduleId string. Every field is a plain getter and setter pair, and nothing here checks
 * its values.
 */
package cn.com.broadlink.family.params;

import java.util.List;

/**
 * A module (a control tile) of a family: its devices, type and content.
 */
public class BLFamilyModuleInfo {

    /**
     * Sent inside moduleInfo as it stands; the request's top-level familyId comes from a separate
     * argument, not from this field.
     */
    private String familyId;
    private String roomId;
    private String moduleId;
    private String name;
    private String iconPath;
    /**
     * moduleType, order, flag and followDev are ints, so a module built without setting them holds
     * 0 and never null.
     */
    private int moduleType;
    private int order;
    private int flag;
    /**
     * The getter and setter keep this spelling: getScenceType and setScenceType.
     */
    private String scenceType;
    private int followDev;
    private String content;
    private String extend;
    /**
     * Null until it is set; a module with no devices can hold null or an empty list.
     */
    private List<ModuleDeviceInfo> moduleDevs;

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

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getScenceType() {
        return scenceType;
    }

    public void setScenceType(String scenceType) {
        this.scenceType = scenceType;
    }

    public int getFollowDev() {
        return followDev;
    }

    public void setFollowDev(int followDev) {
        this.followDev = followDev;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public List<ModuleDeviceInfo> getModuleDevs() {
        return moduleDevs;
    }

    public void setModuleDevs(List<ModuleDeviceInfo> moduleDevs) {
        this.moduleDevs = moduleDevs;
    }

    /** A device of a module: its did and, for a sub-device, the gateway's (sdid). */
    public static class ModuleDeviceInfo {

        /**
         * Each entry is also an independent bean with plain accessors; its own order and content
         * are kept apart from the module's.
         */
        private String did;
        private String sdid;
        /**
         * An int, so it reads 0 when it is not set.
         */
        private int order;
        private String content;

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getSdid() {
            return sdid;
        }

        public void setSdid(String sdid) {
            this.sdid = sdid;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
