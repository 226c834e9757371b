/*
 * Validates one received datagram and decodes its 22-byte header into a PacketInfo, copying
 * everything after the header as payload.
 */
package com.obroria.openapi.protocol;

class PacketParser {

    PacketParser() {
    }

    /**
     * Sums the first len bytes as little-endian 16-bit words, adding a trailing odd byte as a low
     * byte; only the low 16 bits are returned.
     */
    private static short checksum(byte[] p, int len) {
        long csum;
        int pos = 0;

        for (csum = 0; len > 1; len -= 2) {
            csum += p[pos] & 0xff;
            csum += ((p[pos + 1] << 8) & 0xffff);
            pos += 2;
        }

        if (len > 0) {
            csum += p[pos] & 0xff;
        }

        return (short) csum;
    }

    static PacketInfo parsePacket(byte[] recvByte, int len) {

        // A packet whose checksum field holds the complement of the sum of its other bytes, as
        // UdpProtocol writes it, sums to 0xFFFF, which is -1 as a short.
        if (checksum(recvByte, len) != -1) {
            return null;
        }

        if (recvByte[0] != 0x55 || recvByte[1] != 0x44 || recvByte[2] != 0x50 || recvByte[3] != 0x3a || recvByte[4] != 0x3e || recvByte[5] != 0x3c) {
            return null;
        }

        if (len < 23) {
            return null;
        }

        PacketInfo pi = new PacketInfo();

        pi.messageId = (short) ((recvByte[6] & 0xff) + ((recvByte[7] & 0xff) << 8));
        pi.dataLength = (short) ((recvByte[8] & 0xff) + ((recvByte[9] & 0xff) << 8));
        pi.totalLength = (recvByte[10] & 0xff) + ((recvByte[11] & 0xff) << 8) + ((recvByte[12] & 0xff) << 16) + ((recvByte[13] & 0xff) << 24);
        pi.packetIndex = (short) ((recvByte[16] & 0xff) + ((recvByte[17] & 0xff) << 8));
        pi.packetStride = (short) ((recvByte[18] & 0xff) + ((recvByte[19] & 0xff) << 8));

        pi.payload = new byte[len - 22];

        System.arraycopy(recvByte, 22, pi.payload, 0, pi.payload.length);

        return pi;
    }

}
