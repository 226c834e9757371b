/*
 * Setting a key yields a fixed encoded form. A type 9 frame built with an empty name and an
 * all-0xff gateway parses back with that encoded key in macBytes, the gateway bytes in nameBytes,
 * and the type and payload unchanged. Changing the first byte makes parseFrame reject the frame
 * with null.
 */
package com.obroria.openapi.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProtocolCodecTest {

    @Test
    public void searchFrameReadsBackWithTheEncodedKey() {
        SearchController.getInstance().setKey("0123abcd");
        assertEquals("ghijqrst0000", SearchController.getInstance().getEncodedKey());

        byte[] name = new byte[12];
        byte[] gateway = new byte[12];
        java.util.Arrays.fill(gateway, (byte) 0xff);
        byte[] payload = {0x00, 0x01};
        byte[] frame = ProtocolCodec.getInstance().buildFrame(9, payload, 0, name, gateway);

        PacketSlot slot = ProtocolCodec.getInstance().parseFrame(frame);
        assertEquals(9, slot.type);
        assertArrayEquals(payload, slot.payload);
        assertArrayEquals("ghijqrst0000".getBytes(), slot.macBytes);
        assertArrayEquals(gateway, slot.nameBytes);

        frame[0] = 0x4E;
        assertNull(ProtocolCodec.getInstance().parseFrame(frame));
    }
}
