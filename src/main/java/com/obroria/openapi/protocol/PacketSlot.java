/*
 * Fields only: three count bytes, a type byte, payload and three twelve-byte arrays.
 */
package com.obroria.openapi.protocol;

class PacketSlot {
    byte nameBlocks;
    byte type;
    byte macBlocks;
    byte ipBlocks;
    byte[] payload;
    byte[] macBytes = new byte[12];
    byte[] ipBytes = new byte[12];
    byte[] nameBytes = new byte[12];
}
