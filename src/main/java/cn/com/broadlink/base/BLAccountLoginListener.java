package cn.com.broadlink.base;

/**
 * Told of every successful sign-in, so each module keeps the session it sends to the cloud.
 */
public interface BLAccountLoginListener {
    void onLogin(BLLoginResult result);
}
