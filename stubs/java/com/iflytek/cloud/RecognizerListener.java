// Stand-in for the iFlytek speech SDK com.iflytek.cloud.RecognizerListener (SDK not served by Maven Central).
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    /** volume 0..30; data: the audio heard. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
