/*
 * Sends byte arrays as UDP datagrams of a 22-byte header plus at most 396 payload bytes, and
 * reassembles incoming datagrams through PacketParser and PacketAssembler. init must supply the
 * socket and target first; without a socket send returns false and receive returns null. send
 * repeats the whole packet set for several rounds until replyReceived is set, which only receive
 * does on an 8-byte reply carrying the current sequence, so receive must run on another thread
 * during sending for send to succeed.
 */
package com.obroria.openapi.protocol;

import com.obroria.openapi.utils.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class UdpProtocol {
    private String tag = "KiwikUdpProtocol";

    private DatagramSocket socket = null;
    private int    port           = Integer.getInteger("obroria.udp.port", 9500);
    private String targetAddress = System.getProperty("obroria.udp.host", "255.255.255.255"); // 广播地址;
    private byte[] receiveBuffer  = new byte[1024];
    private int    receivedLength = 0;

    /**
     * Written by the receiving thread and polled by the sending one, hence volatile.
     */
    private volatile boolean replyReceived = false;// 收接完成

    private volatile boolean sending       = false;// 正在发送

    DatagramPacket receivePacket;

    private short sequence = 0;

    private PacketAssembler assembler;// 组包

    public UdpProtocol() {
        receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

        sequence = 0;

        assembler = new PacketAssembler();

        // CodeTable.encodedKey must be set before construction; cloning a null array throws
        // NullPointerException.
        byte[] encodedKey = CodeTable.encodedKey.clone();
    }

    // 写入数据体的报头，返回校验和所在的下标
    private int writeHeader(byte[] dgram, int start, short messageId, int dataLength, int totalLength, int packetIndex) {

        // Layout: bytes 0-5 fixed marker, 6-7 message id, 8-9 data length, 10-13 total length, all
        // little-endian; 14-15 checksum; 16-17 packet index; 18-21 fixed.
        dgram[start++] = 0x55;
        dgram[start++] = 0x44;
        dgram[start++] = 0x50;
        dgram[start++] = 0x3a;
        dgram[start++] = 0x3e;
        dgram[start++] = 0x3c;

        dgram[start++] = (byte) (messageId & 0xff);
        dgram[start++] = (byte) (messageId >> 8);

        dgram[start++] = (byte) (dataLength & 0xff);
        dgram[start++] = (byte) (dataLength >> 8);

        dgram[start++] = (byte) totalLength;
        dgram[start++] = (byte) (totalLength >> 8);
        dgram[start++] = (byte) (totalLength >> 16);
        dgram[start++] = (byte) (totalLength >> 24);
        // checksum placeholder, filled in by the caller
        int checksumIndex = start;
        dgram[start++] = 0;
        dgram[start++] = 0;
        dgram[start++] = (byte) (packetIndex & 0xff);
        dgram[start++] = (byte) (packetIndex >> 8);

        // Bytes 18-19 are read back as the packet stride: 0x8c + 0x01*256 = 396, the payload size
        // splitIntoPackets uses, so the assembler places packet i at offset 396*i.
        dgram[start++] = (byte) 0x8c;
        dgram[start++] = 0x01;
        dgram[start++] = 0x00; // 暂时只确定了报头1字节，价格0准备用于心跳包数据标记以及其他服役
        dgram[start++] = 0x00;
        return checksumIndex;
    }

    private int writeHeaderDefault(byte[] dgram, short sequence, int dataLength, int length, int packId) {

        return writeHeader(dgram, 0, sequence, dataLength, length, packId);
    }

    // 有效长度小于0xff的login计算
    private short login_checksum(byte[] p, int po, int len) {
        // Adds little-endian 16-bit words from offset po, a trailing odd byte as low byte, then
        // inverts the sum; the returned short is its low 16 bits.
        long csum;

        for (csum = 0; len > 1; len -= 2) {
            csum += (p[0 + po] & 0xff);
            csum += (((p[1 + po] << 8) & 0xffff));
            po += 2;
        }

        if (len > 0) {
            csum += (p[0 + po] & 0xff);

        }

        csum = ~csum;

        return (short) csum;
    }

    private short checksum(byte[] p, int len) {
        return login_checksum(p, 0, len);
    }

    /**
     * 将要发送的数据分包
     *
     * @param data 数据
     * @return [未知序号][包头22数据体396]
     */
    private byte[][] splitIntoPackets(byte[] data) {
        // Example: 1000 bytes gives fullPackets 2 and lastPacketSize 208, so three packets of 418,
        // 418 and 230 bytes, all declaring total length 1000.
        int fullPackets = data.length / 396;
        int lastPacketSize = data.length % 396;

        byte[][] packets;
        if (lastPacketSize != 0) {
            packets = new byte[fullPackets + 1][396 + 22];
        } else {
            packets = new byte[fullPackets][396 + 22];
        }

        // The new message id differs from the last one, so the receiving assembler starts a fresh
        // slot instead of rejecting the packets as repeats.
        short previousSequence = sequence;
        while (sequence == previousSequence)// 避免与之前的序列码重复
        {
            sequence = (short) ((((new Date()).getTime() + Math.random() * 10000) % 65536) + 1);
        }

        for (int i = 0; i < fullPackets; i++) {
            byte[] packet = packets[i];
            int csumIdx = writeHeaderDefault(packet, sequence, 396, data.length, i);
            System.arraycopy(data, i * 396, packet, 22, 396);
            // The checksum covers the whole packet while its checksum bytes are still zero, then
            // is stored little-endian in them.
            short checksum = checksum(packet, 396 + 22);
            packet[csumIdx] = (byte) (checksum & 0xff);
            packet[csumIdx + 1] = (byte) (checksum >> 8);
        }

        if (lastPacketSize != 0) {
            packets[fullPackets] = new byte[lastPacketSize + 22];
            byte[] packet = packets[fullPackets];
            int csumIdx = writeHeaderDefault(packet, sequence, lastPacketSize, data.length, fullPackets);
            System.arraycopy(data, data.length - lastPacketSize, packet, 22, lastPacketSize);
            short checksum = checksum(packet, lastPacketSize + 22);
            packet[csumIdx] = (byte) (checksum & 0xff);
            packet[csumIdx + 1] = (byte) (checksum >> 8);
        }

        return packets;
    }

    private void sendPacket(byte[] packet) {
        if (null == packet || packet.length <= 0) {
            return;
        }
        try {
            InetAddress serverAddr = InetAddress.getByName(targetAddress);
            DatagramPacket datagramPacket = new DatagramPacket(packet, packet.length, serverAddr, port);
            socket.send(datagramPacket);
        } catch (Exception e) {
            // Failures are logged and followed by a one-second pause but not reported; the caller
            // only sees them as a missing reply.
            Logger.d(tag, e.toString());
            e.printStackTrace();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getSenderAddress() {
        receivePacket.getAddress();
        // InetAddress.toString gives hostname/address with an empty hostname when none is known,
        // so the part after the slash is the literal address. Call only after receive has filled
        // receivePacket.
        String[] sender = receivePacket.getAddress().toString().split("/");
        String address;
        if (sender.length == 1) {
            address = sender[0];
        } else if (sender.length == 2) {
            address = sender[1];
        } else {
            address = System.getProperty("obroria.udp.fallback", "192.168.0.1");
        }
        return address;
    }

    /**
     * 初始化Socket连接
     */
    public void init(DatagramSocket socket, String targetAddress, int targetPort) {
        this.targetAddress = targetAddress;
        this.port = targetPort;
        this.socket = socket;
    }

    /**
     * 发送文件
     */
    public boolean send(byte[] data) {
        return sendWithRetry(data, 3);
    }

    /**
     * 发送文件，带重发机制
     *
     * @param data       数据
     * @param maxRetries 最大重发次数
     * @return 发送是否成功
     */
    public boolean sendWithRetry(byte[] data, int maxRetries) {
        boolean success = true;

        synchronized (this) {
            // Checked and set under the lock so only one send runs at a time; a second caller gets
            // false at once.
            if (sending || socket == null || null == data || data.length <= 0) {// 正在发送或没有socket或没有要发送的数据
                return false;
            }

            sending = true;
        }

        byte[][] packets = splitIntoPackets(data);
        // Resets any flag left from an earlier send; replies are matched against the sequence just
        // chosen.
        replyReceived = false;
        if (0 != maxRetries) {
            int remainingTries = maxRetries;// 重发机制：重试N次还没得到回复，认为发送失败
            // With maxRetries 3, up to three rounds of all packets go out, stopping before a round
            // once a reply is seen; a negative count sends nothing.
            while (remainingTries-- > 0 && !replyReceived) {
                // (re)send each packet
                for (int i = 0; i < packets.length; i++) {
                    sendPacket(packets[i]);
                }
            }
        } else {
            for (int i = 0; i < packets.length; i++) {
                sendPacket(packets[i]);
            }
        }

        sending = false;
        success = replyReceived;

        return success;
    }

    public byte[] receive() {
        byte[] buffer = null;

        if (socket == null) {
            return null;
        }

        try {
            receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            // Timeout 0 blocks until a datagram arrives; closing the socket elsewhere ends the
            // wait with an exception, caught below, returning null.
            socket.setSoTimeout(0);// receive()方法将一直等待，直到收到数据报为止（阻塞方法）
            socket.receive(receivePacket);
            receivedLength = receivePacket.getLength();
            if (receivedLength >= 0) {
                Logger.d("vz", receivedLength + ":bufLen");
                // receiveBuffer is reused on every call; parsePacket copies the payload into a new
                // array before the next receive can overwrite it.
                PacketInfo pi = PacketParser.parsePacket(receiveBuffer, receivedLength);
                if (null != pi) {
                    Logger.d("vz", "load:t");
                    int index = assembler.addPacket(pi);
                    if (-1 != index) {// 收包完成
                        if (assembler.lengths[index] == 8) { // 接收包怕很小
                            if (assembler.buffers[index][0] == (byte) 0x72 && // 'r'
                                    assembler.buffers[index][1] == (byte) 0x65 && assembler.buffers[index][2] == (byte) 0x70 && assembler.buffers[index][3] == (byte) 0x6C &&
                                    assembler.buffers[index][4] == (byte) 0x79 && assembler.buffers[index][5] == (byte) 0x3A) { // reply:
                                // Bytes 6-7 of the reply hold the acknowledged sequence
                                // little-endian; only a reply to the current send sets the flag
                                // sendWithRetry polls.
                                short seq = (short) ((assembler.buffers[index][6] & 0xff) + ((assembler.buffers[index][7] & 0xff) << 8));
                                if (seq == sequence) {
                                    replyReceived = true;
                                }
                            }
                        }
                        // Any completed message is returned, reply or not, as the assembler's own
                        // slot buffer; incomplete or rejected packets yield null.
                        buffer = assembler.buffers[index];
                    }
                }
            }
        } catch (Exception e) {
            // 可以忽略任何接收错误。整个过程是容错的，而且可能经常发生在最后一个数据包已经收到之后
            Logger.e(tag, "", e);
        }
        return buffer;

    }

}
