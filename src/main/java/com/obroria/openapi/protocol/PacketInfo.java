/*
 * Plain mutable holder for packet ids, indexes, lengths and a payload, with no behavior of its
 * own.
 */
package com.obroria.openapi.protocol;

class PacketInfo {

    short messageId, packetIndex;
    short dataLength;
    int totalLength;
    short packetStride, index;
    byte[] payload = null;
}
