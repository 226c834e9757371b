package com.obroria.openapi.protocol;

class PacketInfo {

    short mode, length;
    short type;
    int sequence;
    short status, index;
    byte[] payload = null;
}
