package com.lordato.jhome.wificonfigure.udp;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Listens on a UDP port for the status packets that floor-heating devices send once they are on the
 * network.
 */
public class UDPSocketServer {

    private DatagramSocket socket;
    private final byte[] buffer = new byte[1024];

    public UDPSocketServer(int port, int timeout, Context context) {
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.setSoTimeout(timeout);
            socket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits for one packet and returns its bytes, at most len of them (0: all); null when nothing
     * came before the timeout or the socket is closed.
     */
    public byte[] receiveSpecLenBytes(int len) {
        if (socket == null || socket.isClosed()) {
            return null;
        }
        try {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            int length = len > 0 ? Math.min(len, packet.getLength()) : packet.getLength();
            return Arrays.copyOf(packet.getData(), length);
        } catch (IOException e) {
            return null;
        }
    }

    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
