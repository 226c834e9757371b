/*
 * Wraps a cloud HTTP service for household management: families, members, rooms, devices, scenes,
 * linkage rules and group devices. One shared instance holds the license ID, server URL and
 * timeout set by init, and the user ID and login session set by onLogin. init must run before any
 * request, because buildUrl prefixes every path with the server URL. Each request method builds a
 * URL with buildUrl and a parameter map with buildCommonParams, often adding familyId to that map.
 * It then posts a JSON body through the shared HTTP accessor, using the shared timeout and trust
 * manager. Most methods hand a non-null response to fastjson parsing, usually through a parser
 * object given this instance, and return error -3001 when the accessor returns null. Arguments
 * rejected locally get -3002 without any network call.
 */
package cn.com.broadlink.blsfamily;

import android.text.TextUtils;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLLoginResult;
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
 * Implements the login listener so that each login result refreshes the session values that every
 * request carries. The constructor is private, so instances come only from getInstance.
 */
public final class FamilyApi implements BLAccountLoginListener {

    // 实例对象
    private static FamilyApi instance = null;

    // 网络超时时间
    int timeout = 10 * 1000;

    // 用户相关参数
    String userId = null;
    /**
     * Set only by onLogin or the private setter, and copied into every parameter map as
     * loginsession. It stays null until a login result arrives.
     */
    String loginSession = null;
    /**
     * Set by init and sent as licenseid on every request. When no server URL is given, it is the
     * first value formatted into the default address.
     */
    String licenseId = null;
    /**
     * Prefix of every request URL through buildUrl. It is null until init runs.
     */
    String serverUrl = null;

    private FamilyApi() {
    }

