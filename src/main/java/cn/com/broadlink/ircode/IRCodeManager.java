/*
 * Talks to the IR code cloud and to local code script files on behalf of BLIRCode. Every cloud
 * call goes through post, which adds user id, login session and licence id headers from fields
 * filled by onLogin, so before login the first two header values are null. Look-ups wrap the reply
 * as BLResponseResult, download saves a script to disk, and the two air-conditioner queries parse
 * that saved script locally without the network. The store methods pass a ready message straight
 * through and are reached via the callback registered in the constructor.
 */
package cn.com.broadlink.ircode;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.base.BLTrustManagerV2;
import cn.com.broadlink.base.fastjson.JSONObject;
import cn.com.broadlink.blirdaconlib.BLIrdaConProduct;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.base.BLFileUtils;
import cn.com.broadlink.ircode.result.BLDownLoadIRCodeResult;
import cn.com.broadlink.ircode.result.BLIrdaConDataResult;
import cn.com.broadlink.ircode.result.BLIrdaConProductResult;
import cn.com.broadlink.ircode.result.BLResponseResult;
import cn.com.broadlink.networkapi.NetworkAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * The IR code library behind BLIRCode: brand, area and provider look-ups, code script downloads,
 * air-conditioner codes made from a downloaded script, and the user's stored codes (reached by
 * the network layer through IrCodeOperationCallback).
 */
final class IRCodeManager implements BLAccountLoginListener {

    String licenseId;
    String userId;
    String loginSession;

    private final int timeout = 10000;

    IRCodeManager(String licenseId) {
        this.licenseId = licenseId;
        // Done in the constructor so the callback is in place as soon as init has run.
        NetworkAPI.getInstance().setIRCodeCallback(new IrCodeOperationCallback(this));
    }

    @Override
    public void onLogin(BLLoginResult result) {
        userId = result.getUserid();
        loginSession = result.getLoginsession();
    }

    /** Asks the library; the reply body is kept whole for the caller to read. */
    BLResponseResult request(String path, Object... keysAndValues) {
        JSONObject body = new JSONObject();
        // Arguments must alternate a String key and a value; an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException. Example:
        // (path, "devtype", 1, "brandid", 7) builds {"devtype":1,"brandid":7}.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        BLResponseResult result = new BLResponseResult();
        String response = post(path, body.toJSONString());
        // post gives null when the cloud sent nothing, which becomes error -3001 with no body; any
        // reply has its status copied into error.
        if (response == null) {
            result.setError(-3001);
            result.setMsg("cloud return null");
        } else {
            JSONObject reply = JSONObject.parseObject(response, JSONObject.class);
            result.setError(reply.getIntValue("status"));
            result.setMsg(reply.getString("msg"));
            result.setResponseBody(response);
        }
        return result;
    }

    /** Fetches a code script; randkey is the key the library handed out with its address. */
    BLDownLoadIRCodeResult download(String url, String savePath, String randkey) {
        BLDownLoadIRCodeResult result = new BLDownLoadIRCodeResult();
        Map<String, String> headers = headers();
        headers.put("randkey", randkey);
        byte[] script = BLBaseHttpAccessor.getBytes(url, headers, timeout, BLTrustManagerV2.getInstance());
        // A failed fetch and a failed write both give -3001 with the same message; savePath is set
        // only when the file was written.
        if (script == null || !BLFileUtils.saveBytesToFile(script, savePath)) {
            result.setError(-3001);
            result.setMsg("download failed");
        } else {
            result.setSavePath(savePath);
        }
        return result;
    }

    BLIrdaConProductResult queryACInfo(String scriptPath) {
        BLIrdaConProductResult result = new BLIrdaConProductResult();
        String script = BLFileUtils.readTextFileContent(scriptPath);
        // When readTextFileContent returns null the result is -3009; otherwise the script text is
        // parsed straight into a product description.
        if (script == null) {
            result.setError(-3009);
            result.setMsg("script not found");
        } else {
            result.setIrdaInfo(JSONObject.parseObject(script, BLIrdaConProduct.class));
        }
        return result;
    }

    /**
     * The code of a state: the script's prefix, then status, mode, temperature, wind speed, wind
     * direction and the key pressed, one hex byte each.
     */
    BLIrdaConDataResult queryACData(String scriptPath, int key, BLIrdaConState state) {
        BLIrdaConDataResult result = new BLIrdaConDataResult();
        String script = BLFileUtils.readTextFileContent(scriptPath);
        if (script == null) {
            result.setError(-3009);
            result.setMsg("script not found");
            return result;
        }
        JSONObject product = JSONObject.parseObject(script, JSONObject.class);
        // Both bounds come from the script and are inclusive: with 16 and 30, a temperature of 30
        // passes and 31 returns -3002 with no code.
        if (state.temperature < product.getIntValue("min_temperature") || state.temperature > product.getIntValue("max_temperature")) {
            result.setError(-3002);
            result.setMsg("temperature out of range");
            return result;
        }
        // Each value is printed as two lower-case hex digits after the prefix. Example: status 1,
        // mode 2, temperature 26, wind speed 0, wind direction 1 and key 5 append "01021a000105".
        result.setIrcode(product.getString("prefix") + String.format("%02x%02x%02x%02x%02x%02x",
                state.status, state.mode, state.temperature, state.wind_speed, state.wind_direct, key));
        return result;
    }

    /**
     * The store calls send the caller's message unchanged and return the raw reply text, which may
     * be null.
     */
    String queryAcStatus(String message) {
        return post("/ircode/v1/store/acStatus", message);
    }

    String queryAcIrCode(String message) {
        return post("/ircode/v1/store/acIrCodeQuery", message);
    }

    String bindAcIrCode(String message) {
        return post("/ircode/v1/store/acIrCodeBind", message);
    }

    String queryIrCodeList(String message) {
        return post("/ircode/v1/store/irCodeListQuery", message);
    }

    String createIrCode(String message) {
        return post("/ircode/v1/store/irCodeCreate", message);
    }

    String updateIrCode(String message) {
        return post("/ircode/v1/store/irCodeUpdate", message);
    }

    String deleteIrCodeList(String message) {
        return post("/ircode/v1/store/irCodeListDelete", message);
    }

    String queryIrCode(String message) {
        return post("/ircode/v1/store/irCodeQuery", message);
    }

    private String post(String path, String body) {
        return BLBaseHttpAccessor.post(BLApiUrls.getCloudUrl(path), headers(), body.getBytes(), timeout, BLTrustManagerV2.getInstance());
    }

    /**
     * A new map is built per call, so download can add randkey without affecting other requests.
     */
    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("userid", userId);
        headers.put("loginsession", loginSession);
        headers.put("licenseid", licenseId);
        return headers;
    }
}
