package com.lordato.jhome.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.intferfacer.family.WisdomEyeManager;

import java.util.ArrayList;

/**
 * This is a static front over one SharedPreferences file. Every accessor reopens it by name, and
 * Android returns the same cached instance for that name within the process.
 */
public class UserInfoUtil {
    static Context mContext;
    private static String flieName;

    /**
     * This must run before any other method. Until then mContext and flieName are null, and every
     * accessor throws a NullPointerException.
     */
    public static void init(Context context, String flie) {
        flieName = flie;
        mContext = context;
    }

    public static void saveUserId(String name) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("userid", name);
        editor.commit();
    }

    public static String getUserId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // Identity and credential getters return null when unset, so callers can use null to test
        // for absence.
        String userid = preferences.getString("userid", null);
        return userid;
    }
    public static void saveName(String name) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("name", name);
        editor.commit();
    }

    public static String getName() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // Display fields return a placeholder string when unset, not null, so callers can show
        // them directly.
        String name = preferences.getString("name", "暂无昵称");
        return name;
    }
    /**
     * This value is stored as an int under "mana". Reading that key with getString would throw
     * ClassCastException, so keep its type the same in both the getter and the setter.
     */
    public static void saveManager(int name) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt("mana", name);
        editor.commit();
    }

    public static int getManager() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // A stored 0 cannot be told apart from a missing key.
        int name = preferences.getInt("mana", 0);
        return name;
    }
    public static void saveEmail(String email) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public static String getEmail() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String email = preferences.getString("email", "暂无邮箱");
        return email;
    }
    public static void saveQQ(String qq) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("qq", qq);
        editor.commit();
    }

    public static String getQQ() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String qq = preferences.getString("qq", "暂无qq");
        return qq;
    }

    /**
     * The value is stored under "addr", whatever the parameter is named.
     */
    public static void saveAddr(String email) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("addr", email);
        editor.commit();
    }

    public static String getAddr() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String addr = preferences.getString("addr", "暂无地址");
        return addr;
    }
    /**
     * The phone number is stored under the key "account". Renaming a key would orphan values that
     * were already saved.
     */
    public static void saveUserPhone(String account) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("account", account);
        editor.commit();
    }

    public static String getUserPhone() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String account = preferences.getString("account", null);
        return account;
    }
    public static void saveUserPw(String pw) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("pw", pw);
        editor.commit();
    }

    public static String getUserPw() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String account = preferences.getString("pw", null);
        return account;
    }
    public static void saveUserToken(String token) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public static String getUserToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        return token;
    }

    /**
     * The width is stored under the key "kuan" and reads as 0 when it was never saved.
     */
    public static void saveWidth(int id) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt("kuan", id);
        editor.commit();
    }
    public static int getWidth() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        int name = preferences.getInt("kuan", 0);
        return name;
    }

    /**
     * Logout resets the current family id and empties the account's houses, rooms, devices and
     * cameras, then wipes this file while keeping only the password and privacy flag.
     */
    public static void logout(){
        FamilyManager.getInstance().setCurrentFamilyId(null);
        LocalFamilyManager.getInstance().setLocalHouseInfos(new ArrayList<>());
        LocalFamilyManager.getInstance().setRoomInfoListAndClearAllRooms(null);
        LocalFamilyManager.getInstance().setAllLocalDeviceModels(null);
        LocalFamilyManager.getAllRoomInfos().clear();
        WisdomEyeManager.getInstance().getWisdomEyeDevList().clear();
        // Both values must be read before the clear below, because clear wipes every key in the
        // file, including these two.
        String userPwd = getUserPw();
        boolean bool = getPrivacy();
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sPreferences.edit();
        // Clear removes every key in this file, so it also drops the entries written through
        // setSSID and setLocalMoudleState.
        edit.clear();
        edit.commit();
        // Restore the saved password and privacy flag after clearing everything else
        saveUserPw(userPwd);
        // The privacy key is always written here, so after logout it exists even if it was never
        // set before.
        savePrivacy(bool);
    }

    public static void saveBroadLinkStatus(String pw) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("BroadLinkStatus", pw);
        editor.commit();
    }

    public static String getBroadLinkStatus() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String account = preferences.getString("BroadLinkStatus", null);
        return account;
    }

    public static void saveEzStatus(String pw) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("EzStatus", pw);
        editor.commit();
    }

    public static String getEzStatus() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String account = preferences.getString("EzStatus", null);
        return account;
    }


    public static void saveBroadLinkPwd(String pw) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("BroadLinkPwd", pw);
        editor.commit();
    }

    public static String getBroadLinkPwd() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String account = preferences.getString("BroadLinkPwd", null);
        return account;
    }
    public static void saveLockAccessToken(String pw) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("LockAccessToken", pw);
        editor.commit();
    }


    public static void saveLockRefreshToken(String pw) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("LockRefreshToken", pw);
        editor.commit();
    }
    public static String getLockAccessToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        // Unlike the other tokens, the lock tokens default to an empty string, not null. A null
        // check will not detect that they are missing.
        String account = preferences.getString("LockAccessToken", "");
        return account;
    }

    public static String getLockRefreshToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String account = preferences.getString("LockRefreshToken", "");
        return account;
    }

    /**
     * The caller supplies the key, and it shares one file with the fixed keys. A key such as "pw"
     * or "token" would overwrite that value.
     */
    public static void setSSID(String key ,String value) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPwdBySSID(String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String pwd = preferences.getString(key, null);
        return pwd;
    }


    public static void setLocalHouseId(String houseId) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("houseId", houseId);
        editor.commit();
    }

    public static String getLocalHouseId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String houseId = preferences.getString("houseId", null);
        return houseId;
    }
    public static void setLocalRoomId(String roomId) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("roomId", roomId);
        editor.commit();
    }

    public static String getLocalRoomId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String houseId = preferences.getString("roomId", null);
        return houseId;
    }
    public static void setLocalHouseName(String houseId) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("houseName", houseId);
        editor.commit();
    }

    public static String getLocalHouseName() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String houseId = preferences.getString("houseName", null);
        return houseId;
    }
    /**
     * The same rule as setSSID applies: the module id is used directly as the key in the shared
     * file, so it must not equal any fixed key.
     */
    public static void setLocalMoudleState(String moudleId, String houseId) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(moudleId, houseId);
        editor.commit();
    }

    public static String getLocalMoudleState(String moudleId) {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String houseId = preferences.getString(moudleId, null);
        return houseId;
    }
    public static void saveHeadPortrait(String URL) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("url", URL);
        editor.commit();
    }

    public static String getHeadPortrait() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String token = preferences.getString("url", null);
        return token;
    }

    /**
     * The value reads as 0 when unset, which is the same as a stored 0.
     */
    public static void saveSex(int sex) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt("sex", sex);
        editor.commit();
    }

    public static int getSex() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        int email = preferences.getInt("sex", 0);
        return email;
    }

    public static void saveBirthday(String name) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        // This is the only writer that uses apply. The value is visible to getters at once, but
        // the disk write is asynchronous, while the other writers commit synchronously.
        editor.putString("birthday", name);
        editor.apply();
    }

    /**
     * Birthday and the third-party ids below default to an empty string when unset.
     */
    public static String getBirthday() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String name = preferences.getString("birthday", "");
        return name;
    }


    public static void saveWechatId(String qq) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("wechatId", qq);
        editor.commit();
    }

    public static String getWechatId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String qq = preferences.getString("wechatId", "");
        return qq;
    }

    public static void saveAlipayId(String qq) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("alipayId", qq);
        editor.commit();
    }

    public static String getAlipayId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String qq = preferences.getString("alipayId", "");
        return qq;
    }

    public static void saveYingshi_accountId(String qq) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("yingshi_accountId", qq);
        editor.commit();
    }

    public static String getYingshi_accountId() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String qq = preferences.getString("yingshi_accountId", "");
        return qq;
    }
    public static void saveYingshi_account_token(String qq) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("yingshi_account_token", qq);
        editor.commit();
    }

    public static String getYingshi_account_token() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String qq = preferences.getString("yingshi_account_token", "");
        return qq;
    }
    /**
     * The expiry time is stored as a string, so callers must parse it themselves.
     */
    public static void saveYingshi_account_expireTime(String qq) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("yingshi_account_expireTime", qq);
        editor.commit();
    }

    public static String getYingshi_account_expireTime() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        String qq = preferences.getString("yingshi_account_expireTime", "");
        return qq;
    }

    public static void savePrivacy(boolean b) {
        SharedPreferences sPreferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putBoolean("privacy", b);
        editor.commit();
    }
    /**
     * This returns false when the flag was never saved.
     */
    public static boolean getPrivacy() {
        SharedPreferences preferences = mContext.getSharedPreferences(flieName, Context.MODE_PRIVATE);
        boolean b = preferences.getBoolean("privacy", false);
        return b;
    }


}
