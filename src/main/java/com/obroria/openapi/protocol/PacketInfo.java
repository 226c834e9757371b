package com.obroria.openapi.protocol;

class PacketInfo {

    short mode, length;
    int sequence;
    short status, index;
    byte[] payload = null;
}
