/*
 * Describes one room. manageFamilyRooms and createDefaultFamily send lists of this type, and
 * BLFamilyInfoResult returns its rooms as this type too.
 */
package cn.com.broadlink.family.params;

/**
 * A room of a family; action ("add", "modify" or "del") says what manageFamilyRooms does with it.
 */
public class BLFamilyRoomInfo {

    private String familyId;
    private String roomId;
    private String name;
    /**
     * An int, so a room built without setting it holds order 0.
     */
    private int order;
    /**
     * A free string that nothing here checks; a value other than those three is sent unchanged.
     */
    private String action;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
