/*
 * Sends a device control request to the cloud and returns its reply to the network layer. It
 * parses the device from objId and packs id, key, did, pid and mac into a Base64 cookie. This goes
 * into a directive with a header and the caller's payload, which is posted with the controller's
 * login and license headers. When the reply holds event.payload, only that object is returned;
 * otherwise the raw reply is returned. A null reply, an unparsable device or any exception yields
 * a JSON error with status -3001.
 */
package cn.com.broadlink.sdk;

import android.util.Base64;

import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.fastjson.BLJSON;
import cn.com.broadlink.networkapi.NetworkControlCallback;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Callback of remote control request of some product types
 */
final class RemoteControlHandler implements NetworkControlCallback {
    final DeviceController controller;

    RemoteControlHandler(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public String remoteControl(String objId, String payload) {
        String result = null;
        try {
            // objId carries the whole device as JSON, not just an id.
            BLDNADevice device = BLJSON.parseObject(objId, BLDNADevice.class);
            if (device == null) {
                BLCommonTools.error("Parse device info from json fail: " + objId);
                
                JSONObject errorResponse = new JSONObject();
                errorResponse.put("status", -3001);
                errorResponse.put("msg", "Parse device info from json fail: " + objId);
                return errorResponse.toString();
            }
            
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("id", device.getId());
            deviceJson.put("key", device.getKey());
            // The same key is sent under both key and aeskey.
            deviceJson.put("aeskey", device.getKey());
            deviceJson.put("did", device.getDid());
            deviceJson.put("pid", device.getPid());
            deviceJson.put("mac", device.getMac());
            JSONObject deviceInfoJson = new JSONObject();
            deviceInfoJson.put("device", deviceJson);
            // NO_WRAP keeps the Base64 text on a single line with no line breaks.
            String cookie = Base64.encodeToString(deviceInfoJson.toString().getBytes(), Base64.NO_WRAP);
            
            JSONObject pairedInfoJson = new JSONObject();
            pairedInfoJson.put("did", device.getDid());
            pairedInfoJson.put("pid", device.getPid());
            pairedInfoJson.put("mac", device.getMac());
            pairedInfoJson.put("cookie", cookie);
            JSONObject endpointJson = new JSONObject();
            endpointJson.put("devicePairedInfo", pairedInfoJson);
            endpointJson.put("endpointId", device.getDid());
            JSONObject cookieJson = new JSONObject();
            // The endpoint's cookie is an empty object; the device cookie is carried only inside
            // devicePairedInfo.
            endpointJson.put("cookie", cookieJson);
            
            JSONObject headerJson = new JSONObject();
            headerJson.put("namespace", "DNA.TransmissionControl");
            headerJson.put("name", "commonControl");
            headerJson.put("interfaceVersion", "2");
            // Built from whole seconds, so two requests for one device within the same second
            // share an id. For example, did ab12 at 1234 s gives ab12-1234.
            long messageId = System.currentTimeMillis() / 1000;
            headerJson.put("messageId", device.getDid() + "-" + String.valueOf(messageId));
            
            JSONObject directiveJson = new JSONObject();
            directiveJson.put("header", headerJson);
            directiveJson.put("endpoint", endpointJson);
            // The payload must be a JSON object; otherwise parsing throws and the caught error
            // returns status -3001.
            directiveJson.put("payload", new JSONObject(payload));

            JSONObject postData = new JSONObject();
            postData.put("directive", directiveJson);
            
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("userid", controller.userId);
            headers.put("loginsession", controller.loginSession);
            headers.put("licenseid", controller.licenseId);
            // The license id is sent under both licenseid and lid.
            headers.put("lid", controller.licenseId);
            String url =BLApiUrls.Family.getFamilyCommonUrl("/device/control/v2/sdkcontrol") + "?license=" + controller.license;
            

            String response = BLBaseHttpAccessor.post(url, headers, postData.toString().getBytes(), controller.httpTimeout, DeviceController.getHttpOptions());
            result = response;
            // A reply that is not JSON throws here, so the catch replaces it with status -3001
            // rather than returning the raw text.
            if (response != null) {
                BLCommonTools.debug(response);
                JSONObject rootObject = new JSONObject(response);
                JSONObject eventObject = rootObject.optJSONObject("event");
                if (eventObject != null) {
                    JSONObject payloadObject = eventObject.optJSONObject("payload");
                    if (payloadObject != null) {
                        result = payloadObject.toString();
                        return result;
                    }
                }
            } else {
                JSONObject errorResponse = new JSONObject();
                errorResponse.put("status", -3001);
                errorResponse.put("msg", "Unkown Error");
                return errorResponse.toString();
            }
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            result = "{\"status\": -3001}";
        }
        return result;
    }

}
