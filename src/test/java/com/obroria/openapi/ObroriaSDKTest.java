/*
 * Drives the SDK end to end against a local lock cloud and simulated lock devices. Before each
 * test, signIn starts a fresh cloud, initialises the SDK singleton, signs a new user in and drains
 * the first device list. Every asynchronous SDK answer is caught by a Reply, whose queue lets the
 * test thread block until a callback fires on any thread. The tests walk a lock through hotspot
 * setup, adding, user management, pushed events and records, and LAN search. Simulated endpoints
 * are set through system properties that finally blocks restore.
 */
package com.obroria.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lordato.jhome.testing.Ui;

import com.alibaba.fastjson.JSON;
import com.obroria.openapi.callback.ActionCallback;
import com.obroria.openapi.cloud.AccessToken;
import com.obroria.openapi.cloud.CloudAPI;
import com.obroria.openapi.cloud.ObroriaDevice;
import com.obroria.openapi.cloud.model.device.lock.LockNotification;
import com.obroria.openapi.cloud.model.device.lock.LockUser;
import com.obroria.openapi.cloud.model.device.parse.LockCtrlParse;
import com.obroria.openapi.cloud.websocket.ApiException;
import com.obroria.openapi.cloud.websocket.bean.response.AddDevceResponse;
import com.obroria.openapi.cloud.websocket.bean.response.CtrlResponse;
import com.obroria.openapi.cloud.websocket.bean.response.DeleteDeviceResponse;
import com.obroria.openapi.cloud.websocket.bean.response.DeleteUserIdResponse;
import com.obroria.openapi.cloud.websocket.bean.response.GetDevicesResponse;
import com.obroria.openapi.cloud.websocket.bean.response.SetDeviceNameResponse;
import com.obroria.openapi.cloud.websocket.bean.response.SetUserIdResponse;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;
import com.obroria.openapi.cloud.websocket.bean.response.GetRecordsResponse;
import com.obroria.openapi.cloud.websocket.callback.SubscriberListener2;
import com.obroria.openapi.protocol.SearchController;
import com.obroria.openapi.search.ObroriaDeviceAt;
import com.obroria.openapi.search.WifiScanResult;
import com.obroria.openapi.search.callback.SearchDeviceListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.lock.LockCloudServer;
import stubs.lock.LockDevice;
import stubs.lock.LockStandIns;

