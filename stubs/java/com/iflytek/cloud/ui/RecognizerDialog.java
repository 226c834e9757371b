// Stand-in for the iFlytek speech SDK com.iflytek.cloud.ui.RecognizerDialog (SDK not served by Maven Central):
// the SDK's listening dialog; it initialises a recogniser and reports to the InitListener.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {
    private final SpeechRecognizer recognizer;

    public RecognizerDialog(Context context, InitListener listener) {
        super(context);
        recognizer = SpeechRecognizer.createRecognizer(context, listener);
    }
}
