/*
 * Exposes the smart-family cloud interface as static methods, grouped into nested classes for
 * families, rooms, members, endpoints, group devices, linkages and scenes, all backed by the
 * FamilyApi singleton. Configuration enters through init, localLogin and setHttpTimeout, which
 * write to that shared instance. Each request method reads its url builder, common parameters and
 * timeout back from the same instance. Most requests follow one path: build the url, merge
 * familyId into the common parameter map, serialize a JSON body, POST it with BLTrustManagerV2,
 * and hand the reply to an endpoint-specific parser or to BLBaseResult. A null reply becomes -3001
 * "cloud return null", and methods that check their arguments return -3002 before any request is
 * made.
 */
package cn.com.broadlink.blsfamily;

import android.text.TextUtils;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLTrustManagerV2;
import cn.com.broadlink.base.fastjson.BLJSON;
import cn.com.broadlink.base.fastjson.JSONArray;
import cn.com.broadlink.base.fastjson.JSONObject;
import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.endpoint.BLSEndpointInfo;
import cn.com.broadlink.blsfamily.bean.endpoint.BLSEndpointListData;
import cn.com.broadlink.blsfamily.bean.endpoint.BLSEndpointListPageData;
import cn.com.broadlink.blsfamily.bean.endpoint.BLSEndpointUpdateAttrParam;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyAddData;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyAddOrUpdateParams;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyIconData;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyInfo;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyInfoData;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyJoinByQrData;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyListData;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyQrData;
import cn.com.broadlink.blsfamily.bean.groupdev.BLSGroupDevInfo;
import cn.com.broadlink.blsfamily.bean.groupdev.BLSVirtualDidInfo;
import cn.com.broadlink.blsfamily.bean.linkage.BLSLinkageInfo;
import cn.com.broadlink.blsfamily.bean.linkage.BLSLinkageListData;
import cn.com.broadlink.blsfamily.bean.member.BLSMemberDelParam;
import cn.com.broadlink.blsfamily.bean.member.BLSMemberListData;
import cn.com.broadlink.blsfamily.bean.member.BLSVerifyCodeInfo;
import cn.com.broadlink.blsfamily.bean.room.BLSRoomInfo;
import cn.com.broadlink.blsfamily.bean.room.BLSRoomListData;
import cn.com.broadlink.blsfamily.bean.room.BLSRoomManageData;
import cn.com.broadlink.blsfamily.bean.scene.BLSSceneAddOrUpdateParam;
import cn.com.broadlink.blsfamily.bean.scene.BLSSceneAttrUpdateParam;
import cn.com.broadlink.blsfamily.bean.scene.BLSSceneDeleteParam;
import cn.com.broadlink.blsfamily.bean.scene.BLSSceneIdData;
import cn.com.broadlink.blsfamily.bean.scene.BLSSceneListData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own. Every getter and setter here forwards to a field of
 * FamilyApi.getInstance(), so a value written through one path is seen through every other.
 */
public class BLSFamily {

    /**
     * Init family api with product id and app key.
     * @param productId [in]product of BL smart-family.
     * @param appKey    [in]key of the product.
     */
    public static FamilyApi init(String productId, String appKey) {
        // Passes licenseVersion 0, so this behaves like the three-argument init called with 0. The
        // returned FamilyApi is the same singleton that every other method here uses.
        return FamilyApi.getInstance().init(productId, appKey, 0);
    }

    /**
     * Init family api with product id and app key.
     * @param productId [in]product of BL smart-family.
     * @param appKey    [in]key of the product.
     */
    public static FamilyApi init(String productId, String appKey, int licenseVersion) {

        // licenseVersion is forwarded unchanged, and nothing at this level checks its range.
        return FamilyApi.getInstance().init(productId, appKey, licenseVersion);
    }

    /**
     * Get account login listener of the family sdk.
     *
     * @return BLAccountLoginListener env status event listener.
     */
    public static BLAccountLoginListener getLoginListener() {
        // Returns the singleton itself, so FamilyApi must implement BLAccountLoginListener.
        // Registering it routes account events to the same instance that holds userId and
        // loginSession.
        return FamilyApi.getInstance();
    }

    /**
     * Set user id and login session to family sdk. these info will be used for data request to family sever.
     *
     * @param userId [in] userId.
     * @param loginSession [in] loginSession.
     */
    public static void localLogin(String userId, String loginSession) {
        // Both fields are assigned with no null or empty check, so passing null clears the stored
        // value. The two writes are separate statements, so a concurrent reader may see the new
        // userId alongside the old session.
        FamilyApi.getInstance().userId = userId;
        FamilyApi.getInstance().loginSession = loginSession;
    }

