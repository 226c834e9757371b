/*
 * Sends each family request to the cloud as a JSON POST and reads the reply into the result class
 * the caller names. init stores the company and license ids, and the listener from
 * getLoginListener stores the user id and session after login. post sends all four as headers on
 * every call, so both must have run before any request. Calls that name a family build their body
 * with familyBody and then add their own keys. All of this state is static and shared by every
 * caller in the process.
 */
package cn.com.broadlink.family;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLTrustManagerV2;
import cn.com.broadlink.base.fastjson.BLJSON;
import cn.com.broadlink.base.fastjson.JSONObject;
import cn.com.broadlink.family.params.BLFamilyDeviceInfo;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;
import cn.com.broadlink.family.result.BLAllFamilyInfoResult;
import cn.com.broadlink.family.result.BLFamilyBaseInfoListResult;
import cn.com.broadlink.family.result.BLFamilyInfoResult;
import cn.com.broadlink.family.result.BLFamilyInviteQrcodeGetResult;
import cn.com.broadlink.family.result.BLManageRoomResult;
import cn.com.broadlink.family.result.BLModuleControlResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Family cloud: families, rooms, modules and devices of the signed-in user. Every change names the
 * family version it was made on; the cloud refuses a change made on an old version and answers
 * with the new version otherwise.
 */
public final class BLFamily {

    /**
     * Set by init; calling init again replaces the values that every later request sends.
     */
    private static String companyId;
    private static String licenseId;
    /**
     * Filled only by the login listener; until it has fired, post sends null for the userid and
     * loginsession headers.
     */
    private static String userId;
    private static String loginSession;
    /**
     * Passed unchanged to BLBaseHttpAccessor.post on every request, and nothing in this class
     * changes it.
     */
    private static int timeout = 10000;

    private BLFamily() {}

    public static void init(String companyId, String licenseId) {
        BLFamily.companyId = companyId;
        BLFamily.licenseId = licenseId;
    }

    public static BLAccountLoginListener getLoginListener() {
        // Each call returns a new listener, but all of them write the same static fields, so the
        // most recent login decides which user later requests act as.
        return result -> {
            userId = result.getUserid();
            loginSession = result.getLoginsession();
        };
    }

    public static BLFamilyBaseInfoListResult queryLoginUserFamilyBaseInfoList() {
        return post("/family/v1/baseinfolist", new JSONObject(), BLFamilyBaseInfoListResult.class);
    }

    public static BLAllFamilyInfoResult queryAllFamilyInfos(String[] familyIds) {
        JSONObject body = new JSONObject();
        // Arrays.asList throws NullPointerException on a null array; an empty array sends an empty
        // familyIds list.
        body.put("familyIds", Arrays.asList(familyIds));
        return post("/family/v1/allinfo", body, BLAllFamilyInfoResult.class);
    }

    /** Makes a family named so, with the rooms and modules given (each may be null). */
    public static BLFamilyInfoResult createDefaultFamily(String familyName, List<BLFamilyRoomInfo> roomInfos,
                                                         List<BLFamilyModuleInfo> moduleInfos, String iconPath) {
        JSONObject body = new JSONObject();
        body.put("familyName", familyName);
        body.put("familyIconPath", iconPath);
        body.put("roomInfos", roomInfos);
        body.put("moduleInfos", moduleInfos);
        return post("/family/v1/add", body, BLFamilyInfoResult.class);
    }

    public static BLBaseResult delFamily(String familyId, String familyVersion) {
        return post("/family/v1/del", familyBody(familyId, familyVersion), BLBaseResult.class);
    }

    public static BLManageRoomResult manageFamilyRooms(String familyId, String familyVersion, List<BLFamilyRoomInfo> roomInfos) {
        JSONObject body = familyBody(familyId, familyVersion);
        body.put("roomInfos", roomInfos);
        return post("/family/v1/room/manage", body, BLManageRoomResult.class);
    }

