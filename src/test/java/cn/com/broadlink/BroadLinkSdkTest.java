/*
 * Robolectric tests that drive the BroadLink SDK end to end against a BroadLinkCloud server
 * started inside the test. They cover account sign-up and login, LAN probing and scripted control
 * of simulated devices, family rooms and modules, the BLSFamily list, IR brand lookup, and the JS
 * engine. setUp starts the cloud once for the whole class and points the SDK at it through system
 * properties. It then initialises every SDK module and registers login listeners before each test.
 * signIn is the shared helper that creates a user and logs it in, and control builds a standard
 * control request.
 */
package cn.com.broadlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.blsfamily.BLSFamily;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyAddOrUpdateParams;
import cn.com.broadlink.blsfamily.bean.family.BLSFamilyInfo;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;
import cn.com.broadlink.family.result.BLFamilyInfoResult;
import cn.com.broadlink.family.result.BLManageRoomResult;
import cn.com.broadlink.ircode.BLIRCode;
import cn.com.broadlink.js.JsEngine;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.broadlink.BroadLinkCloud;

/** The SDK against the simulated devices and the cloud stand-in, initialised as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadLinkSdkTest {

    /**
     * Static, so the server and its port outlive a single test instance; JUnit builds a fresh
     * instance for every test.
     */
    private static BroadLinkCloud cloud;

    @Before
    public void setUp() throws Exception {
        // The cloud is started only once. Port 0 lets the system pick a free port, and both URL
        // properties are set before the SDKs are initialised below.
        if (cloud == null) {
            cloud = BroadLinkCloud.start(0);
            System.setProperty("broadlink.cloud.url", cloud.url());
            System.setProperty("broadlink.family.url", cloud.url());
        }
        // The SDKs are initialised before every test in this order. BLFamily, BLAccount and
        // BLIRCode take the company and license ids from BLLet, so BLLet.init must come first.
        BLConfigParam configParam = new BLConfigParam();
        BLLet.init(RuntimeEnvironment.getApplication(), configParam);
        BLFamily.init(BLLet.getCompanyid(), BLLet.getLicenseId());
        BLAccount.init(BLLet.getCompanyid(), BLLet.getLicenseId());
        BLIRCode.init(BLLet.getLicenseId(), configParam);
        BLSFamily.init(BLLet.getLicenseId(), null);
        // Registers each module with BLAccount, so that login results reach the controller,
        // family, IR and BLSFamily modules.
        BLAccount.addLoginListener(BLLet.Controller.getLoginListener());
        BLAccount.addLoginListener(BLFamily.getLoginListener());
        BLAccount.addLoginListener(BLIRCode.getLoginListener());
        BLAccount.addLoginListener(BLSFamily.getLoginListener());
    }

    /** Signs up a new user with the code the stand-in "sent", then signs in with the password. */
    private static BLLoginResult signIn(String phone) {
        // Registration needs a verification code. sendRegVCode asks the cloud to issue one, and
        // sentCode reads back the code issued for that phone. The tests use a different phone
        // each, so each signs up a fresh account on the shared cloud.
        assertTrue(BLAccount.sendRegVCode(phone, "86").succeed());
        BLRegistParam regist = new BLRegistParam();
        regist.setPhoneOrEmail(phone);
        regist.setCountrycode("86");
        regist.setCode(cloud.sentCode(phone));
        regist.setPassword("secret1");
        regist.setNickname("tester");
        assertTrue(BLAccount.regist(regist, null).succeed());
        return BLAccount.login(phone, "secret1");
    }

    @Test
    public void accountLoginAgainstCloud() {
        // Login fails before the account exists, which shows that unknown users are refused rather
        // than created.
        assertFalse(BLAccount.login("13800000009", "secret1").succeed());
        BLLoginResult result = signIn("13800000009");
        assertTrue(result.succeed());
        // The login the SDK has stored must carry the same user id that the login call returned.
        assertEquals(result.getUserid(), BLAccount.isLoginSuccess().getUserid());
        // A wrong password is refused, even after a good login for the same account.
        assertFalse(BLAccount.login("13800000009", "wrong").succeed());
    }

    @Test
    public void probeFindsSimulatedDevicesAndControlGoesThroughScript() throws Exception {
        // A concurrent map, because the scan listener may fire off the test thread while the loop
        // reads it; devices are keyed by name.
        Map<String, BLDNADevice> heard = new ConcurrentHashMap<>();
        BLLet.Controller.setOnDeviceScanListener((device, isNew) -> heard.put(device.getName(), device));
        BLLet.Controller.startProbe(3000);
        // Polls up to 50 times at 100 ms each, so about 5 s at most, and stops early once four
        // devices are heard.
        for (int i = 0; i < 50 && heard.size() < 4; i++) {
            Thread.sleep(100);
        }
        BLLet.Controller.stopProbe();
        // The heard names are the failure message, so a missing device shows up in the report.
        assertTrue(heard.keySet().toString(), heard.keySet().containsAll(java.util.Arrays.asList("智能遥控", "智能插座", "Wi-Fi窗帘电机", "A1空气检测仪")));

        BLDNADevice curtain = heard.get("Wi-Fi窗帘电机");
        // The device is added, then the script for its pid is downloaded, then it is paired, all
        // before any control call.
        BLLet.Controller.addDevice(curtain);
        assertTrue(BLLet.Controller.downloadScript(curtain.getPid()).succeed());
        assertTrue(BLLet.Controller.pair(curtain).succeed());
        // Sets curtain_ctrl to 1, then reads curtain_position back; the expected position is 100.
        assertTrue(control(curtain.getDid(), "set", "curtain_ctrl", 1).succeed());
        BLStdControlResult get = control(curtain.getDid(), "get", "curtain_position", null);
        assertTrue(get.getMsg(), get.succeed());
        assertEquals("curtain_position", get.getData().getParams().get(0));
        // The value may come back as any Number type, so intValue compares it with 100 whatever
        // its boxed type.
        assertEquals(100, ((Number) get.getData().getVals().get(0).get(0).getVal()).intValue());
    }

    /**
     * Builds one standard request for a single parameter. It always sets the act and the param
     * name, and adds a single value row only when val is given, so get requests carry no vals.
     */
    private static BLStdControlResult control(String did, String act, String param, Object val) {
        BLStdControlParam controlParam = new BLStdControlParam();
        controlParam.setAct(act);
        controlParam.getParams().add(param);
        if (val != null) {
            BLStdData.Value<Object> value = new BLStdData.Value<>();
            value.setVal(val);
            ArrayList<BLStdData.Value> vals = new ArrayList<>();
            vals.add(value);
            controlParam.getVals().add(vals);
        }
        return BLLet.Controller.dnaControl(did, null, controlParam);
    }

    @Test
    public void familyWithRoomAndModuleReadsBack() {
        signIn("13800000002");
        // Creates a family; its id and version feed the room change that follows.
        BLFamilyInfoResult created = BLFamily.createDefaultFamily("JHome", null, null, null);
        assertTrue(created.getMsg(), created.succeed());
        BLFamilyInfo family = created.getFamilyInfo();

        BLFamilyRoomInfo room = new BLFamilyRoomInfo();
        room.setName("客厅");
        room.setAction("add");
        // Room changes carry the family version; the result returns the new version and the ids of
        // the rooms.
        BLManageRoomResult rooms = BLFamily.manageFamilyRooms(family.getFamilyId(), family.getFamilyVersion(), Collections.singletonList(room));
        assertTrue(rooms.getMsg(), rooms.succeed());
        // a change made on the old version is refused
        assertFalse(BLFamily.manageFamilyRooms(family.getFamilyId(), family.getFamilyVersion(), Collections.singletonList(room)).succeed());
        // The local family takes the new version, because a change made on the stale version is
        // refused.
        family.setFamilyVersion(rooms.getFamilyVersion());

        BLFamilyModuleInfo module = new BLFamilyModuleInfo();
        module.setName("窗帘");
        // The module is placed in the room just created, using the id that the room call returned.
        module.setRoomId(rooms.getRoomInfos().get(0).getRoomId());
        assertTrue(BLFamily.addModuleToFamily(module, family, null, null).succeed());

        // Reads everything back for this one family, then checks the room name, the module name,
        // and that the module points at the room.
        BLFamilyAllInfo all = BLFamily.queryAllFamilyInfos(new String[]{family.getFamilyId()}).getAllInfos().get(0);
        assertEquals("客厅", all.getRoomInfos().get(0).getName());
        assertEquals("窗帘", all.getModuleInfos().get(0).getName());
        assertEquals(rooms.getRoomInfos().get(0).getRoomId(), all.getModuleInfos().get(0).getRoomId());
    }

    @Test
    public void blsFamilyAddThenList() {
        signIn("13800000003");
        BLSFamilyAddOrUpdateParams params = new BLSFamilyAddOrUpdateParams();
        // BLSFamily params are set through public fields rather than setters.
        params.name = "我的家";
        assertTrue(BLSFamily.Family.add(params).succeed());
        // The first listed family is taken as the new one, since this freshly signed-up user has
        // no other family.
        BLSFamilyInfo listed = BLSFamily.Family.getList().getData().familyList.get(0);
        assertEquals("我的家", listed.name);
        // Reading the family by its id must give the same name as the list did.
        assertEquals("我的家", BLSFamily.Family.getInfo(listed.getFamilyid()).getData().getFamilyInfo().name);
    }

    @Test
    public void irBrandLookup() throws Exception {
        // Requests the brand list for argument 3 and parses the raw response body as JSON.
        String body = BLIRCode.requestIRCodeDeviceBrands(3).getResponseBody();
        assertEquals("格力", new org.json.JSONObject(body).getJSONArray("brand").getJSONObject(0).getString("brand"));
    }

    @Test
    public void scriptProfileAndControlThroughJsEngine() {
        // A PROFILE object is prepended to the device script read from the test data, so
        // runProfile returns that object as JSON.
        String script = "var PROFILE = {params: {pwr: 0}};\n"
                + cn.com.broadlink.base.BLFileUtils.readTextFileContent("stubs/data/broadlink/device.js");
        assertEquals("{\"params\":{\"pwr\":0}}", JsEngine.runProfile(script));
        // encode turns an SDK control request with params and vals into the device's set and get
        // form. For example, pwr with value 1 becomes set {pwr:1} and get [pwr].
        assertEquals("{\"act\":\"set\",\"set\":{\"pwr\":1},\"get\":[\"pwr\"]}",
                JsEngine.callJsControl(script, "encode", "", "{\"act\":\"set\",\"params\":[\"pwr\"],\"vals\":[[{\"val\":1}]]}", null));
    }
}