/** The lock SDK against the lock cloud and lock stand-ins (stubs.lock) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObroriaSDKTest {

    private LockCloudServer cloud;
    private CloudAPI api;
    /**
     * Receives every device list the SDK pushes through its list-change listener. Each add or
     * delete pushes one, so a test must take it with value() before expecting the next, or it
     * would read a stale list.
     */
    private final Reply<List<ObroriaDevice>> deviceLists = new Reply<>();

    /** Collects one callback's outcomes, whichever thread they come on. */
    static class Reply<T> implements SubscriberListener2<T>, ActionCallback<T>, SearchDeviceListener {
        /**
         * One object serves as the search, action and cloud-call listener. Each outcome (result,
         * error response or throwable) is queued in arrival order and read back by next or value.
         */
        private final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(T result) {
            // LinkedBlockingQueue rejects null, so a null result is queued as the string "null".
            // Callers that only wait for completion, such as signedIn.value(), never use it.
            outcomes.add(result == null ? "null" : result);
        }

        @Override
        public void onSuccess(ObroriaDeviceAt device) {
            outcomes.add(device);
        }

        @Override
        public void onFailed() {
            // A search failure carries no cause, so an AssertionError is queued in its place and
            // value() rethrows it.
            outcomes.add(new AssertionError("search failed"));
        }

        @Override
        public void onFail(ErrorResponse response) {
            outcomes.add(response);
        }

        @Override
        public void onError(Throwable e) {
            outcomes.add(e);
        }

        @Override
        public void onError(ApiException e) {
            // Only the ApiException's message is kept, wrapped so that value() treats it as a
            // failure.
            outcomes.add(new AssertionError(e.getErrorMsg()));
        }

        @Override
        public void onFailed(Throwable throwable) {
            outcomes.add(throwable == null ? new AssertionError("failed") : throwable);
        }

        Object next() throws InterruptedException {
            // Blocks up to 20 seconds for the next outcome; null from poll means the time ran out,
            // and the test fails with "no answer". next() returns error responses as they are, so
            // a test can check an expected refusal.
            Object outcome = outcomes.poll(20, TimeUnit.SECONDS);
            assertNotNull("no answer", outcome);
            return outcome;
        }

        /**
         * Like next(), but any throwable fails the test with it as the cause, and any
         * ErrorResponse fails it with its text. Only a plain result is returned, cast unchecked to
         * T.
         */
        @SuppressWarnings("unchecked")
        T value() throws Exception {
            Object outcome = next();
            if (outcome instanceof Throwable) {
                throw new AssertionError(outcome.toString(), (Throwable) outcome);
            }
            if (outcome instanceof ErrorResponse) {
                fail(outcome.toString());
            }
            return (T) outcome;
        }
    }

    /**
     * Runs before each test. A fresh cloud and a user name made from System.nanoTime() give every
     * test an empty account.
     */
    @Before
    public void signIn() throws Exception {
        cloud = LockStandIns.cloud();
        ObroriaSDK.getInstance().init(RuntimeEnvironment.getApplication(), cloud.clientId());
        api = ObroriaSDK.getInstance().getCloudAPI();
        // The listener is set before signing in, so the list fetched at login lands in
        // deviceLists.
        api.setKiwikDevicesListChangeListener(deviceLists::onSuccess);
        // The cloud's token JSON is parsed into the SDK's AccessToken type.
        AccessToken token = JSON.parseObject(cloud.issueToken("user-" + System.nanoTime()).toJSONString(), AccessToken.class);

        Reply<AccessToken> signedIn = new Reply<>();
        ObroriaSDK.getInstance().setAccessToken(token, signedIn);
        // Waits for sign-in to finish before isLogin is checked.
        signedIn.value();
        assertTrue(ObroriaSDK.getInstance().isLogin());
        // the websocket opened and the SDK fetched the account's (empty) device list
        assertEquals(0, deviceLists.value().size());
    }

    /**
     * Adds the device to the signed-in account and returns the did the cloud assigned. The list
     * push this causes is left in deviceLists for the caller to take.
     */
    private String addLock(ObroriaDeviceAt device) throws Exception {
        Reply<AddDevceResponse> added = new Reply<>();
        api.addDevice(device, added, this);
        return added.value().getDid();
    }

    /**
     * Builds a device description with a vendor entry, an empty master did and the given pk, so
     * tests can add a lock without going through Wi-Fi setup.
     */
    private static ObroriaDeviceAt lockAt(String pk) {
        ObroriaDeviceAt device = new ObroriaDeviceAt();
        device.setMac(Collections.<String, Object>singletonMap("vendor", 0x25));
        device.setMasterDid("");
        device.setPk(pk);
        return device;
    }

    @Test
    public void lockInHotspotModeIsConfiguredAddedAndListedOnce() throws Exception {
        LockDevice lock = new LockDevice(0x31).addNetwork("Home", "WPA2_PSK", -40).addNetwork("Cafe", "OPEN", -80);
        String standIn = System.getProperty("obroria.ap.url");
        // startHotspot returns the address that obroria.ap.url holds for this test; the former
        // value goes back in finally.
        System.setProperty("obroria.ap.url", lock.startHotspot());
        try {

        Reply<String> joined = new Reply<>();
        ObroriaSDK.getInstance().checkAPConnect(joined);
        assertEquals("success", joined.value());
        Reply<List<WifiScanResult>> scan = new Reply<>();
        ObroriaSDK.getInstance().getWifiList(scan);
        List<WifiScanResult> networks = scan.value();
        // Home, added first and with the stronger signal, is expected first, and Cafe's auth comes
        // back as it was given.
        assertEquals("Home", networks.get(0).getSsid());
        assertEquals("OPEN", networks.get(1).getAuth());

        Reply<ObroriaDeviceAt> configured = new Reply<>();
        ObroriaSDK.getInstance().configDevice("Home", "secret", configured);
        ObroriaDeviceAt device = configured.value();
        assertEquals(lock.pk(), device.getPk());
        // Configuration must pass the Wi-Fi password to the lock and hand it the key
        // SearchController encodes as its owner key.
        assertEquals("secret", lock.joinedPassword());
        assertEquals(SearchController.getInstance().getEncodedKey(), lock.ownerKey());

        String did = addLock(device);
        // The list pushed by the add holds the new lock first; getKiwikDevice then finds it by
        // did.
        List<ObroriaDevice> listed = deviceLists.value();
        assertEquals(did, listed.get(0).getDid());
        assertEquals(lock.pk(), listed.get(0).getPk());
        assertEquals(did, api.getKiwikDevice(did).getDid());

        // the same lock again: refused as ConfigLockWiFiPersenter expects
        Reply<AddDevceResponse> again = new Reply<>();
        api.addDevice(device, again, this);
        // Uses next() rather than value(), because value() would fail on the expected
        // ErrorResponse.
        assertEquals("ALREADY_EXISTED", ((ErrorResponse) again.next()).getErrorCode());
        } finally {
            System.setProperty("obroria.ap.url", standIn);
            lock.stop();
        }
    }

    @Test
    public void lockUsersAreSetReadAndDeleted() throws Exception {
        String did = addLock(lockAt("10000000c100"));
        // Drains the list pushed by the add, so the check after deleteDevice reads the list pushed
        // by the delete.
        deviceLists.value();
        LockUser mum = new LockUser();
        mum.setUserType(LockNotification.USER_TYPE_Password);
        mum.setUserId(5);
        mum.setUserName("Mum");

        Reply<SetUserIdResponse> saved = new Reply<>();
        api.setUserID(did, mum, saved, this);
        saved.value();
        Reply<List<LockUser>> users = new Reply<>();
        api.getUserId(did, users, this);
        List<LockUser> read = users.value();
        assertEquals(1, read.size());
        assertEquals("Mum", read.get(0).getUserName());
        // The user type is read back as the number 2, and the id is unchanged.
        assertEquals(2, read.get(0).getUserType());
        assertEquals(5, read.get(0).getUserId());

        Reply<DeleteUserIdResponse> deleted = new Reply<>();
        api.deleteUserId(did, mum, deleted, this);
        deleted.value();
        Reply<List<LockUser>> after = new Reply<>();
        api.getUserId(did, after, this);
        assertEquals(0, after.value().size());

        Reply<DeleteDeviceResponse> removed = new Reply<>();
        api.deleteDevice(did, removed, this);
        removed.value();
        // Deleting the device pushes an empty list.
        assertEquals(0, deviceLists.value().size());
    }

    @Test
    public void lockEventsArePushedAndKeptAsRecordsWithUserNames() throws Exception {
        String did = addLock(lockAt("10000000c200"));
        deviceLists.value();
        LockUser dad = new LockUser();
        dad.setUserType(LockNotification.USER_TYPE_Finger);
        dad.setUserId(3);
        dad.setUserName("Dad");
        Reply<SetUserIdResponse> saved = new Reply<>();
        api.setUserID(did, dad, saved, this);
        // The user must be saved before events arrive, because the record check below resolves
        // user 3 to Dad.
        saved.value();
        Reply<SetDeviceNameResponse> named = new Reply<>();
        api.setDeviceName(did, "Front door", named, this);
        named.value();
        Reply<GetDevicesResponse> listed = new Reply<>();
        api.reqDeviceList(listed, this);
        // The name set above is read back from a fresh device list request.
        assertEquals("Front door", listed.value().getDevices().get(0).getName());

        BlockingQueue<Object[]> notified = new LinkedBlockingQueue<>();
        // Each lock notification is queued together with its device, so the test can await events
        // in order.
        api.registerLockNotify((device, notification) -> notified.add(new Object[]{device, notification}));
        // The cloud pushes an unlock by fingerprint user 3 for this lock.
        cloud.lockEvent(did, "UNLOCKED", LockNotification.USER_TYPE_Finger, 3);
        Object[] first = notified.poll(20, TimeUnit.SECONDS);
        assertEquals(did, ((ObroriaDevice) first[0]).getDid());
        assertEquals(LockNotification.EVENT_TYPE_UNLOCK, ((LockNotification) first[1]).getEventType());
        assertEquals(3, ((LockNotification) first[1]).getUserId());

        // remote unlock: the lock reports it opened, by the phone
        api.ctrlLock(did, false, new Reply<CtrlResponse>(), this);
        // The control call's own reply is never awaited. The test waits instead for the
        // notification the lock sends after opening, whose user type is phone.
        LockNotification remote = (LockNotification) notified.poll(20, TimeUnit.SECONDS)[1];
        assertEquals(LockNotification.EVENT_TYPE_UNLOCK, remote.getEventType());
        assertEquals(LockNotification.USER_TYPE_Phone, remote.getUserType());

        Reply<GetRecordsResponse> records = new Reply<>();
        api.getDeviceRecord(did, 1, 30, records, this);
        GetRecordsResponse page = records.value();
        // Two records are expected: the fingerprint unlock and the remote one.
        assertEquals(2, page.get_pagination().getTotal());
        // The record at index 1 is expected to be the fingerprint event, as its type and id must
        // resolve to the name Dad set earlier.
        LockNotification oldest = LockCtrlParse.parseNotification(page.getRecords().get(1));
        assertEquals("Dad", api.getUserIdName(did, oldest.getUserType(), oldest.getUserId()));
    }

    @Test
    public void lanSearchFindsAndConfiguresTheLock() throws Exception {
        LockDevice lock = new LockDevice(0x44);
        String standIn = System.getProperty("obroria.udp.port");
        // startLan returns the UDP port the lock listens on. obroria.udp.port points the search
        // there and is put back in finally.
        System.setProperty("obroria.udp.port", String.valueOf(lock.startLan()));
        try {
        SearchController.getInstance().setKey("0123abcd");
        Reply<ObroriaDeviceAt> found = new Reply<>();
        // startSearch is called inside Ui.run; the found device arrives through Reply's
        // onSuccess(ObroriaDeviceAt).
        Ui.run(() ->
                SearchController.getInstance().startSearch(RuntimeEnvironment.getApplication(), "Home", "secret", false, found));
        ObroriaDeviceAt device = found.value();
        assertEquals(lock.pk(), device.getPk());
        assertEquals("LOCK00000044", device.getMac().get("deviceName"));
        // The lock must receive the encoded form of the key set above.
        assertEquals("ghijqrst0000", lock.ownerKey());
        } finally {
            System.setProperty("obroria.udp.port", standIn);
            lock.stop();
        }
    }
}
