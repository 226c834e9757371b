/*
 * The header of a websocket message: a namespace, a name and a message id.
 */
package com.obroria.openapi.cloud.websocket.bean;

import java.util.UUID;

public class Header {
    private String namespace;
    private String name;
    /**
     * Each new Header gets a random UUID as its id, so headers differ by default unless
     * setMessageId overwrites it.
     */
    private String messageId = UUID.randomUUID().toString();

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
