/*
 * Notified of WebSocket state changes, reported as a bare int code.
 */
package com.obroria.openapi.cloud.callback;

public interface WebSocketStateListener {
    void onStateChange(int state);
}