    /**
     * 获取单例对象
     *
     * @return 实例
     */
    public static final FamilyApi getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, makes sure that two threads which both passed the first check still create only
        // one instance.
        if (instance == null) {
            synchronized (FamilyApi.class) {
                if (instance == null) {
                    instance = new FamilyApi();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    private FamilyApi init(String licenseId, String serverUrl) {
        // Passes timeout 0, which init reads as keeping the current timeout, so this overload
        // never changes it. For example, after init(id, url, 5000), a later call here leaves 5000
        // in place.
        return init(licenseId, serverUrl, 0);
    }

    /**
     * 初始化，serverUrl 为空时根据 licenseId 拼接默认地址
     */
    public final FamilyApi init(String licenseId, String serverUrl, int timeout) {
        // Stored unconditionally, even when null or empty. The timeout and server URL below follow
        // their own rules.
        this.licenseId = licenseId;

        // Only a positive value replaces the timeout. 0 or a negative value keeps the previous
        // one, which starts at 10000.
        if (timeout > 0) {
            this.timeout = timeout;
        }

        if (TextUtils.isEmpty(serverUrl)) {
            this.serverUrl = String.format(System.getProperty("broadlink.family.url", "https://%s%s"), licenseId, "api.cloud.example");
        } else {
            this.serverUrl = serverUrl;
        }

        // Returns the same singleton so that setup can be chained, as in getInstance().init(...).
        return this;
    }

    /**
     * 获取用户账户信息，并跟新 在登录成功后调用
     *
     * @param result
     */
    @Override
    public final void onLogin(BLLoginResult result) {
        // Replaces both session values on each login, and every later buildCommonParams call picks
        // them up. Requests made before the first login therefore carry null userid and
        // loginsession, and their messageId starts with "null-".
        this.userId = result.getUserid();
        this.loginSession = result.getLoginsession();

        BLCommonTools.debug("onLogin userId: " + this.userId);
    }

    /*
     * 家庭相关API
     * 家庭的增删改查，家庭成员管理，房间管理
     */


    /**
     * 查询家庭列表
     */
    private BLSBaseDataResult<BLSFamilyListData> getFamilyList() {

        // This pre-built result survives only on the null-response path. When a response arrives,
        // the object produced by the parser replaces it entirely.
        BLSBaseDataResult<BLSFamilyListData> result = new BLSBaseDataResult<BLSFamilyListData>();

        String uri = buildUrl("/appsync/group/member/getfamilylist");
        Map<String, String> params = buildCommonParams(null);
        // The list is scoped only by the common parameters, that is, the logged-in user and
        // session. The body is the empty JSON object "{}".
        String response = BLBaseHttpAccessor.post(uri, params, "{}".getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new FamilyListParser(this));
        } else {
            // -3001 with "cloud return null" marks a null response from the accessor. The same
            // pair is used by every method here that checks the response before parsing.
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 查询家庭信息
     * @param familyId ：String
     * @return
     */
    private BLSBaseDataResult<BLSFamilyInfoData> getFamilyInfo(String familyId) {

        BLSBaseDataResult<BLSFamilyInfoData> result = new BLSBaseDataResult<BLSFamilyInfoData>();

        String url = buildUrl("/appsync/group/family/getfamilyinfo");
        Map<String, String> keyVals = new HashMap<String, String>();
        // familyId travels in the parameter map rather than in the body, as in most family-scoped
        // calls in this class.
        keyVals.put("familyId",familyId);
        Map<String, String> params = buildCommonParams(keyVals);
        String response = BLBaseHttpAccessor.post(url, params, "{}".getBytes(), timeout, BLTrustManagerV2.getInstance());
        if (response != null) {
            result = JSONObject.parseObject(response, new FamilyInfoParser(this));
            // Writes the requested familyId into the parsed family info, so the returned info
            // carries the ID that was queried. This step reads the parsed data and its family info
            // directly.
            result.getData().getFamilyInfo().setFamilyid(familyId);
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 设置家庭图标
     * @param familyId 家庭ID
     * @param iconFile 需要修改的图标文件，为空时不上传图片
     * @return
     */
    public final BLSBaseDataResult<BLSFamilyIconData> modifyFamilyIcon(String familyId, File iconFile) {

        BLSBaseDataResult<BLSFamilyIconData> result = new BLSBaseDataResult<BLSFamilyIconData>();

        // Checks run in order: an empty or null familyId fails first, then a non-null file that
        // does not exist. Both cases return -3002 before any network call.
        if (TextUtils.isEmpty(familyId)) {
            result.setError(-3002);
            result.setMsg("familyId is null");
        } else if(iconFile != null && !iconFile.exists()){
            result.setError(-3002);
            result.setMsg("file not exists");
        } else {
            Map<String, String> data = new HashMap<String, String>();
            data.put("familyId", familyId);
            Map<String, String> headPackage = buildCommonParams(data);

            String url = buildUrl("/appsync/group/family/modifyicon");
            String response = null;

            // When iconFile is null, the map stays empty and the multipart request carries only
            // the parameters, with no picdata part.
            Map<String, Object> files = new HashMap<String, Object>(2);
            if (iconFile != null) {
                files.put("picdata", iconFile);
            }

            response = BLBaseHttpAccessor.multipartPost(url, headPackage, files, timeout, BLTrustManagerV2.getInstance());

            if(response != null){
                // This is the only method here that wraps parsing in try/catch. A parse exception
                // becomes -3001 with the exception text as the message, set on the result object
                // built before the request.
                try {
                    result = JSONObject.parseObject(response, new FamilyIconParser(this));
                } catch (Exception e) {
                    result.setError(-3001);
                    result.setMsg(e.toString());
                }
            }else{
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
        }
        return result;
    }

    /**
     * 创建家庭
     *
     * @param addOrUpdateParams ：创建家庭的信息
     * @return
     */
    private BLSBaseDataResult<BLSFamilyAddData> addFamily(BLSFamilyAddOrUpdateParams addOrUpdateParams) {

        BLSBaseDataResult<BLSFamilyAddData> result = new BLSBaseDataResult<BLSFamilyAddData>();

        // The params object is serialized once and used twice: it is logged in full through debug
        // and sent as the request body.
        String params = JSONObject.toJSONString(addOrUpdateParams);
        BLCommonTools.debug("addFamily Params: " + params);

        String uri = buildUrl("/appsync/group/family/add");
        // Only the common parameters go with this request; all of the new family's data is in the
        // body.
        Map<String, String> headPackage = buildCommonParams(null);
        String response = BLBaseHttpAccessor.post(uri, headPackage, params.getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new FamilyAddParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }
        return result;
    }

    /**
     * 修改家庭
     *
     * @param familyId ：家庭ID:查询家庭列表获取
     * @param updateParams ：修改的家庭信息
     * @return
     */
    private BLSBaseDataResult updateFamily(String familyId,BLSFamilyAddOrUpdateParams updateParams) {

        BLSBaseDataResult result = new BLSBaseDataResult();

        String params = JSONObject.toJSONString(updateParams);
        BLCommonTools.debug("UpdateFamilyInfo Params: " + params);

        String uri = buildUrl("/appsync/group/family/modifyinfo");
        Map<String, String> headPackage = new HashMap<String, String>();
        // familyId is put into the map first, and buildCommonParams then copies it over the common
        // keys, so the final map holds both.
        headPackage.put("familyId",familyId);
        headPackage = buildCommonParams(headPackage);

        String response = BLBaseHttpAccessor.post(uri, headPackage, params.getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new FamilyUpdateParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }
        return result;
    }

    /**
     * 删除家庭
     *
     * @param familyId ：家庭ID
     * @return
     */
    private BLBaseResult deleteFamily(String familyId) {

        BLSBaseDataResult result = new BLSBaseDataResult();

        String uri = buildUrl("/appsync/group/family/del");
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        // Deletion sends an empty JSON body; the family to delete is identified only by the
        // familyId parameter.
        String response = BLBaseHttpAccessor.post(uri, headPackage, "{}".getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new FamilyDeleteParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 销毁当前登录用户下的家庭
     * @param verifyCode
     * @return
     */
    private BLBaseResult destroyFamily(BLSVerifyCodeInfo verifyCode) {

        BLBaseResult result = new BLBaseResult();

        Map<String, String> params = new HashMap();

        String url = buildUrl("/appsync/group/member/destoryfamily");
        // The verify code object is serialized to a JSON string and sent as the verifyCode
        // parameter, not as the body.
        params.put("verifyCode", BLJSON.toJSONString(verifyCode));
        Map<String, String> headPackage = buildCommonParams(params);

        // The body here is null instead of "{}", unlike most other calls in this class.
        String response = BLBaseHttpAccessor.post(url, headPackage, null, timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, BLBaseResult.class);
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }
        return result;
    }

    /**
     * 邀请家人加入家庭
     *
     * @param familyId ：家庭ID
     * @return     ：邀请二维码
     */
    private BLSBaseDataResult<BLSFamilyQrData> getInviteQrCode(String familyId) {

        BLSBaseDataResult<BLSFamilyQrData> result = new BLSBaseDataResult<BLSFamilyQrData>();

        // Requests an invite code for familyId. According to the comments below, the returned
        // data.qrcode is what scanQrCode and joinFamilyByQr take.
        String uri = buildUrl("/appsync/group/member/invited/reqqrcode");
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(uri, headPackage, "{}".getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new FamilyQrCodeParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }
        return result;
    }

    /**
     * 识别二维码，查找并返回家庭信息
     *
     * @param qrCode ：通过 getInviteQrCode  返回的data.qrcode
     * @return ： result.data返回家庭信息
     */
    private BLSBaseDataResult<BLSFamilyInfo> scanQrCode(String qrCode) {
        BLSBaseDataResult<BLSFamilyInfo> result = new BLSBaseDataResult<BLSFamilyInfo>();

        String url = buildUrl("/appsync/group/member/invited/scanqrcode");

        // The raw qrCode is wrapped in a qr-data object, and that object's JSON becomes the body.
        // joinFamilyByQr builds the same body and differs only in path and parser.
        BLSFamilyQrData qrData = new BLSFamilyQrData();
        qrData.setQrcode(qrCode);
        String data = BLJSON.toJSONString(qrData);

        // No familyId is sent; the family is identified only through the code in the body.
        String response = BLBaseHttpAccessor.post(url, buildCommonParams(null), data.getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new FamilyInfoByQrParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 加入家庭
     *
     * @param qrCode
     * @return
     */
    private BLSBaseDataResult<BLSFamilyJoinByQrData> joinFamilyByQr(String qrCode) {

        BLSBaseDataResult<BLSFamilyJoinByQrData> result = new BLSBaseDataResult<BLSFamilyJoinByQrData>();

        String url = buildUrl("/appsync/group/member/invited/joinfamily");

        BLSFamilyQrData qrData = new BLSFamilyQrData();
        qrData.setQrcode(qrCode);
        String data = BLJSON.toJSONString(qrData);

        String response = BLBaseHttpAccessor.post(url,  buildCommonParams(null), data.getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new FamilyJoinByQrParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 获取房间列表
     *
     * @param familyId ：家庭ID
     * @return         ：房间列表
     */
    private BLSBaseDataResult<BLSRoomListData> getRoomList(String familyId) {

        BLSBaseDataResult<BLSRoomListData> result = new BLSBaseDataResult<BLSRoomListData>();

        // Rooms are scoped by familyId in the parameter map, with an empty JSON body.
        String url = buildUrl("/appsync/group/room/query");
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(url, headPackage, "{}".getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new RoomListParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 管理房间(批量处理)
     *
     * @param roomInfos ：房间信息列表
     * @return
     */
    private BLSBaseDataResult<BLSRoomManageData> manageRooms(String familyId, List<BLSRoomInfo> roomInfos) {

        BLSBaseDataResult<BLSRoomManageData> result = new BLSBaseDataResult<BLSRoomManageData>();

        String uri = buildUrl("/appsync/group/room/manage");
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        object.put("manageinfo", array);
        // Each room is serialized to a JSON string and parsed back, so the array holds plain JSON
        // values under "manageinfo". An empty list sends an empty array. A null list throws
        // NullPointerException here, before any request is made.
        for (BLSRoomInfo roomInfo : roomInfos) {
            array.add(JSONObject.parse(JSONObject.toJSONString(roomInfo)));
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(uri, headPackage, object.toJSONString().getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new RoomManageParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 获取家庭成员
     *
     * @param familyId
     * @return   家庭成员列表
     */
    private BLSBaseDataResult<BLSMemberListData> getMemberList(String familyId) {

        BLSBaseDataResult<BLSMemberListData> result = new BLSBaseDataResult<BLSMemberListData>();

        String uri = buildUrl("/appsync/group/member/getfamilymember");
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        // The member list uses the same pattern as the room list: familyId in the map and an empty
        // body.
        String response = BLBaseHttpAccessor.post(uri, headPackage, "{}".getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new MemberListParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 删除家庭成员
     *
     * @param familyId
     * @param param
     * @return
     */
    private BLBaseResult deleteMember(String familyId, BLSMemberDelParam param) {

        BLBaseResult result = new BLBaseResult();

        String url = buildUrl("/appsync/group/member/delfamilymember");
        // The delete parameters form the body, while familyId goes in the parameter map.
        String data = BLJSON.toJSONString(param);
        Map<String, String> keyVals = new HashMap<String, String>();
        keyVals.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(keyVals);
        String response = BLBaseHttpAccessor.post(url, headPackage, data.getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, BLBaseResult.class);
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 退出家庭
     *
     * @param familyId
     * @return
     */
    private BLBaseResult quitFamily(String familyId) {

        BLBaseResult result = new BLBaseResult();

        String url = buildUrl("/appsync/group/member/quitfamily");
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        // Like destroyFamily, this call posts a null body; the only input is familyId.
        String response = BLBaseHttpAccessor.post(url, headPackage, null, timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, BLBaseResult.class);
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 移交家庭拥有者
     *
     * @param familyId
     * @param userId
     * @return
     */
    private BLBaseResult transferMaster(String familyId, String userId) {
        BLBaseResult result = new BLBaseResult();

        String url = buildUrl("/appsync/group/member/transfermaster");
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);

        JSONObject param = new JSONObject();
        // The new owner goes into the body as newmaster. The userId parameter hides the field only
        // inside this method, so buildCommonParams still sends the logged-in user's ID from the
        // field.
        param.put("newmaster", userId);

        String response = BLBaseHttpAccessor.post(url, headPackage, param.toString().getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, BLBaseResult.class);
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /*
     * 设备管理相关API
     * 查询、添加、修改、删除家庭下的设备
     */


    /**
     * 查询绑定到家庭下的设备。
     *
     * @param queryDevType ：describe query check method value is "select" or "filter" or ""
     * @param pidList : 产品ID列表，可为空
     * @return
     */
    public final BLSBaseDataResult<BLSEndpointListData> queryEndpoints(String familyId,String queryDevType,List<String> pidList) {

        BLSBaseDataResult<BLSEndpointListData> result = new BLSBaseDataResult<BLSEndpointListData>();

        String uri = buildUrl("/appsync/group/dev/query");

        // Matching ignores case: "Select" adds ?filter=select and "FILTER" adds ?filter=filter.
        // Any other value, including null or empty, leaves the URL without a query.
        if ("select".equalsIgnoreCase(queryDevType)) {
            uri += "?filter=select";
        } else if ("filter".equalsIgnoreCase(queryDevType)) {
            uri += "?filter=filter";
        }
        JSONObject object = new JSONObject();

        // A null pidList sends "{}"; an empty list sends "pids" as an empty array.
        if (pidList != null) {
            object.put("pids", pidList);
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(uri, headPackage, object.toString().getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new EndpointListParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }
    /**
     * 查询登录用户绑定的设备（分页查询）
     *
     * @param querySharedFamily ：查询共享设备
     * @param pageIndex         ：分页索引
     * @param pageSize          ：分页大小
     * @return
     */
    private BLSBaseDataResult<BLSEndpointListPageData> queryUserEndpoints(boolean querySharedFamily, int pageIndex, int pageSize) {

        BLSBaseDataResult<BLSEndpointListPageData> result = new BLSBaseDataResult<BLSEndpointListPageData>();

        String uri = buildUrl("/appsync/group/dev/queryuserdev");

        // 设备列表获取
        JSONObject object = new JSONObject();
        // Paging goes in the body: querypage carries pageIndex and querystep carries pageSize. For
        // example, index 2 and size 20 send querypage 2 and querystep 20. No familyId is sent,
        // because the query covers the user's own devices.
        object.put("querysharefamily", querySharedFamily);
        object.put("querypage", pageIndex);
        object.put("querystep", pageSize);
        String response = BLBaseHttpAccessor.post(uri, buildCommonParams(null), object.toString().getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {

            result = JSONObject.parseObject(response, new EndpointListByUserParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 添加设备到家庭下
     *
     * @param familyId  : 家庭Id
     * @param endpoints ：设备列表
     * @return
     */
    private BLBaseResult addEndpoints(String familyId, List<BLSEndpointInfo> endpoints) {

        BLBaseResult result = new BLBaseResult();

        // Add, delete and update share the /dev/manage path. Only the operation query value, add,
        // del or update, selects the action.
        String uri = buildUrl("/appsync/group/dev/manage?operation=add");
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        object.put("endpoints", array);

        // Same serialize-and-parse step as manageRooms. A null endpoints list throws before the
        // request, and an empty one sends "endpoints" as an empty array.
        for (BLSEndpointInfo endpoint : endpoints) {
            array.add(JSONObject.parse(JSONObject.toJSONString(endpoint)));
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(uri, headPackage, object.toJSONString().getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, BLBaseResult.class);
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;

    }

    /**
     * 删除设备
     *
     * @param familyId ：familyid
     * @param endpoint ：设备ID
     * @return
     */
    private BLBaseResult deleteEndpoint(String familyId, String endpoint) {

        BLBaseResult result = new BLBaseResult();

        String uri = buildUrl("/appsync/group/dev/manage?operation=del");
        JSONObject object = new JSONObject();

        JSONObject endpointObject = new JSONObject();
        // The body nests the ID, giving {"endpoint":{"endpointId":...}}; familyId still goes in
        // the parameter map.
        endpointObject.put("endpointId", endpoint);
        object.put("endpoint", endpointObject);
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(uri, headPackage, object.toJSONString().getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, BLBaseResult.class);
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 更新设备
     *
     * @param familyId ：familyid
     * @param endpoint ：设备信息
     * @return
     */
    private BLBaseResult updateEndpoint(String familyId, BLSEndpointInfo endpoint) {

        BLBaseResult result = new BLBaseResult();

        String uri = buildUrl("/appsync/group/dev/manage?operation=update");
        JSONObject object = new JSONObject();
        // The endpoint bean is put in as is and serialized together with the outer object when
        // toJSONString runs.
        object.put("endpoint", endpoint);
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(uri, headPackage, object.toJSONString().getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, BLBaseResult.class);
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 更新设备属性
     *
     * @param familyId
     * @param updateParamList
     * @return
     */
    private BLBaseResult updateEndpointAttributes(String familyId, List<BLSEndpointUpdateAttrParam> updateParamList) {

        BLBaseResult result = new BLBaseResult();

        String uri = buildUrl("/appsync/group/dev/updateattribute");
        JSONObject object = new JSONObject();
        // The whole parameter list goes under "endpoints" in one request, so several devices can
        // be updated at once.
        object.put("endpoints", updateParamList);
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(uri, headPackage, object.toJSONString().getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, BLBaseResult.class);
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 获取场景列表
     *
     * @param familyId ：家庭ID
     * @return  ：场景列表
     */
    private BLSBaseDataResult<BLSSceneListData> getSceneList(String familyId) {

        BLSBaseDataResult<BLSSceneListData> result = new BLSBaseDataResult<BLSSceneListData>();

        // Scenes are listed per family with an empty body, as with rooms and members.
        String url = buildUrl("/appsync/group/scene/query");
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(url, headPackage, "{}".getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new SceneListParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 创建场景
     *
     * @param familyId ：家庭ID
     * @param sceneAddOrUpdateParam
     * @return  ：result.data 返回创建成功后场景的ID
    */
    private BLSBaseDataResult<BLSSceneIdData> addScene(String familyId,BLSSceneAddOrUpdateParam sceneAddOrUpdateParam) {

        BLSBaseDataResult<BLSSceneIdData> result = new BLSBaseDataResult<BLSSceneIdData>();

        // Only the parameter object is checked; familyId is passed on even when null. A null
        // parameter returns -3002 "param null" without a request. updateScene, deleteScene and
        // updateSceneAttributes use the same guard.
        if (sceneAddOrUpdateParam == null) {
            result.setError(-3002);
            result.setMsg("param null");
        } else {
            // Scene add, update and delete share the /scene/manage path and differ in the
            // operation value, the body object and the parser.
            String uri = buildUrl("/appsync/group/scene/manage?operation=add");
            String data = BLJSON.toJSONString(sceneAddOrUpdateParam);

            Map<String, String> keyVals = new HashMap<String, String>();
            keyVals.put("familyId", familyId);
            Map<String, String> headPackage = buildCommonParams(keyVals);

            String response = BLBaseHttpAccessor.post(uri, headPackage, data.getBytes(), timeout, BLTrustManagerV2.getInstance());

            if (response != null) {
                result = JSONObject.parseObject(response, new SceneAddParser(this));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
        }

        return result;
    }

    /**
     * 更新场景
     *
     * @param familyId      : 家庭ID
     * @param updateParam   : 场景信息
     * @return
     */
    private BLSBaseDataResult updateScene(String familyId, BLSSceneAddOrUpdateParam updateParam) {

        BLSBaseDataResult result = new BLSBaseDataResult();

        if (updateParam == null) {
            result.setError(-3002);
            result.setMsg("param null");
        } else {
            // The update body is the full parameter object serialized by BLJSON, the same way
            // addScene builds its body.
            String uri = buildUrl("/appsync/group/scene/manage?operation=update");
            String data = BLJSON.toJSONString(updateParam);
            Map<String, String> keyVals = new HashMap<String, String>();
            keyVals.put("familyId", familyId);
            Map<String, String> headPackage = buildCommonParams(keyVals);
            String response = BLBaseHttpAccessor.post(uri, headPackage, data.getBytes(), timeout, BLTrustManagerV2.getInstance());

            if (response != null) {
                result = JSONObject.parseObject(response, new SceneUpdateParser(this));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
        }

        return result;
    }

    /**
     * 删除场景
     *
     * @param familyId :  家庭ID
     * @param deleteParam   : 删除参数
     * @return
     */
    private BLSBaseDataResult deleteScene(String familyId,BLSSceneDeleteParam deleteParam) {

        BLSBaseDataResult result = new BLSBaseDataResult();

        if (deleteParam == null) {
            result.setError(-3002);
            result.setMsg("param null");
        } else {
            // Deletion sends the delete parameter object as the body, not a bare scene ID.
            String url = buildUrl("/appsync/group/scene/manage?operation=del");
            String data = BLJSON.toJSONString(deleteParam);

            Map<String, String> keyVals = new HashMap<String, String>();
            keyVals.put("familyId", familyId);
            Map<String, String> headPackage = buildCommonParams(keyVals);

            String response = BLBaseHttpAccessor.post(url, headPackage, data.getBytes(), timeout,  BLTrustManagerV2.getInstance());

            if (response != null) {
                result = JSONObject.parseObject(response, new SceneDeleteParser(this));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
        }

        return result;
    }

    /**
     * 更新场景属性
     *
     * @param familyId
     * @param updateAttrParam
     * @return
     */
    private BLSBaseDataResult updateSceneAttributes(String familyId, BLSSceneAttrUpdateParam updateAttrParam) {

        BLSBaseDataResult result = new BLSBaseDataResult();

        if (updateAttrParam == null) {
            result.setError(-3002);
            result.setMsg("param null");
        } else {
            // Attribute updates use their own updateattribute path instead of the manage path with
            // an operation value.
            String url = buildUrl("/appsync/group/scene/updateattribute");
            String data = BLJSON.toJSONString(updateAttrParam);

            Map<String, String> keyVals = new HashMap<String, String>();
            keyVals.put("familyId", familyId);
            Map<String, String> headPackage = buildCommonParams(keyVals);

            String response = BLBaseHttpAccessor.post(url, headPackage, data.getBytes(), timeout,  BLTrustManagerV2.getInstance());

            if (response != null) {
                result = JSONObject.parseObject(response, new SceneAttrUpdateParser(this));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
        }

        return result;
    }

    /**
     * 获取联动规则列表
     *
     * @param familyId : 家庭ID
     * @return           : 联动规则列表
     */
    private BLSBaseDataResult<BLSLinkageListData> getLinkageList(String familyId) {

        BLSBaseDataResult<BLSLinkageListData> result = new BLSBaseDataResult<BLSLinkageListData>();

        // Linkage rules are listed per family with an empty body.
        String uri = buildUrl("/appsync/group/linkage/query");
        Map<String, String> data = new HashMap<String, String>();
        data.put("familyId", familyId);
        Map<String, String> headPackage = buildCommonParams(data);
        String response = BLBaseHttpAccessor.post(uri, headPackage, "{}".getBytes(), timeout, BLTrustManagerV2.getInstance());

        if (response != null) {
            result = JSONObject.parseObject(response, new LinkageListParser(this));
        } else {
            result.setError(-3001);
            result.setMsg("cloud return null");
        }

        return result;
    }

    /**
     * 创建联动规则
     *
     * @param familyId   ：家庭ID
     * @param linkInfo   : linkinfo
     * @return
     */
    private BLBaseResult addLinkage(String familyId, BLSLinkageInfo linkInfo) {

        BLBaseResult result = new BLBaseResult();

        // A null rule returns -3002 before any request; otherwise the whole rule object becomes
        // the body.
        if (linkInfo == null) {
            result.setError(-3002);
            result.setMsg("param null");
        } else {
            String url = buildUrl("/appsync/group/linkage/add");
            String data = BLJSON.toJSONString(linkInfo);
            Map<String, String> keyVals = new HashMap<String, String>();
            keyVals.put("familyId", familyId);
            Map<String, String> headPackage = buildCommonParams(keyVals);
            String response = BLBaseHttpAccessor.post(url, headPackage, data.getBytes(), timeout,  BLTrustManagerV2.getInstance());

            if (response != null) {
                result = JSONObject.parseObject(response, new LinkageAddParser(this));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
        }

        return result;
    }

    /**
     * 修改联动规则
     *
     * @param familyId
     * @param linkInfo
     * @return
     */
    private BLBaseResult modifyLinkage(String familyId, BLSLinkageInfo linkInfo) {
        BLBaseResult result = new BLBaseResult();

        if (linkInfo == null) {
            result.setError(-3002);
            result.setMsg("param null");
        } else {
            // Modifying a rule sends the same kind of body as addLinkage, but to the modify path
            // with its own parser.
            String url = buildUrl("/appsync/group/linkage/modify");
            String data = BLJSON.toJSONString(linkInfo);
            Map<String, String> keyVals = new HashMap<String, String>();
            keyVals.put("familyId", familyId);
            Map<String, String> headPackage = buildCommonParams(keyVals);
            String response = BLBaseHttpAccessor.post(url, headPackage, data.getBytes(), timeout, BLTrustManagerV2.getInstance());

            if (response != null) {
                result = JSONObject.parseObject(response, new LinkageUpdateParser(this));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
        }

        return result;
    }

    /**
     * 删除联动
     * @param familyId
     * @param ruleId
     * @return
     */
    private BLBaseResult deleteLinkage(String familyId, String ruleId) {

        BLBaseResult result = new BLBaseResult();

        // TextUtils.isEmpty rejects both null and "", so neither reaches the server.
        if (TextUtils.isEmpty(ruleId)) {
            result.setError(-3002);
            result.setMsg("ruleId empty");
        } else {
            JSONObject param = new JSONObject();
            // The body carries only the rule ID, under the lower-case key ruleid.
            param.put("ruleid", ruleId);
            String url = buildUrl("/appsync/group/linkage/delete");
            String data = param.toString();
            Map<String, String> keyVals = new HashMap<String, String>();
            keyVals.put("familyId", familyId);
            Map<String, String> headPackage = buildCommonParams(keyVals);

            String response = BLBaseHttpAccessor.post(url, headPackage, data.getBytes(), timeout, BLTrustManagerV2.getInstance());
            if(response != null){
                result = JSONObject.parseObject(response, new LinkageDeleteParser(this));
            } else {
                result.setError(-3001);
                result.setMsg("cloud return null");
            }
        }
        return result;
    }

    /*
     * 分组设备管理API
     */


    /**
     * 获取虚拟设备信息
     *
     * @param devSubTypeFlag 设备类型标志
     * @param pid       产品id
     * @param subPidStr 网关ID
     * @return  返回虚拟设备实例
     */
    private BLSBaseDataResult<BLSVirtualDidInfo> getVirtualDid(int devSubTypeFlag,String pid,String subPidStr) {

        BLSBaseDataResult<BLSVirtualDidInfo> result = new BLSBaseDataResult<BLSVirtualDidInfo>();

        // Only pid is checked; subPidStr may be empty. The three group-device methods record codes
        // with setStatus, while the family, scene and linkage methods use setError.
        if (TextUtils.isEmpty(pid)) {
            result.setStatus(-3002);
            result.setMsg("Param illegal.");
        } else {
            // A null map makes buildCommonParams return only the common keys. No familyId is sent
            // to any of the group-device endpoints.
            Map<String, String> keyVals = null;
            Map<String, String> headPackage = buildCommonParams(keyVals);

            // body
            JSONObject body = new JSONObject();
            body.put("devicetypeFlag", devSubTypeFlag);
            body.put("productId", pid);
            body.put("gatewayId", subPidStr);

            String strResult = BLBaseHttpAccessor.post(buildUrl("/appsync/group/dev/getvirtualid"),
                    headPackage, body.toString().getBytes(), timeout, BLTrustManagerV2.getInstance());

            // Here the response is parsed without a prior null check. Instead, a null parse result
            // is replaced by a new result with status -3001 and "Parse result fail.".
            result = JSONObject.parseObject(strResult, new VirtualDidParser(this));
            if(result == null){
                result = new BLSBaseDataResult<BLSVirtualDidInfo>();
                result.setStatus(-3001);
                result.setMsg("Parse result fail.");
            }
        }
        return result;
    }

    /**
     * 管理分组设备
     *
     * @param groupDevInfo
     * @return
     */
    private BLBaseResult manageGroupDevice(BLSGroupDevInfo groupDevInfo) {

        BLBaseResult result = new BLBaseResult();

        if (groupDevInfo == null) {
            result.setStatus(-3002);
            result.setMsg("Param illegal.");
        } else {
            // header
            Map<String, String> keyVals = null;
            Map<String, String> headPackage = buildCommonParams(keyVals);

            // The group-device object is serialized whole with BLJSON and sent as the body.
            String strResult = BLBaseHttpAccessor.post(buildUrl("/appsync/group/dev/groupdevice/manage"),
                    headPackage, BLJSON.toJSONString(groupDevInfo).getBytes(),
                    timeout, BLTrustManagerV2.getInstance());

            // Same fallback as getVirtualDid: a null parse result becomes a fresh result with
            // status -3001.
            result = JSONObject.parseObject(strResult, new GroupDevManageParser(this));
            if(result == null){
                result = new BLBaseResult();
                result.setStatus(-3001);
                result.setMsg("Parse result fail.");
            }
        }

        return result;
    }

    /**
     * 查询分组设备信息
     *
     * @param endpointId 虚拟设备id  endpointID
     * @return
     */
    private BLSBaseDataResult<BLSGroupDevInfo> queryGroupDevice(String endpointId) {

        BLSBaseDataResult<BLSGroupDevInfo> result = new BLSBaseDataResult<BLSGroupDevInfo>();

        if (TextUtils.isEmpty(endpointId)) {
            result.setStatus(-3002);
            result.setMsg("Param illegal.");
        } else {
            JSONObject params = new JSONObject();
            // The endpoint ID goes in the body under endpointId, not in the parameter map.
            params.put("endpointId", endpointId);

            Map<String, String> keyVals = null;
            Map<String, String> headPackage = buildCommonParams(keyVals);
            String strResult = BLBaseHttpAccessor.post(buildUrl("/appsync/group/dev/groupdevice/query"),
                    headPackage, params.toString().getBytes(), timeout, BLTrustManagerV2.getInstance());

            // A null parse result is again replaced with status -3001 and "Parse result fail.".
            result = JSONObject.parseObject(strResult, new GroupDevQueryParser(this));
            if(result == null){
                result = new BLSBaseDataResult<BLSGroupDevInfo>();
                result.setStatus(-3001);
                result.setMsg("Parse result fail.");
            }
        }

        return result;
    }



    /*
     * 内部方法
     */


    private String getUserId() {
        return userId;
    }

    private void setUserId(String userId) {
        // The private setters write the same fields that init and onLogin set, so any request
        // built afterwards uses the new values.
        this.userId = userId;
    }

    private String getLoginSession() {
        return loginSession;
    }

    private void setLoginSession(String loginSession) {
        this.loginSession = loginSession;
    }

    private String getLicenseId() {
        return licenseId;
    }

    private void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    private String getServerUrl() {
        return serverUrl;
    }

    private void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    private int getTimeout() {
        return timeout;
    }

    private void setTimeout(int timeout) {
        // Unlike init, this stores any value, including zero or negative numbers.
        this.timeout = timeout;
    }

    /**
     * 构建通用请求参数Map
     *
     * @param keyVals 额外参数，可为空
     * @return
     */
    final Map<String, String> buildCommonParams(Map<String, String> keyVals) {
        // A new map is built on every call, so adding keys for one request never leaks into
        // another.
        Map<String, String> params = new HashMap<String, String>();

        // HashMap accepts null values, so before init or onLogin these keys are present with null
        // values rather than missing.
        params.put("userid", userId);
        params.put("loginsession", loginSession);
        params.put("licenseid", licenseId);
        params.put("language", BLCommonTools.getLanguage());

        long now = System.currentTimeMillis();
        // The message ID joins the user ID and the current time in milliseconds. For example,
        // userId "u1" at time 1000 gives "u1-1000". Two calls in the same millisecond by the same
        // user produce the same ID.
        params.put("messageId", userId + "-" + now);

        // Extra keys are copied after the common ones, so an extra key with the same name wins;
        // passing "userid" would replace the logged-in user's ID. A null or empty map adds
        // nothing.
        if (keyVals != null && !keyVals.isEmpty()) {
            for (String key : keyVals.keySet()) {
                params.put(key, keyVals.get(key));
            }
        }

        return params;
    }


    /**
     * 构建完整URL地址
     *
     * @param partUrl
     * @return
     */
    final String buildUrl(String partUrl) {
        // Plain concatenation that adds or removes no separator. A serverUrl ending in "/"
        // produces "//appsync", and before init the URL begins with "null".
        return serverUrl + partUrl;
    }
}
