// Stand-in for the iFlytek speech SDK com.iflytek.cloud.GrammarListener (SDK not served by Maven Central).
package com.iflytek.cloud;

public interface GrammarListener {
    /** grammarId: the grammar's name (null on error); error: null on success. */
    void onBuildFinish(String grammarId, SpeechError error);
}
