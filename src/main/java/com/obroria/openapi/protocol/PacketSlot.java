package com.obroria.openapi.protocol;

class PacketSlot {
    byte index;
    byte type;
    byte length;
    byte status;
    byte[] payload;
    byte[] macBytes = new byte[12];
    byte[] ipBytes = new byte[12];
    byte[] nameBytes = new byte[12];
}
