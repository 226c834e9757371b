package com.lordato.jhome.ui.fragment.viewmodel;

import android.content.Intent;

/**
 * Stops the smart-home start-up chain with a message for the user and, optionally, the screen
 * that resolves it (e.g. opening the smart-control service).
 */
public class SmartHomeCurrentException extends Exception {
    private Intent intent;

    public SmartHomeCurrentException(String message) {
        super(message);
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
