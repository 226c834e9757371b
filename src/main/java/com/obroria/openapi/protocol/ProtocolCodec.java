/*
 * Encodes and decodes the UDP frames of the device search protocol. buildFrame lays out header,
 * block counts, separators, address sections, a type byte and the payload, and parseFrame checks
 * the same separators to split a received frame into a PacketSlot. decodeSlaveList then reads that
 * payload into DeviceSettings records in one of two layouts. The frame methods go through the lazy
 * singleton; the list decoders are static and keep no state.
 */
package com.obroria.openapi.protocol;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class ProtocolCodec {

    /**
     * Volatile so that, under double-checked locking, a thread seeing a non-null instance also
     * sees it fully constructed.
     */
    private static volatile ProtocolCodec instance;

    private String tag = "MProtocol";

    private ProtocolCodec() {

    }

    /**
     * The unlocked check skips synchronization once built; the second check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static ProtocolCodec getInstance() {
        if (instance == null) {
            synchronized (ProtocolCodec.class) {
                if (instance == null) {
                    instance = new ProtocolCodec();
                }
            }
        }
        return instance;
    }

    /***
     * device list decode
     * @param payload byte[]
     * @return DeviceSettings[]
     */
    public static DeviceSettings[] decodeSlaveList(byte[] payload) {
        // Under 3 bytes is rejected; otherwise bytes 0 and 1 equal to 75 and 87, the values
        // sendWifiConfig writes as 0x4B and 0x57, select the tagged layout.
        if (payload.length < 3) {
            return null;
        }
        if (payload[0] == 75 && payload[1] == 87) {
            return decodeSlaveListTagged(payload);
        }
        return decodeSlaveListPlain(payload);
    }

    /**
     * Layout: a count byte, then per record a 12-byte name, a reserved byte, an id byte,
     * little-endian 16-bit flags and subtype, a length-prefixed state block and a length-prefixed
     * model, so 20 + state length + model length bytes. Any overrun throws inside the try and
     * returns null instead of a partial list.
     */
    public static DeviceSettings[] decodeSlaveListPlain(byte[] payload) {
        DeviceSettings[] result = null;
        try {
            int idx = 0;
            int slaveCount = payload[idx] & 0x00FF;
            // Zero records gives null, the same as a decode error.
            if (slaveCount == 0) {
                return null;
            }
            result = new DeviceSettings[slaveCount];
            idx++;
            for (int u = 0; u < slaveCount; u++) {
                result[u] = new DeviceSettings();
                byte[] deviceName = new byte[12];
                System.arraycopy(payload, idx, deviceName, 0, deviceName.length);
                idx = idx + deviceName.length;
                result[u].setDeviceName(new String(deviceName));

                // Not masked, so 0x80 to 0xFF come out negative, unlike the fields below.
                int reserved = payload[idx];
                result[u].setReserved(reserved);
                idx++;

                int deviceId = payload[idx] & 0x00FF;
                result[u].setDeviceId(deviceId);
                idx++;

                // Little-endian: bytes 0x34, 0x12 give 0x34 + (0x12 << 8) = 0x1234.
                int deviceType = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setFlags(deviceType);
                idx += 2;

                int deviceSubType = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setSubtype(deviceSubType);
                idx += 2;

                int statelen = payload[idx] & 0x00FF;
                idx += 1;
                if (statelen < 0) {
                    return null;
                }
                byte[] state = new byte[statelen];
                for (int v = 0; v < statelen; v++) {
                    state[v] = payload[idx];
                    idx++;
                }
                result[u].setPayload(state.clone());

                int namelen = payload[idx] & 0x00FF;
                idx++;

                String deviceModel = new String(payload, idx, namelen);
                result[u].setModel(deviceModel);
                idx += namelen;

            }
        } catch (Exception e) {
            Log.d("vz", "MProtocol:Decode:" + e.toString());
            return null;
        }

        return result;
    }

    /**
     * Layout: three prefix bytes, a count at offset 3, then per record a 12-byte name, eight
     * little-endian 16-bit fields (reserved, id, state, sequence, timeout, type, flags, subtype),
     * a length-prefixed state block and a length-prefixed model. An empty-state, empty-model
     * record is 30 bytes, so one such record makes a 34-byte payload; overruns return null.
     */
    public static DeviceSettings[] decodeSlaveListTagged(byte[] payload) {
        DeviceSettings[] result = null;
        try {
            int idx = 3;
            int slaveCount = payload[idx] & 0x00FF;
            if (slaveCount == 0) {
                return null;
            }
            result = new DeviceSettings[slaveCount];
            idx++;
            for (int u = 0; u < slaveCount; u++) {
                result[u] = new DeviceSettings();
                byte[] deviceName = new byte[12];
                System.arraycopy(payload, idx, deviceName, 0, deviceName.length);
                idx = idx + deviceName.length;
                result[u].setDeviceName(new String(deviceName));

                int reserved = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setReserved(reserved);
                idx += 2;

                int deviceId = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setDeviceId(deviceId);
                idx += 2;

                int state = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setState(state);
                idx += 2;

                int sequence = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setSequence(sequence);
                idx += 2;

                int timeout = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setTimeout(timeout);
                idx += 2;

                int type = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setType(type);
                idx += 2;

                int deviceType = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setFlags(deviceType);
                idx += 2;

                int deviceSubType = (payload[idx] & 0x00FF) + ((payload[idx + 1] & 0x00FF) << 8);
                result[u].setSubtype(deviceSubType);
                idx += 2;

                int statelen = payload[idx] & 0x00FF;
                idx += 1;
                if (statelen < 0) {
                    Log.d("vz", "statelen:" + statelen);
                    return null;
                }
                byte[] statedata = new byte[statelen];
                for (int v = 0; v < statelen; v++) {
                    statedata[v] = payload[idx];
                    idx++;
                }
                result[u].setPayload(statedata.clone());

                int namelen = payload[idx] & 0x00FF;
                idx++;

                String deviceModel = new String(payload, idx, namelen);
                result[u].setModel(deviceModel);
                idx += namelen;

            }
        } catch (Exception e) {
            Log.d("vz", "MProtocol:Decode:" + e.toString());
            return null;
        }
        return result;
    }

    /**
     * The header must match the bytes buildFrame writes from its header string, with 0x3E 0x3C at
     * 12 and 13. Offsets 5 to 7 count 12-byte blocks for three sections from offset 14; with 1, 1,
     * 1 the next separator is at 50, the type at 52 and the payload starts at 55, so a 60-byte
     * frame yields 5 payload bytes.
     */
    PacketSlot parseFrame(byte[] frame) {
        // check header0
        if (frame[0] != 0x4D || frame[1] != 0x3A || frame[2] != 0x3E || frame[3] != 0x3C) {
            return null;
        }
        // data length
        if (frame.length < 53) {
            return null;
        }

        if (frame[12] != 0x3E || frame[13] != 0x3C) {
            return null;
        }

        PacketSlot ps = new PacketSlot();
        ps.macBlocks = frame[5];
        ps.ipBlocks = frame[6];
        ps.nameBlocks = frame[7];

        // Counts are signed bytes, so 0 or any value of 128 and above, read as negative, rejects
        // the frame.
        if (ps.macBlocks < 1 || ps.ipBlocks < 1 || ps.nameBlocks < 1) {
            return null;
        }
        // Copies are capped at each target array's size, but offsets advance by the full declared
        // size, so oversized sections are skipped rather than shifting later fields.
        System.arraycopy(frame, 14, ps.macBytes, 0, Math.min(ps.macBlocks * 12, ps.macBytes.length));
        int ipStartOffset = 14 + ps.macBlocks * 12;
        System.arraycopy(frame, ipStartOffset, ps.ipBytes, 0, Math.min(ps.ipBlocks * 12, ps.ipBytes.length));
        int nameStartOffset = ipStartOffset + ps.ipBlocks * 12;
        System.arraycopy(frame, nameStartOffset, ps.nameBytes, 0, Math.min(ps.nameBlocks * 12, ps.nameBytes.length));

        int tailStartOffset = nameStartOffset + ps.nameBlocks * 12;
        if (frame[tailStartOffset] != 0x3E || frame[tailStartOffset + 1] != 0x3C) {
            return null;
        }
        tailStartOffset += 2;

        ps.type = frame[tailStartOffset];
        // skip the type byte and the following separator
        tailStartOffset += 3;

        int
                contentLength =
                frame.length - tailStartOffset;
        ps.payload = new byte[contentLength];
        System.arraycopy(frame, tailStartOffset, ps.payload, 0, contentLength);

        return ps;
    }

    /**
     * Null address or ip bytes return null; a null payload throws inside the try and is logged,
     * also giving null. The frame length is 14 + key + address + ip lengths + 5 + payload length.
     */
    byte[] buildFrame(int type, byte[] payload, int deviceId, byte[] macBytes,
                      byte[] ipBytes) {
        try {

            byte[] result;
            List<Byte> data = new ArrayList<Byte>();
            if (macBytes == null) {
                return null;
            }
            if (ipBytes == null) {
                return null;
            }
            byte[] encodingKey = CodeTable.encodedKey;

            byte[] header = "M:><".getBytes();
            for (int i = 0; i < header.length; i++) {
                data.add(header[i]);
            }
            // Only the low 8 bits survive: a deviceId of 300 is written as 44.
            data.add((byte) deviceId);
            // Block counts parseFrame reads at offsets 5 to 7, each one 12-byte section.
            data.add((byte) 1);
            data.add((byte) 1);
            data.add((byte) 1);
            data.add((byte) 0);
            data.add((byte) 0);
            data.add((byte) 0);
            data.add((byte) 0);

            data.add((byte) 0x3E); // >
            data.add((byte) 0x3C); // <

            for (int i = 0; i < encodingKey.length; i++) {
                data.add(encodingKey[i]);
            }
            for (int i = 0; i < macBytes.length; i++) {
                data.add(macBytes[i]);
            }
            for (int i = 0; i < ipBytes.length; i++) {
                data.add(ipBytes[i]);
            }

            data.add((byte) 0x3E); // >
            data.add((byte) 0x3C); // <

            // Also cut to one byte; SearchThread passes 9 for discovery and 39 (0x27) for the
            // Wi-Fi config.
            data.add((byte) type);
            data.add((byte) 0x3E); // >
            data.add((byte) 0x3C); // <

            for (int i = 0; i < payload.length; i++) {
                data.add(payload[i]);
            }

            result = new byte[data.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = data.get(i);
            }
            return result;

        } catch (Exception e) {
            Log.d(tag, e.toString());
            return null;
        }

    }

}