    /**
     * Get current user id.
     * @return  user id.
     */
    public static String getUserId() {
        // Reads the singleton field directly, so it reflects whatever was last written to it, for
        // example by localLogin.
        return FamilyApi.getInstance().userId;
    }

    /**
     * Get current user login session.
     * @return  login session info.
     */
    public static String getLoginSession() {
        return FamilyApi.getInstance().loginSession;
    }

    /**
     * Get product license ID.
     * @return  Product license ID.
     */
    public static String getLicenseId() {
        // licenseId is never written in this class. Its value comes from however the singleton was
        // set up.
        return FamilyApi.getInstance().licenseId;
    }

    /**
     * Get server host url which family sdk current used for data request.
     * @return  server host url
     */
    public static String getServerHost() {
        // serverUrl is also set outside this class. The request methods below do not read it
        // directly; they go through api.buildUrl.
        return FamilyApi.getInstance().serverUrl;
    }

    /**
     * Get connect server time out setting.
     * @return  connect server time out setting
     */
    public static int getHttpTimeout() {
        // This is the value every request passes to BLBaseHttpAccessor.post as its timeout.
        return FamilyApi.getInstance().timeout;
    }

    /**
     * Set connect server time out to family sdk.
     * @param timeoutMillisecond    [in] time out.
     */
    public static void setHttpTimeout(int timeoutMillisecond) {
        // Affects only requests that read api.timeout after this write. No bound is enforced, so
        // zero or negative values reach the accessor as given.
        FamilyApi.getInstance().timeout = timeoutMillisecond;
    }