    /** Adds the module, and the device and sub-device records given (each may be null). */
    public static BLModuleControlResult addModuleToFamily(BLFamilyModuleInfo moduleInfo, BLFamilyInfo familyInfo,
                                                          BLFamilyDeviceInfo deviceInfo, BLFamilyDeviceInfo subDeviceInfo) {
        // familyInfo must not be null, because its getters run before anything is sent; the
        // request's familyId and version come from here, not from moduleInfo's own familyId field.
        JSONObject body = familyBody(familyInfo.getFamilyId(), familyInfo.getFamilyVersion());
        body.put("moduleInfo", moduleInfo);
        body.put("deviceInfo", deviceInfo);
        body.put("subDeviceInfo", subDeviceInfo);
        return post("/family/v1/module/add", body, BLModuleControlResult.class);
    }

    public static BLModuleControlResult modifyModuleFromFamily(BLFamilyModuleInfo moduleInfo, String familyId, String familyVersion) {
        JSONObject body = familyBody(familyId, familyVersion);
        body.put("moduleInfo", moduleInfo);
        return post("/family/v1/module/modify", body, BLModuleControlResult.class);
    }

    public static BLModuleControlResult delModuleFromFamily(String moduleId, String familyId, String familyVersion) {
        JSONObject body = familyBody(familyId, familyVersion);
        body.put("moduleId", moduleId);
        return post("/family/v1/module/del", body, BLModuleControlResult.class);
    }

    public static BLBaseResult removeDeviceFromFamily(String did, String familyId, String familyVersion) {
        JSONObject body = familyBody(familyId, familyVersion);
        body.put("did", did);
        return post("/family/v1/device/del", body, BLBaseResult.class);
    }

    public static BLFamilyInviteQrcodeGetResult getFamilyInviteQrCode(String familyId) {
        // Only reads the invite code, so familyBody is given a null version.
        return post("/family/v1/qrcode/get", familyBody(familyId, null), BLFamilyInviteQrcodeGetResult.class);
    }

    public static BLBaseResult joinFamilyWithQrcode(String qrcode) {
        JSONObject body = new JSONObject();
        body.put("qrcode", qrcode);
        return post("/family/v1/qrcode/join", body, BLBaseResult.class);
    }

    public static BLBaseResult quiteFamily(String familyId) {
        // Sent with a null version, like the invite-code request.
        return post("/family/v1/quit", familyBody(familyId, null), BLBaseResult.class);
    }

    /**
     * Both keys are put even when a value is null, so every family-scoped body starts with the
     * same two fields and callers then add theirs.
     */
    private static JSONObject familyBody(String familyId, String familyVersion) {
        JSONObject body = new JSONObject();
        body.put("familyId", familyId);
        body.put("familyVersion", familyVersion);
        return body;
    }

    private static <T extends BLBaseResult> T post(String path, JSONObject body, Class<T> resultClass) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userid", userId);
        headers.put("loginsession", loginSession);
        headers.put("licenseid", licenseId);
        headers.put("companyid", companyId);
        // getBytes() is called without a charset, so the JSON text is encoded with the platform
        // default charset.
        String response = BLBaseHttpAccessor.post(BLApiUrls.getCloudUrl(path), headers, body.toJSONString().getBytes(),
                timeout, BLTrustManagerV2.getInstance());
        // A non-null reply is parsed straight into resultClass; any error status the cloud sent is
        // left in the result for the caller to read.
        if (response != null) {
            return BLJSON.parseObject(response, resultClass);
        }
        // A null reply becomes an empty result of the requested type with error -3001 and msg
        // "cloud return null", so callers get an object to check instead of null.
        try {
            T result = resultClass.newInstance();
            result.setError(-3001);
            result.setMsg("cloud return null");
            return result;
        } catch (ReflectiveOperationException e) {
            // Reached only if resultClass has no accessible no-argument constructor; it is
            // rethrown unchecked so post declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
