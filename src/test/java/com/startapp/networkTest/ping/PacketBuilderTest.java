/*
 * Checks PacketBuilder's echo packets for an even and an odd payload size. It verifies the type
 * byte, a zero second byte, the second argument at offset 4 and the first at offset 6. It also
 * verifies the payload from offset 8 and an Internet checksum that makes the packet sum to 0xffff.
 * It also checks that createPayload gives the asked length and different content on each call.
 */
package com.startapp.networkTest.ping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PacketBuilderTest {

    /**
     * Ones' complement sum of the 16-bit words: 0xffff when the checksum is right.
     */
    private static int onesComplementSum(ByteBuffer packet) {
        int sum = 0;
        for (int i = 0; i < packet.limit(); i += 2) {
            // Words are big-endian, and an odd last byte is padded with a zero low byte: size 7
            // gives 15 bytes, whose last word is byte 14 shifted left 8.
            sum += (packet.get(i) & 0xff) << 8 | (i + 1 < packet.limit() ? packet.get(i + 1) & 0xff : 0);
            // Folds any carry above bit 15 back into the low 16 bits, as ones' complement addition
            // requires.
            sum = (sum & 0xffff) + (sum >>> 16);
        }
        return sum;
    }

    @Test
    public void echoRequestHoldsItsFieldsAndAChecksumThatSumsToZero() {
        // 56 is even and 7 is odd, so both the full-word and the zero-padded paths of the sum run.
        for (int size : new int[]{56, 7}) {
            byte[] payload = PacketBuilder.createPayload(size);
            ByteBuffer packet = new PacketBuilder((byte) 8).buildPacket((short) 3, (short) 0x7777, payload);
            assertEquals(0, packet.position());
            assertEquals(8 + size, packet.limit());
            assertEquals(8, packet.get(0));
            assertEquals(0, packet.get(1));
            assertEquals(0x7777, packet.getShort(4));
            assertEquals(3, packet.getShort(6));
            assertArrayEquals(payload, Arrays.copyOfRange(packet.array(), 8, 8 + size));
            assertEquals(0xffff, onesComplementSum(packet));
        }
        // (byte) 128 wraps to -128, and that value must come back unchanged as the type byte.
        assertEquals((byte) 128, new PacketBuilder((byte) 128).buildPacket((short) 1, (short) 1, new byte[0]).get(0));
    }

    @Test
    public void payloadsDiffer() {
        byte[] first = PacketBuilder.createPayload(56);
        assertEquals(56, first.length);
        // Two payloads of equal length must differ, so their content is not fixed.
        assertFalse(Arrays.equals(first, PacketBuilder.createPayload(56)));
    }
}