    /**
     * Family-level calls: listing, reading, creating, editing, changing the icon, deleting, and
     * the QR-code invitation flow.
     */
    public final static class Family {
        /**
         * Get user family list.
         *
         * @return data class "BLSFamilyListData" means success
         */
        public static BLSBaseDataResult<BLSFamilyListData> getList() {
            FamilyApi api = FamilyApi.getInstance();
            // The raw type lets the parser's result be assigned here and returned as the
            // parameterized type through an unchecked conversion. The same pattern recurs in most
            // methods below.
            BLSBaseDataResult result = new BLSBaseDataResult();

            // The request names no family, so null goes to buildCommonParams. The body is an empty
            // JSON object rather than an empty array.
            String response = BLBaseHttpAccessor.post(api.buildUrl("/appsync/group/member/getfamilylist"),
                    api.buildCommonParams(null), "{}".getBytes(), api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                // Replaces the pre-built result entirely. A non-null reply, even one carrying a
                // server error code, is returned as whatever FamilyListParser produces from it.
                result = JSONObject.parseObject(response, new FamilyListParser(api));
            } else {
                // -3001 marks a missing cloud response throughout this class. The Group methods
                // reuse the code for parse failures but with a different message.
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Get user family information.
         *
         * @return data class "BLSFamilyInfoData" means success
         */
        public static BLSBaseDataResult<BLSFamilyInfoData> getInfo(String familyId) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            String postUrl = api.buildUrl("/appsync/group/family/getfamilyinfo");
            Map<String, String> commons = new HashMap<>();
            // familyId travels as a common parameter, not in the body, and the body stays an empty
            // JSON object. Most family-scoped calls below follow this pattern.
            commons.put("familyId", familyId);
            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(commons), "{}".getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new FamilyInfoParser(api));
                // the server does not return the family id, so it is filled in from the request
                BLSFamilyInfoData infoData = result == null ? null : (BLSFamilyInfoData) result.getData();
                if (infoData != null && infoData.getFamilyInfo() != null) {
                    infoData.getFamilyInfo().setFamilyid(familyId);
                }
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * add new family.
         * @param params [in]
         * @return BLSFamilyAddData class means success
         */
        public static BLSBaseDataResult<BLSFamilyAddData> add(BLSFamilyAddOrUpdateParams params) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult<>();

            String paramStr = JSONObject.toJSONString(params);
            // The full serialized body is written to the debug log before it is sent.
            BLCommonTools.debug("addFamily Params: " + paramStr);

            // No familyId exists yet at this point, so the common params carry none. Any new id
            // comes back inside BLSFamilyAddData.
            Map<String, String> commons = api.buildCommonParams(null);

            // The body bytes come from getBytes(), which on Android encodes with the platform
            // default charset, UTF-8.
            String response = BLBaseHttpAccessor.post(api.buildUrl("/appsync/group/family/add"),
                    commons, paramStr.getBytes(), api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new FamilyAddParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Modify family info by familyId.
         *
         * @param params [in]
         *
         * @return BLBaseResult class means success
         */
        public static BLSBaseDataResult update(String familyId, BLSFamilyAddOrUpdateParams params) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();
            // Uses the same parameter class as add. The target family is named by the familyId
            // common parameter, not inside the body.
            String paramStr = JSONObject.toJSONString(params);
            BLCommonTools.debug("UpdateFamilyInfo Params: " + paramStr);

            String postUrl = api.buildUrl("/appsync/group/family/modifyinfo");
            Map<String, String> commons = new HashMap<>();
            commons.put("familyId", familyId);
            // buildCommonParams receives the map already holding familyId. Its return value
            // replaces commons, so the post uses whatever map it returns.
            commons = api.buildCommonParams(commons);
            String response = BLBaseHttpAccessor.post(postUrl, commons, paramStr.getBytes(), api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new FamilyUpdateParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * In family, update family icon
         *
         * @param iconFile [in]
         *
         * @return BLSFamilyIconData class means success
         */
        public static BLSBaseDataResult<BLSFamilyIconData> updateIcon(String familyId, File iconFile) {
            // Delegates to FamilyApi.modifyFamilyIcon. Neither familyId nor iconFile is checked at
            // this level.
            return FamilyApi.getInstance().modifyFamilyIcon(familyId, iconFile);
        }

        /**
         * In family, destroy family.
         *
         * @return BLBaseResult class means success
         */
        public static BLBaseResult delete(String familyId) {
            FamilyApi api = FamilyApi.getInstance();
            // The variable is a BLSBaseDataResult, yet the method returns BLBaseResult. This
            // compiles because BLSBaseDataResult is a subtype of BLBaseResult; FamilyDeleteParser
            // decides what the result contains.
            BLSBaseDataResult result = new BLSBaseDataResult();
            Map<String, String> commons = new HashMap<>();
            commons.put("familyId", familyId);
            String response = BLBaseHttpAccessor.post(api.buildUrl("/appsync/group/family/del"),
                    api.buildCommonParams(commons), "{}".getBytes(), api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new FamilyDeleteParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Get family qr code.
         *
         * @return data class "BLSFamilyQrData" means success
         */
        public static BLSBaseDataResult<BLSFamilyQrData> getQrCode(String familyId) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            // BLSFamilyQrData, the type parsed from this reply, is the same class getInfoByQrCode
            // and joinByQrCode use as their request body, with only qrcode set.
            String postUrl = api.buildUrl("/appsync/group/member/invited/reqqrcode");
            Map<String, String> commons = new HashMap<>();
            commons.put("familyId", familyId);
            commons = api.buildCommonParams(commons);
            String response = BLBaseHttpAccessor.post(postUrl, commons, "{}".getBytes(), api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new FamilyQrCodeParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Scan family qr code, get family information which to join
         *
         * @return data class "BLSFamilyInfo" means success
         */
        public static BLSBaseDataResult<BLSFamilyInfo> getInfoByQrCode(String qrCode) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            // Scanning and joining post the same body to different paths. A caller can preview the
            // family here and then call joinByQrCode with the same code.
            String postUrl = api.buildUrl("/appsync/group/member/invited/scanqrcode");
            // The request bean carries only the scanned code and is serialized with BLJSON rather
            // than JSONObject.
            BLSFamilyQrData request = new BLSFamilyQrData();
            request.setQrcode(qrCode);
            // No check on qrCode is made, so a null or empty code is still serialized and posted.
            String paramStr = BLJSON.toJSONString(request);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(null), paramStr.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new FamilyInfoByQrParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Scan family qr code, join in the family
         *
         * @return data class "BLSFamilyJoinByQrData" means success
         */
        public static BLSBaseDataResult<BLSFamilyJoinByQrData> joinByQrCode(String qrCode) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            // The body is identical to getInfoByQrCode's; only the path and the parser differ.
            String postUrl = api.buildUrl("/appsync/group/member/invited/joinfamily");
            BLSFamilyQrData request = new BLSFamilyQrData();
            request.setQrcode(qrCode);
            String paramStr = BLJSON.toJSONString(request);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(null), paramStr.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new FamilyJoinByQrParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

    }

    /**
     * Room listing and batch room management for a single family.
     */
    public final static class Room {
        /**
         * Get room list.
         *
         * @return data class "BLSRoomListData" means success
         */
        public static BLSBaseDataResult<BLSRoomListData> getList(String familyId) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            String postUrl = api.buildUrl("/appsync/group/room/query");
            Map<String, String> commons = new HashMap<>();
            commons.put("familyId", familyId);
            commons = api.buildCommonParams(commons);
            // Room query posts an empty JSON object, so the familyId parameter alone selects the
            // rooms.
            String response = BLBaseHttpAccessor.post(postUrl, commons, "{}".getBytes(), api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new RoomListParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Manage rooms.
         *
         * @param manageRoomList [in]
         *
         * @return Data class "BLSRoomManageData" means success
         */
        public static BLSBaseDataResult<BLSRoomManageData> manage(String familyId, List<BLSRoomInfo> manageRoomList) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            String postUrl = api.buildUrl("/appsync/group/room/manage");

            // The body has the shape {"manageinfo":[room, ...]}. The array is attached before it
            // is filled, which works because the loop mutates that same JSONArray reference.
            JSONObject request = new JSONObject();
            JSONArray manageInfos = new JSONArray();
            request.put("manageinfo", manageInfos);
            // manageRoomList must be non-null or this loop throws NullPointerException; an empty
            // list sends manageinfo as an empty array. Each room is serialized to text and parsed
            // back, so the array holds JSON objects rather than bean instances.
            for (BLSRoomInfo manageRoom : manageRoomList) {
                manageInfos.add(JSONObject.parse(JSONObject.toJSONString(manageRoom)));
            }

            Map<String, String> commons = new HashMap<>();
            commons.put("familyId", familyId);
            commons = api.buildCommonParams(commons);
            // toJSONString runs after the loop, so every room added above is included in the body.
            String response = BLBaseHttpAccessor.post(postUrl, commons, request.toJSONString().getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new RoomManageParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }

            return result;
        }
    }

    /**
     * Membership calls on a family: list, remove members, leave, hand over the admin role, and
     * destroy all families of the account.
     */
    public final static class Member {
        /**
         * Get family member list.
         *
         * @return data class "BLSMemberListData" means success
         */
        public static BLSBaseDataResult<BLSMemberListData> getList(String familyId) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            String postUrl = api.buildUrl("/appsync/group/member/getfamilymember");
            Map<String, String> commons = new HashMap<>();
            commons.put("familyId", familyId);
            commons = api.buildCommonParams(commons);
            String response = BLBaseHttpAccessor.post(postUrl, commons, "{}".getBytes(), api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new MemberListParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Delete family member.
         *
         * @param delMembers [in]
         *
         * @return BLBaseResult class means success
         */
        public static BLBaseResult delete(String familyId, BLSMemberDelParam delMembers) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            String postUrl = api.buildUrl("/appsync/group/member/delfamilymember");
            // delMembers is serialized whole as the request body.
            String paramStr = BLJSON.toJSONString(delMembers);

            Map<String, String> commons = new HashMap<>();
            commons.put("familyId", familyId);
            commons = api.buildCommonParams(commons);
            String response = BLBaseHttpAccessor.post(postUrl, commons, paramStr.getBytes(), api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                // Parsed straight into BLBaseResult with no custom parser, so only the fields
                // BLBaseResult maps are kept.
                result = JSONObject.parseObject(response, BLBaseResult.class);
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Quit family
         *
         * @return BLBaseResult class means success
         */
        public static BLBaseResult quit(String familyId) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            String postUrl = api.buildUrl("/appsync/group/member/quitfamily");

            Map<String, String> commons = new HashMap<>();
            commons.put("familyId", familyId);
            commons = api.buildCommonParams(commons);
            // Unlike most calls, the body is null rather than "{}". How an absent body goes over
            // the wire is up to BLBaseHttpAccessor.
            String response = BLBaseHttpAccessor.post(postUrl, commons, null, api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, BLBaseResult.class);
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Transfer family admin role to other member.
         *
         * @param newMaster	[in]
         *
         * @return BLBaseResult class means success
         */
        public static BLBaseResult transferAdmin(String familyId, String newMaster) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            String postUrl = api.buildUrl("/appsync/group/member/transfermaster");
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("familyId", familyId);
            // The reassignment keeps whatever map buildCommonParams returns, with familyId merged
            // in.
            paramMap = api.buildCommonParams(paramMap);

            JSONObject jsonObject = new JSONObject();
            // The body is {"newmaster": newMaster}. newMaster is not checked, so a null or empty
            // value is still posted.
            jsonObject.put("newmaster", newMaster);

            String response = BLBaseHttpAccessor.post(postUrl, paramMap, jsonObject.toString().getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, BLBaseResult.class);
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * Destroy all families of the current account.
         *
         * @param verifyCode    [in]
         *
         * @return BLBaseResult class means success
         */
        public static BLBaseResult destroyAllFamily(BLSVerifyCodeInfo verifyCode) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            // No familyId is sent. The verification data goes as the verifyCode common parameter,
            // and the body is null.
            String postUrl = api.buildUrl("/appsync/group/member/destoryfamily");
            Map<String, String> params = new HashMap<>();
            // The whole BLSVerifyCodeInfo is flattened to one JSON string so that it fits the
            // String-valued parameter map.
            String verifyCodeStr = BLJSON.toJSONString(verifyCode);
            params.put("verifyCode", verifyCodeStr);
            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), null, api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, BLBaseResult.class);
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }


    }

    /**
     * Device endpoint queries, plus add, delete, update and attribute-update calls within a
     * family.
     */
    public final static class Endpoint {
        /**
         * Get endpoint list.
         *
         * @return data class "BLSEndpointListData" means success
         */
        public static BLSBaseDataResult<BLSEndpointListData> getList(String familyId, String roomId, List<String> fliter) {
            // Any filtering by room or by the fliter list happens in FamilyApi.queryEndpoints;
            // this wrapper only forwards the arguments.
            return FamilyApi.getInstance().queryEndpoints(familyId, roomId, fliter);
        }

        /**
         * Get endpoint list.
         *
         * @return data class "BLSEndpointListData" means success
         */
        public static BLSBaseDataResult<BLSEndpointListData> getList(String familyId) {
            // Forwards null for both roomId and the filter list, leaving their meaning to
            // queryEndpoints.
            return FamilyApi.getInstance().queryEndpoints(familyId, null, null);
        }

        /**
         * Get endpoint list by current account. <p>
         * use "querypage" and "querystep" to set page number and page size.
         *
         * @param querypage     page number;
         * @param querystep     page size;
         * @param querySharedFamily   whether endpoints of shared families are queried.
         */
        public static BLSBaseDataResult<BLSEndpointListPageData> getListByUser(boolean querySharedFamily, int querypage, int querystep) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            // This call is not scoped to a family. No familyId is added, and the paging values and
            // shared-family flag go in the body.
            String postUrl = api.buildUrl("/appsync/group/dev/queryuserdev");

            // For example, getListByUser(true, 1, 20) posts a body with querysharefamily true,
            // querypage 1 and querystep 20. Page and step are passed through without range checks.
            JSONObject request = new JSONObject();
            request.put("querysharefamily", querySharedFamily);
            request.put("querypage", querypage);
            request.put("querystep", querystep);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(null), request.toString().getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new EndpointListByUserParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }

            return result;
        }

        /**
         * Add endpoints into one family.
         *
         * @param familyId      family id.
         * @param endpointInfos endpoint information .
         * @return BLBaseResult class means success
         */
        public static BLBaseResult add(String familyId, List<BLSEndpointInfo> endpointInfos) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            // The operation is chosen by the query string. The add, del and update calls post to
            // the same manage path and differ only in that query and in the body shape.
            String postUrl = api.buildUrl("/appsync/group/dev/manage?operation=add");
            JSONObject request = new JSONObject();
            JSONArray endpoints = new JSONArray();
            request.put("endpoints", endpoints);
            // endpointInfos must be non-null or this loop throws. Each entry is round-tripped
            // through JSON text so the array holds plain JSON objects, and an empty list posts an
            // empty endpoints array.
            for (BLSEndpointInfo endpointInfo : endpointInfos) {
                endpoints.add(JSONObject.parse(JSONObject.toJSONString(endpointInfo)));
            }

            Map<String, String> params = new HashMap<>();
            // familyId goes only into the parameter map, and buildCommonParams is called inline in
            // the post.
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), request.toJSONString().getBytes(),
                    api.timeout, BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, BLBaseResult.class);
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }

            return result;
        }

        /**
         * Delete an endpoints from a family.
         *
         * @param familyId      family id
         * @param endpointId    endpoint id to delete;
         * @return BLBaseResult class means success
         */
        public static BLBaseResult delete(String familyId, String endpointId) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            String postUrl = api.buildUrl("/appsync/group/dev/manage?operation=del");
            JSONObject request = new JSONObject();
            // Delete sends one endpoint object carrying only its id,
            // {"endpoint":{"endpointId":...}}, so removing several endpoints takes one call each.
            JSONObject endpoint = new JSONObject();
            endpoint.put("endpointId", endpointId);
            request.put("endpoint", endpoint);

            Map<String, String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), request.toJSONString().getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, BLBaseResult.class);
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }

            return result;
        }

        /**
         * Update endpoint information in one family.
         *
         * @param familyId      family id
         * @param endpointInfo  endpoint info to by updated;
         * @return BLBaseResult class means success
         */
        public static BLBaseResult update(String familyId, BLSEndpointInfo endpointInfo) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            String postUrl = api.buildUrl("/appsync/group/dev/manage?operation=update");
            JSONObject request = new JSONObject();
            // The bean is put into the JSONObject directly and serialized along with it, unlike
            // add, which converts each entry first. This call takes one endpoint, not a list.
            request.put("endpoint", endpointInfo);

            Map<String, String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), request.toJSONString().getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, BLBaseResult.class);
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }

            return result;
        }

        /**
         * Update endpoint attribute in one family.
         * @param familyId  family id
         * @param endpoints BLSEndpointUpdateAttrParams to by updated;
         * @return BLBaseResult class means success
         */
        public static BLBaseResult updateAttrs(String familyId, List<BLSEndpointUpdateAttrParam> endpoints) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            String postUrl = api.buildUrl("/appsync/group/dev/updateattribute");
            JSONObject request = new JSONObject();
            // The list of attribute params is embedded as is under endpoints and serialized with
            // the request. This uses the updateattribute path, not the manage path.
            request.put("endpoints", endpoints);

            Map<String, String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), request.toJSONString().getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, BLBaseResult.class);
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }

            return result;
        }

    }

    /**
     * Group-device calls. Each method validates its input first. None of them tests the response
     * for null; instead a null parse result is turned into a failure.
     */
    public final static class Group {
        /**
         * Get virtual device id
         *
         * @return data class "BLSVirtualDidInfo" means success
         */
        public static BLSBaseDataResult<BLSVirtualDidInfo> applyVirtualDid(int devicetypeFlag, String productId, String gatewayDevId) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();
            // productId is required; a null or empty value returns status -3002 with no network
            // call. gatewayDevId is not checked and may be posted as null.
            if (TextUtils.isEmpty(productId)) {
                // These methods report -3002 through setStatus, where the other classes call
                // setError.
                result.setStatus(-3002);
                result.setMsg("Param illegal.");
                return result;
            }

            // No familyId is added. The virtual id is requested by device type flag, product id
            // and gateway id alone.
            Map<String,String> commons = api.buildCommonParams(null);

            JSONObject request = new JSONObject();
            request.put("devicetypeFlag", devicetypeFlag);
            request.put("productId", productId);
            request.put("gatewayId", gatewayDevId);

            String postUrl = api.buildUrl("/appsync/group/dev/getvirtualid");
            String response = BLBaseHttpAccessor.post(postUrl, commons, request.toString().getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            // The response string goes to the parser without a prior null test. If the parser
            // yields null, the block below replaces it with a fresh result with status -3001
            // "Parse result fail."
            result = JSONObject.parseObject(response, new VirtualDidParser(api));
            if (result == null) {
                result = new BLSBaseDataResult();
                result.setStatus(-3001);
                result.setMsg("Parse result fail.");
            }
            return result;
        }

        /**
         * Manage group device
         *
         * @return BLBaseResult class means success
         */
        public static BLBaseResult manageGroupDev(BLSGroupDevInfo groupDevInfo) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();
            // Only a null argument is rejected; the contents of groupDevInfo are sent as given.
            if (groupDevInfo == null) {
                result.setStatus(-3002);
                result.setMsg("Param illegal.");
                return result;
            }

            Map<String,String> commons = api.buildCommonParams(null);
            String postUrl = api.buildUrl("/appsync/group/dev/groupdevice/manage");
            // The whole group-device description becomes the body, serialized with BLJSON.
            String jsonBody = BLJSON.toJSONString(groupDevInfo);

            String response = BLBaseHttpAccessor.post(postUrl, commons, jsonBody.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            // GroupDevManageParser's output replaces the empty result created above. If it is
            // null, a new BLBaseResult with status -3001 is built instead.
            result = JSONObject.parseObject(response, new GroupDevManageParser(api));
            if (result == null) {
                result = new BLBaseResult();
                result.setStatus(-3001);
                result.setMsg("Parse result fail.");
            }
            return result;
        }

        /**
         * Query group device info by group device endpoint
         *
         * @return data class "BLSGroupDevInfo" means success
         */
        public static BLSBaseDataResult<BLSGroupDevInfo> queryGroupDev(String endpointId) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();
            // endpointId must be non-empty; otherwise -3002 is returned before any request.
            if (TextUtils.isEmpty(endpointId)) {
                result.setStatus(-3002);
                result.setMsg("Param illegal.");
                return result;
            }

            JSONObject request = new JSONObject();
            // The body is {"endpointId": endpointId}, and the reply is parsed toward a
            // BLSGroupDevInfo.
            request.put("endpointId", endpointId);
            Map<String,String> commons = api.buildCommonParams(null);
            String postUrl = api.buildUrl("/appsync/group/dev/groupdevice/query");

            String response = BLBaseHttpAccessor.post(postUrl, commons, request.toString().getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            result = JSONObject.parseObject(response, new GroupDevQueryParser(api));
            if (result == null) {
                result = new BLSBaseDataResult();
                result.setStatus(-3001);
                result.setMsg("Parse result fail.");
            }
            return result;
        }

    }

    /**
     * Linkage rules of a family: list, add, modify and delete, each scoped by the familyId common
     * parameter.
     */
    public final static class Linkage {
        /**
         * get linkage list of current family.
         *
         * @return  BLSLinkage list if success.
         */
        public static BLSBaseDataResult<BLSLinkageListData> getList(String familyId) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();
            String postUrl = api.buildUrl("/appsync/group/linkage/query");

            Map<String ,String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), "{}".getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new LinkageListParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * add a linkage in current family.
         * @param familyId  id of current family.
         * @param linkage   Linkage to be added.
         *
         * @return  BLBaseResult.
         */
        public static BLBaseResult add(String familyId, BLSLinkageInfo linkage) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            // A null linkage returns -3002 "param null" before any url is built. familyId itself
            // is not checked here or in the other linkage methods.
            if (linkage == null) {
                result.setError(-3002);
                result.setMsg("param null");
                return result;
            }

            String postUrl = api.buildUrl("/appsync/group/linkage/add");
            // The linkage bean is posted whole as the body, as it is in update below.
            String paramJson = BLJSON.toJSONString(linkage);

            Map<String ,String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), paramJson.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new LinkageAddParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * update a linkage in current family.
         *
         * @param familyId  id of current family.
         * @param linkage   Linkage to be updated.
         *
         * @return  BLBaseResult.
         */
        public static BLBaseResult update(String familyId, BLSLinkageInfo linkage) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            if (linkage == null) {
                result.setError(-3002);
                result.setMsg("param null");
                return result;
            }

            // Modify has its own path rather than an operation query like the Scene and Endpoint
            // manage calls.
            String postUrl = api.buildUrl("/appsync/group/linkage/modify");
            String paramJson = BLJSON.toJSONString(linkage);

            Map<String ,String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), paramJson.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new LinkageUpdateParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * delete a linkage in current family.
         *
         * @param familyId  id of current family.
         * @param linkageId id of linkage to be delete.
         *
         * @return  BLBaseResult.
         */
        public static BLBaseResult delete(String familyId, String linkageId) {
            FamilyApi api = FamilyApi.getInstance();
            BLBaseResult result = new BLBaseResult();

            // A null or empty id returns -3002. The message says ruleId, matching the ruleid key
            // the id is sent under.
            if (TextUtils.isEmpty(linkageId)) {
                result.setError(-3002);
                result.setMsg("ruleId empty");
                return result;
            }

            JSONObject request = new JSONObject();
            // The body is {"ruleid": linkageId}.
            request.put("ruleid", linkageId);
            String postUrl = api.buildUrl("/appsync/group/linkage/delete");
            String paramJson = request.toString();

            Map<String ,String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), paramJson.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new LinkageDeleteParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }
    }

    /**
     * Scene listing and management. Add, update and delete share one manage path selected by the
     * operation query, and attribute updates use a separate path.
     */
    public final static class Scene {

        /**
         * get scene list of current family.
         *
         * @return  BLSScene list if success.
         */
        public static BLSBaseDataResult<BLSSceneListData> getList(String familyId) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();
            String postUrl = api.buildUrl("/appsync/group/scene/query");

            Map<String ,String> params = new HashMap<>();
            params.put("familyId", familyId);

            // Like the room and linkage queries, this posts an empty JSON object and selects the
            // family only through familyId.
            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), "{}".getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new SceneListParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * add a scene in current family.
         *
         * @param  familyId         id of current family.
         * @param  addOrUpdateParam scene to be added.
         *
         * @return BLSBaseDataResult.
         *         you can get scene id from Data.
         */
        public static BLSBaseDataResult<BLSSceneIdData> add(String familyId, BLSSceneAddOrUpdateParam addOrUpdateParam) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            // A null parameter returns -3002 with no request. As with linkages, familyId is not
            // validated.
            if (addOrUpdateParam == null) {
                result.setError(-3002);
                result.setMsg("param null");
                return result;
            }

            String postUrl = api.buildUrl("/appsync/group/scene/manage?operation=add");
            // The same BLSSceneAddOrUpdateParam class is sent for update, so only the operation
            // query in the url separates the two calls.
            String paramJson = BLJSON.toJSONString(addOrUpdateParam);

            Map<String ,String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), paramJson.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new SceneAddParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * update a scene in current family.
         *
         * @param   familyId        id of current family.
         * @param   addOrUpdateParam scene to be update.
         *
         * @return  BLBaseResult.
         */
        public static BLSBaseDataResult update(String familyId, BLSSceneAddOrUpdateParam addOrUpdateParam) {
            // The raw return type means callers receive no typed data from SceneUpdateParser's
            // result.
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            if (addOrUpdateParam == null) {
                result.setError(-3002);
                result.setMsg("param null");
                return result;
            }

            String postUrl = api.buildUrl("/appsync/group/scene/manage?operation=update");
            String paramJson = BLJSON.toJSONString(addOrUpdateParam);

            Map<String ,String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), paramJson.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new SceneUpdateParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * delete a scene in current family.
         *
         * @param  familyId          id of current family.
         * @param  sceneDeleteParam  scene to be deleted.
         *
         * @return  BLBaseResult.
         */
        public static BLSBaseDataResult delete(String familyId, BLSSceneDeleteParam sceneDeleteParam) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            if (sceneDeleteParam == null) {
                result.setError(-3002);
                result.setMsg("param null");
                return result;
            }

            String postUrl = api.buildUrl("/appsync/group/scene/manage?operation=del");
            // sceneDeleteParam is serialized whole, so the scenes to remove are described inside
            // it rather than in the url.
            String paramJson = BLJSON.toJSONString(sceneDeleteParam);

            Map<String ,String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), paramJson.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                result = JSONObject.parseObject(response, new SceneDeleteParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }

        /**
         * update scene attr;
         *
         * @param   familyId        id of current family.
         * @param   attrUpdateParam scene attribute to be update.
         *
         * @return  BLBaseResult.
         */
        public static BLSBaseDataResult updateAttrs(String familyId, BLSSceneAttrUpdateParam attrUpdateParam) {
            FamilyApi api = FamilyApi.getInstance();
            BLSBaseDataResult result = new BLSBaseDataResult();

            if (attrUpdateParam == null) {
                result.setError(-3002);
                result.setMsg("param null");
                return result;
            }

            String postUrl = api.buildUrl("/appsync/group/scene/updateattribute");
            // Attribute updates go to updateattribute instead of manage, as Endpoint.updateAttrs
            // does.
            String paramJson = BLJSON.toJSONString(attrUpdateParam);

            Map<String ,String> params = new HashMap<>();
            params.put("familyId", familyId);

            String response = BLBaseHttpAccessor.post(postUrl, api.buildCommonParams(params), paramJson.getBytes(), api.timeout,
                    BLTrustManagerV2.getInstance());
            if (response != null) {
                // The result is whatever SceneAttrUpdateParser builds; only a null response gets
                // the shared -3001 result instead.
                result = JSONObject.parseObject(response, new SceneAttrUpdateParser(api));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
            return result;
        }
    }
}
