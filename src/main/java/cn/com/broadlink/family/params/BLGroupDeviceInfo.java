/*
 * Holds a device id and an extend string for one group member, filled from a JSON object and
 * written back to one by toDictionary. A null JSON or missing keys leave the fields null, and null
 * fields are left out of the output.
 */
package cn.com.broadlink.family.params;

import org.json.JSONObject;

public class BLGroupDeviceInfo {

    private String did;
    
    private String extend;

    
    public BLGroupDeviceInfo() {
        
    }
    
    public BLGroupDeviceInfo(JSONObject json) {
        if (json != null) {
            did = json.optString("did", null);
            extend = json.optString("extend", null);
        }
    }

    /**
     * Builds a new JSON object on each call; if building it throws, null is returned instead of a
     * partial object.
     */
    public JSONObject toDictionary() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (did != null) {
                json.put("did", did);
            }
            if (extend != null) {
                json.put("extend", extend);
            }
        } catch (Exception e) {
            json = null;
        }
        return json;
    }
 
    
    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

}
