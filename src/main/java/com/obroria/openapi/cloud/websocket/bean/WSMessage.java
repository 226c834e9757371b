/*
 * A websocket message pairing a Header with its payload; the payload is held as a plain string,
 * not as a parsed object.
 */
package com.obroria.openapi.cloud.websocket.bean;

public class WSMessage {
    private Header header;
    private String payload;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
