/*
 * Carries one item of the connection stream: an open notice (connected true), a received message,
 * or neither for the empty event emitted before a reconnect.
 */
package com.obroria.openapi.cloud.websocket;

import com.obroria.openapi.cloud.websocket.bean.WSMessage;

public class WSEvent {

    private boolean connected;
    private WSMessage message;

    private WSEvent() {
    }

    WSEvent(boolean connected) {
        this.connected = connected;
    }

    public WSEvent(WSMessage message) {
        this.message = message;
    }

    static WSEvent empty(){
        return new WSEvent();
    }
    public WSMessage getMessage() {
        return message;
    }

    public boolean isConnected() {
        return connected;
    }

}
