/*
 * Stores and reads one user's profile, login details, service tokens, chosen house and room and a
 * few flags as key-value entries in one private SharedPreferences file. init must run first: it
 * sets the context and file name that every other method reads, and until then each call fails
 * with a NullPointerException on the null context. Each save method opens the file, writes one key
 * and saves it, and each get method returns the stored value or a default fixed for that key.
 * logout links this store to the family, room, device and camera managers, emptying their
 * in-memory state before it wipes the file.
 */
package com.lordato.jhome.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.intferfacer.family.WisdomEyeManager;

import java.util.ArrayList;

public class UserInfoUtil {
    /**
     * Every method uses this context to open the file, and whatever context init receives stays in
     * this static field for as long as the class stays loaded.
     */
    static Context mContext;
    /**
     * Name of the preferences file; calling init again with another name sends all later reads and
     * writes to that file and leaves the old one as it was.
     */
    private static String flieName;

    /**
     * Sets both static fields with no check, so a null context only shows up at the first save or
     * get call.
     */
    public static void init(Context context, String flie) {
        flieName = flie;
        mContext = context;
    }

    public static void saveUserId(String userId) {
        // Android caches the SharedPreferences instance for each file name within a process, so
        // opening it on every call returns the same object rather than reading the file again.
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("userid", userId);
        // commit writes to disk on the calling thread and returns whether it succeeded; that
        // result is ignored here and in every other save method except saveBirthday.
        editor.commit();
    }

