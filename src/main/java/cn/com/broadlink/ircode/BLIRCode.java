/*
 * Exposes the IR code library as static calls that all forward to a single IRCodeManager created
 * by init. Cloud look-ups return the reply body as text, downloads save a script to a local file,
 * and the air-conditioner queries read that saved file. The usual order is init, login, look-up,
 * download, then query.
 */
package cn.com.broadlink.ircode;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.ircode.result.BLDownLoadIRCodeResult;
import cn.com.broadlink.ircode.result.BLIrdaConDataResult;
import cn.com.broadlink.ircode.result.BLIrdaConProductResult;
import cn.com.broadlink.ircode.result.BLResponseResult;

/**
 * IR code library. Device types: 1 TV, 2 set-top box, 3 air conditioner. Look-ups answer with a
 * JSON body: "brand", "subareainfo", "providerinfo" or "downloadinfo" (name, randkey,
 * downloadurl of each code script).
 */
public final class BLIRCode {

    /**
     * Null until init runs, so any call before that throws NullPointerException; a second init
     * replaces the manager.
     */
    private static IRCodeManager manager;

    private BLIRCode() {}

    public static void init(String licenseId, BLConfigParam configParam) {
        manager = new IRCodeManager(licenseId);
    }

    /**
     * Hands out the manager so the login can be passed to it; its user id and session go into the
     * headers of every later request.
     */
    public static BLAccountLoginListener getLoginListener() {
        return manager;
    }

    public static BLResponseResult requestIRCodeDeviceBrands(int devtype) {
        return manager.request("/ircode/v1/brands", "devtype", devtype);
    }

    public static BLResponseResult requestSubAreas(int locateid) {
        return manager.request("/ircode/v1/subareas", "locateid", locateid);
    }

    public static BLResponseResult requestSTBProvider(int locateid) {
        return manager.request("/ircode/v1/providers", "locateid", locateid);
    }

    public static BLResponseResult requestIRCodeScriptDownloadUrl(int devtype, int brandid) {
        return manager.request("/ircode/v1/downloadurl", "devtype", devtype, "brandid", brandid);
    }

    public static BLResponseResult requestTVIRCodeScriptDownloadUrl(int brandid) {
        return requestIRCodeScriptDownloadUrl(1, brandid);
    }

    public static BLResponseResult requestACIRCodeScriptDownloadUrl(int brandid) {
        return requestIRCodeScriptDownloadUrl(3, brandid);
    }

    /**
     * Unlike the other download-url calls, set-top boxes are looked up by area and provider as
     * well, with the device type fixed at 2.
     */
    public static BLResponseResult requestSTBIRCodeScriptDownloadUrl(int locateid, int providerid, int brandid) {
        return manager.request("/ircode/v1/downloadurl", "devtype", 2, "locateid", locateid, "providerid", providerid, "brandid", brandid);
    }

    public static BLDownLoadIRCodeResult downloadIRCodeScript(String url, String savePath, String randkey) {
        return manager.download(url, savePath, randkey);
    }

    public static BLIrdaConProductResult queryACIRCodeInfomation(String scriptPath) {
        return manager.queryACInfo(scriptPath);
    }

    public static BLIrdaConDataResult queryACIRCodeData(String scriptPath, int key, BLIrdaConState state) {
        return manager.queryACData(scriptPath, key, state);
    }
}
