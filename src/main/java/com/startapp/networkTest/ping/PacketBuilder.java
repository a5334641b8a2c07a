package com.startapp.networkTest.ping;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * Builds ICMP echo requests: type, code 0, Internet checksum, identifier, sequence, then the
 * payload.
 */
public class PacketBuilder {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final byte icmpType;

    public PacketBuilder(byte icmpType) {
        this.icmpType = icmpType;
    }

    /**
     * Random bytes, so payloads differ and each reply can be matched by its payload.
     */
    public static byte[] createPayload(int size) {
        byte[] payload = new byte[size];
        RANDOM.nextBytes(payload);
        return payload;
    }

    /**
     * Returns the packet with position 0 and limit at its end, ready to send.
     */
    public ByteBuffer buildPacket(short sequence, short identifier, byte[] payload) {
        ByteBuffer packet = ByteBuffer.allocate(8 + payload.length);
        packet.put(icmpType);
        packet.put((byte) 0);
        packet.putShort((short) 0);
        packet.putShort(identifier);
        packet.putShort(sequence);
        packet.put(payload);
        packet.putShort(2, checksum(packet.array()));
        packet.flip();
        return packet;
    }

    /**
     * The Internet checksum (RFC 1071): the ones' complement of the ones' complement sum of the
     * 16-bit words, an odd last byte padded with zero.
     */
    private static short checksum(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length; i += 2) {
            int word = (data[i] & 0xff) << 8;
            if (i + 1 < data.length) {
                word |= data[i + 1] & 0xff;
            }
            sum += word;
            sum = (sum & 0xffff) + (sum >>> 16);
        }
        return (short) ~sum;
    }
}