    public static String getUserId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // The null default lets callers tell "never saved or logged out" apart from any stored id,
        // unlike the getters below that return placeholder text.
        return preferences.getString("userid", null);
    }
    public static void saveName(String name) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("name", name);
        editor.commit();
    }

    public static String getName() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // Returns a fixed non-null placeholder text when no name is stored, so the result can be
        // shown directly but a null check never finds a missing name; getEmail, getQQ and getAddr
        // do the same with their own placeholders.
        return preferences.getString("name", "暂无昵称");
    }
    public static void saveManager(int manager) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt("mana", manager);
        editor.commit();
    }

    public static int getManager() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored, so a stored 0 and a missing value look the same;
        // getWidth and getSex use the same default.
        return preferences.getInt("mana", 0);
    }
    public static void saveEmail(String email) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public static String getEmail() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("email", "暂无邮箱");
    }
    public static void saveQQ(String qq) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("qq", qq);
        editor.commit();
    }

    public static String getQQ() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("qq", "暂无qq");
    }

    public static void saveAddr(String addr) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("addr", addr);
        editor.commit();
    }

    public static String getAddr() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("addr", "暂无地址");
    }
    public static void saveUserPhone(String account) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        // The phone value is kept under the key "account", and getUserPhone reads that same key.
        editor.putString("account", account);
        editor.commit();
    }

    public static String getUserPhone() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("account", null);
    }
    public static void saveUserPw(String pw) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        // The password is one of only two values that logout writes back after it empties the
        // file.
        editor.putString("pw", pw);
        editor.commit();
    }

    public static String getUserPw() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("pw", null);
    }
    public static void saveUserToken(String token) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public static String getUserToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("token", null);
    }

    public static void saveWidth(int width) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        // Stored under the key "kuan", which getWidth must use as well to find it.
        editor.putInt("kuan", width);
        editor.commit();
    }
    public static int getWidth() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getInt("kuan", 0);
    }

    /**
     * Logout resets the current family id and empties the account's houses, rooms, devices and
     * cameras, then wipes this file while keeping only the password and privacy flag.
     */
    public static void logout(){
        // The manager state is reset before the file, so if any of these manager calls throws, the
        // preferences below are never touched.
        FamilyManager.getInstance().setCurrentFamilyId(null);
        // The house list is replaced with a new empty list, while the room list and the device
        // models below are given null.
        LocalFamilyManager.getInstance().setLocalHouseInfos(new ArrayList<>());
        LocalFamilyManager.getInstance().setRoomInfoListAndClearAllRooms(null);
        LocalFamilyManager.getInstance().setAllLocalDeviceModels(null);
        // getAllRoomInfos is reached statically and its result is emptied in place, so any other
        // holder of that same collection sees it empty.
        LocalFamilyManager.getAllRoomInfos().clear();
        WisdomEyeManager.getInstance().getWisdomEyeDevList().clear();
        // Both values are read before the clear, because after the commit every key is gone and
        // these getters would return their defaults, null and false.
        String userPwd = getUserPw();
        boolean privacy = getPrivacy();
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sPreferences.edit();
        // After this commit every other getter returns its default: for example getUserId and
        // getUserToken give null, getName its placeholder, getManager 0 and getLockAccessToken an
        // empty string.
        edit.clear();
        edit.commit();
        // Restore the saved password and privacy flag after clearing everything else
        saveUserPw(userPwd);
        // If no password was stored, userPwd is null and putString with null removes the key, so
        // only the privacy entry remains; privacy is always written back, as false when it was
        // never set.
        savePrivacy(privacy);
    }

    public static void saveBroadLinkStatus(String status) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("BroadLinkStatus", status);
        editor.commit();
    }

    public static String getBroadLinkStatus() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("BroadLinkStatus", null);
    }

    public static void saveEzStatus(String status) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("EzStatus", status);
        editor.commit();
    }

    public static String getEzStatus() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("EzStatus", null);
    }


    public static void saveBroadLinkPwd(String pw) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("BroadLinkPwd", pw);
        editor.commit();
    }

    public static String getBroadLinkPwd() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("BroadLinkPwd", null);
    }
    /**
     * The access and refresh tokens are separate keys, each saved with its own commit, so callers
     * that update both do two separate writes.
     */
    public static void saveLockAccessToken(String token) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("LockAccessToken", token);
        editor.commit();
    }


    public static void saveLockRefreshToken(String token) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("LockRefreshToken", token);
        editor.commit();
    }
    public static String getLockAccessToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // Unlike most string getters here, both lock tokens default to an empty string, so a
        // missing token is tested with isEmpty rather than a null check.
        return preferences.getString("LockAccessToken", "");
    }

    public static String getLockRefreshToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("LockRefreshToken", "");
    }

    /**
     * Writes value under the caller's key in the same file as every fixed key, so an SSID spelled
     * like "token" or "name" replaces that entry; getPwdBySSID reads it back with the same key and
     * gives null when it is absent.
     */
    public static void setSSID(String key ,String value) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPwdBySSID(String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // If the key already holds a value that is not a string, such as the int under "kuan",
        // getString throws ClassCastException instead of returning null.
        return preferences.getString(key, null);
    }


    /**
     * The chosen house id, room id and house name are each written on their own, so changing one
     * leaves the other two as they were.
     */
    public static void setLocalHouseId(String houseId) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("houseId", houseId);
        editor.commit();
    }

    public static String getLocalHouseId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("houseId", null);
    }
    public static void setLocalRoomId(String roomId) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("roomId", roomId);
        editor.commit();
    }

    public static String getLocalRoomId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("roomId", null);
    }
    public static void setLocalHouseName(String houseName) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("houseName", houseName);
        editor.commit();
    }

    public static String getLocalHouseName() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("houseName", null);
    }
    /**
     * Like setSSID, this uses the caller's module id directly as the key, sharing one key space
     * with every other entry, and logout's clear removes these states too.
     */
    public static void setLocalMoudleState(String moudleId, String state) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(moudleId, state);
        editor.commit();
    }

    public static String getLocalMoudleState(String moudleId) {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString(moudleId, null);
    }
    public static void saveHeadPortrait(String URL) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        // The head-portrait address is stored under the key "url", and getHeadPortrait reads that
        // same key.
        editor.putString("url", URL);
        editor.commit();
    }

    public static String getHeadPortrait() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("url", null);
    }

    public static void saveSex(int sex) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt("sex", sex);
        editor.commit();
    }

    public static int getSex() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getInt("sex", 0);
    }

    public static void saveBirthday(String birthday) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("birthday", birthday);
        // apply, unlike every other save here, updates the in-memory map at once and writes to
        // disk in the background, so getBirthday sees the new value right away, even before the
        // file is written.
        editor.apply();
    }

    public static String getBirthday() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // Empty-string default, the same as getWechatId, getAlipayId and the three Yingshi getters
        // below, rather than the null used by most earlier getters.
        return preferences.getString("birthday", "");
    }


    public static void saveWechatId(String wechatId) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("wechatId", wechatId);
        editor.commit();
    }

    public static String getWechatId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("wechatId", "");
    }

    public static void saveAlipayId(String alipayId) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("alipayId", alipayId);
        editor.commit();
    }

    public static String getAlipayId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("alipayId", "");
    }

    public static void saveYingshi_accountId(String accountId) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("yingshi_accountId", accountId);
        editor.commit();
    }

    public static String getYingshi_accountId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("yingshi_accountId", "");
    }
    public static void saveYingshi_account_token(String token) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("yingshi_account_token", token);
        editor.commit();
    }

    public static String getYingshi_account_token() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        return preferences.getString("yingshi_account_token", "");
    }
    /**
     * The expiry time is stored as the string passed in, with no parsing or check, so comparing it
     * with the current time is left to callers.
     */
    public static void saveYingshi_account_expireTime(String qq) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("yingshi_account_expireTime", qq);
        editor.commit();
    }

    public static String getYingshi_account_expireTime() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // Returns an empty string when nothing is stored, so a missing expiry time never comes
        // back as null.
        String qq = preferences.getString("yingshi_account_expireTime", "");
        return qq;
    }

    /**
     * Privacy is the only boolean entry and, together with the password, one of only two values
     * that logout writes back.
     */
    public static void savePrivacy(boolean privacy) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putBoolean("privacy", privacy);
        editor.commit();
    }
    public static boolean getPrivacy() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install, or a file cleared with no flag stored before,
        // reads as false.
        return preferences.getBoolean("privacy", false);
    }


}
