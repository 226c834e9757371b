// Stand-in for the iFlytek speech SDK com.iflytek.cloud.InitListener (SDK not served by Maven Central).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
