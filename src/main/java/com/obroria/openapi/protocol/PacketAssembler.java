/*
 * Reassembles messages that arrive split across several packets. Up to 20 messages are tracked in
 * slots indexed across the parallel arrays: id, expected total length, bytes received, destination
 * buffer and which packet indexes arrived. A new message id takes the slot at head, discarding its
 * previous occupant, so the oldest is dropped first. addPacket returns a slot index once its byte
 * count reaches the total, and callers read buffers and lengths at that index directly.
 */
package com.obroria.openapi.protocol;

class PacketAssembler {

    final int MAX_SIZE = 20;

    public short[] ids = new short[MAX_SIZE];

    public int[] lengths = new int[MAX_SIZE];

    public int[] counts = new int[MAX_SIZE];

    public byte[][] buffers = new byte[MAX_SIZE][];

    private int head = 0;

    public short[][] seqTable = new short[MAX_SIZE][100];

    PacketAssembler() {
    }

    private int indexOfId(short id) {
        int index = -1;
        for (int i = 0; i < MAX_SIZE; i++) {
            if (id == ids[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 先判断这个包之前有没有，没有的话，将之前最旧的一个缓冲置空，存入新包，有的话，先判断这个ID是否可以往这个缓冲里丢，如果可以，判断校验是否存在，不存在的话，判断这个包是否可以放入，可以，放入，如果没有完成，返回-1，完成，返回下标
     * 然后判断这缓冲缓中是否已经满了，没有满的话，将这个包的有效载荷放入这个缓冲
     * @param pi 新的包
     * @return 如果报文还未齐则返回-1,否则返回下标
     */
    int addPacket(PacketInfo pi) {
        if (!isWithinBounds(pi)) {// 包头字段超出缓冲范围
            return -1;
        }

        int newIndex = indexOfId(pi.messageId);
        if (-1 == newIndex) {// 最初没有包的缓冲
            // head指向最旧的
            int index = (head - 1 + MAX_SIZE) % MAX_SIZE;
            int length = lengths[index];
            int count = counts[index];
            // 创建新包的缓冲
            buffers[head] = new byte[pi.totalLength];
            lengths[head] = pi.totalLength;
            counts[head] = 0;
            ids[head] = pi.messageId;
            // 清除之前包序列存储
            for (int i = 0; i < seqTable[head].length; i++) {
                // Filling with id minus one ensures no entry left by the slot's previous message
                // equals the new id. Example: id 7 fills 6; index 3 then sets entry 3 to 7, and a
                // repeat of index 3 is rejected.
                seqTable[head][i] = (short) (pi.messageId - 1);
            }
            newIndex = head;
            head = (head + 1) % MAX_SIZE;// 指向最旧的下一个
        } else {// 现在有了缓冲
            if (counts[newIndex] >= lengths[newIndex]) {// 已经够了
                return -1;
            }
        }

        if (seqTable[newIndex][pi.packetIndex] == pi.messageId) {// 该包已经收到过
            return -1;
        }

        if (pi.totalLength != lengths[newIndex]) {// 两包的长度不一致，可能是两包属于不同的包
            return -1;
        }

        if (pi.packetStride * pi.packetIndex + pi.dataLength > buffers[newIndex].length) {// 数组越界判断
            return -1;
        }

        seqTable[newIndex][pi.packetIndex] = pi.messageId;

        // 组装
        System.arraycopy(pi.payload, 0, buffers[newIndex], pi.packetStride * pi.packetIndex, pi.dataLength);
        // Counts bytes, not packets; since repeats are rejected each index adds its data once.
        // Example: total 1000, stride 396: 396+396+208 completes.
        counts[newIndex] += pi.dataLength;

        if (counts[newIndex] >= lengths[newIndex]) {// 完成
            return newIndex;
        } else {
            newIndex = -1;
        }
        return newIndex;
    }

    private boolean isWithinBounds(PacketInfo pi) {
        int maxPackets = seqTable[0].length;
        // Rejects headers that could index past seqTable or the payload; totalLength may not
        // exceed stride times 100 packets, e.g. 39600 for stride 396.
        return pi.payload != null
                && pi.packetIndex >= 0 && pi.packetIndex < maxPackets
                && pi.packetStride >= 0 && pi.dataLength >= 0 && pi.dataLength <= pi.payload.length
                && pi.totalLength >= 0 && (long) pi.totalLength <= (long) pi.packetStride * maxPackets;
    }


}
