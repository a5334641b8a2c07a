/*
 * Sends a series of ICMP echo requests to one address over a datagram ICMP socket. Each result
 * goes to a PingListener as the time elapsed since start and a round trip, or -1. ping() sends
 * count packets intervalMs apart on the caller's thread, while a ReplyReceiver thread polls the
 * same socket and matches replies to sent packets by payload hash. The two threads share
 * sentTimes, which is locked on itself, along with resultCount and the volatile running and
 * stopped flags. setListener has to be called before ping, and stop() may be called from another
 * thread to end both loops.
 */
package com.startapp.networkTest.ping;

import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.SparseArray;

import java.io.FileDescriptor;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class IcmpPinger {
    private static final String TAG = IcmpPinger.class.getSimpleName();
    /**
     * Set once in the static block, and falls back to 1 if POLLIN reads as zero. The receiver
     * compares revents to this value with ==, so it reads only when exactly this event is
     * reported.
     */
    private static final short packetEvents;
    private PingListener listener;
    /**
     * Both threads add to this count. Both loops end once it reaches count, and ping's tail loop
     * fills any gap with -1 results.
     */
    private final AtomicInteger resultCount = new AtomicInteger();

    static {
        packetEvents = (short) (OsConstants.POLLIN == 0 ? 1 : OsConstants.POLLIN);
    }

    private InetAddress target;
    private PacketBuilder packetBuilder;
    /**
     * Keyed by payload hash. An entry is removed when a reply with the same hash arrives, and
     * entries for unanswered packets stay in the map.
     */
    private SparseArray<Long> sentTimes;
    private int count, bufferSize, payloadSize, intervalMs, timeoutMs;
    /**
     * Keeps rising across runs. Because it is a short, it wraps to negative values after 32767.
     */
    private short sequence = 1;
    private short identifier = 0x7777;
    private volatile boolean stopped = false, running = false;
    private long startTime;

    public IcmpPinger(InetAddress destination, int count, int intervalMs, int timeoutMs, int payloadSize) {
        target = destination;
        this.timeoutMs = timeoutMs;
        this.count = count;
        this.intervalMs = intervalMs;
        byte icmpType;
        // echo request type: 128 for ICMPv6, 8 for ICMPv4
        if (target instanceof Inet6Address) {
            icmpType = (byte) 128;
        } else {
            icmpType = 8;
        }
        packetBuilder = new PacketBuilder(icmpType);
        this.payloadSize = payloadSize;
        // The receive buffer holds the 8-byte ICMP header plus the payload, so a payloadSize of 56
        // gives 64 bytes.
        this.bufferSize = payloadSize + 8;
        sentTimes = new SparseArray<>();
    }

    public final void setListener(PingListener listener) {
        this.listener = listener;
    }

    public final void ping() {
        // Reset so a stopped pinger can run again. resultCount and sequence carry over into the
        // next run.
        stopped = false;
        int ipFamily;
        int ipProto;
        if (target instanceof Inet6Address) {
            ipFamily = OsConstants.AF_INET6;
            ipProto = OsConstants.IPPROTO_ICMPV6;
        } else {
            ipFamily = OsConstants.AF_INET;
            ipProto = OsConstants.IPPROTO_ICMP;
        }
        StructPollfd structPollfd;
        ReplyReceiver replyReceiver;
        FileDescriptor fileDescriptor;
        startTime = SystemClock.elapsedRealtime();
        try {
            fileDescriptor = Os.socket(ipFamily, OsConstants.SOCK_DGRAM, ipProto);
            if (fileDescriptor.valid()) {
                try {
                    // Sets type-of-service 16. Below API 26 the same call is made by reflection,
                    // and any failure is ignored so sending goes on without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Os.setsockoptInt(fileDescriptor, OsConstants.IPPROTO_IP,
                                OsConstants.IP_TOS, 16);
                    } else {
                        try {
                            Os.class.getMethod("setsockoptInt", FileDescriptor.class,
                                    int.class, int.class, int.class).invoke(null, fileDescriptor,
                                    OsConstants.IPPROTO_IP, OsConstants.IP_TOS, 16);
                        } catch (Throwable e) {
                        }
                    }
                    structPollfd = new StructPollfd();
                    structPollfd.fd = fileDescriptor;
                    structPollfd.events = packetEvents;
                    StructPollfd[] structPollfds = new StructPollfd[]{structPollfd};
                    replyReceiver = new ReplyReceiver(structPollfds);
                    running = true;
                    // Resetting here makes elapsed values count from just before the receiver
                    // starts, not from socket creation.
                    startTime = SystemClock.elapsedRealtime();
                    // Started only after running is true, because the receiver's loop exits at
                    // once while running is false.
                    replyReceiver.start();
                    for (int i = 0; i < count; i++) {
                        if (stopped) {
                            break;
                        }
                        byte[] payload = PacketBuilder.createPayload(payloadSize);
                        ByteBuffer packet = packetBuilder.buildPacket(this.sequence++, this.identifier, payload);
                        try {
                            int payloadHash = Arrays.hashCode(payload);
                            // The send time is stored before sendto, so even a very fast reply
                            // finds its entry.
                            long sentAtMillis = SystemClock.elapsedRealtime();
                            synchronized (sentTimes) {
                                sentTimes.put(payloadHash, sentAtMillis);
                            }

                            if (Os.sendto(fileDescriptor, packet, 0, target,
                                    7) < 0) {
                                break;
                            }
                        } catch (Throwable e) {
                            // Counts toward resultCount, so the tail loop does not report this
                            // packet again.
                            long elapsed = SystemClock.elapsedRealtime() - startTime;
                            listener.onPingResult(elapsed, -1L);
                            resultCount.incrementAndGet();
                        }
                        // No sleep follows the last packet. With count 3 and intervalMs 1000,
                        // sending takes about 2 seconds.
                        if (i < count - 1) {
                            try {
                                Thread.sleep(intervalMs);
                            } catch (Throwable e) {
                            }
                        }
                    }
                    // Clearing running lets the receiver finish after its current poll, which
                    // waits up to timeoutMs. join waits for it, so late replies are still counted
                    // before the socket closes.
                    running = false;
                    if (replyReceiver.isAlive()) {
                        replyReceiver.join();
                    }
                } finally {
                    // Closes the socket even when a send-side call or join throws, and clears
                    // running so the receiver stops looping.
                    Os.close(fileDescriptor);
                    running = false;
                }
            }
        } catch (Throwable e) {
        }

        // resultCount counts every reported result. For example, count 5 with 3 results reports
        // two more -1 values, and a socket that can't be opened reports -1 for each packet.
        // Skipped after stop().
        if (!stopped) {
            for (int i = resultCount.get(); i < count; i++) {
                listener.onPingResult(SystemClock.elapsedRealtime() - startTime,
                        -1L);
            }
        }
    }

    /**
     * Only sets the flag. The send loop checks it before each packet, the receiver checks it after
     * each poll, and a stopped run skips the -1 tail.
     */
    public final void stop() {
        stopped = true;
    }

    final class ReplyReceiver extends Thread {
        private StructPollfd[] pollfds;

        ReplyReceiver(StructPollfd[] structPollfds) {
            pollfds = structPollfds;
        }

        @Override
        public final void run() {
            long roundTrip;
            StructPollfd pollFd = pollfds[0];
            FileDescriptor descriptor = pollFd.fd;
            byte[] bufferReceived = new byte[bufferSize];
            // Keeps going while the sender is active, the run is not stopped, and fewer than count
            // results exist. Any exception is swallowed and the loop polls again.
            while (running && !stopped && resultCount.get() < count) {
                try {
                    int pollResult = Os.poll(pollfds, timeoutMs);
                    if (stopped) {
                        return;
                    } else if (pollResult >= 0 && pollFd.revents == IcmpPinger.packetEvents) {

                        pollFd.revents = 0;
                        Os.recvfrom(descriptor, bufferReceived, 0, bufferSize, 64, null);

                        // skip the 8-byte ICMP header to match the sent payload
                        byte[] replyPayload = Arrays.copyOfRange(bufferReceived, 8, bufferReceived.length);

                        // The lookup and removal share the sender's lock, so each stored send time
                        // serves at most one reply.
                        int replyHash = Arrays.hashCode(replyPayload);
                        Long sentAt;
                        synchronized (sentTimes) {
                            sentAt = sentTimes.get(replyHash);
                            sentTimes.remove(replyHash);
                        }
                        // A reply whose hash has no stored send time is dropped without reporting
                        // a result.
                        if (sentAt != null) {
                            roundTrip = SystemClock.elapsedRealtime() - sentAt;
                            long elapsed = SystemClock.elapsedRealtime() - startTime;
                            listener.onPingResult(elapsed, roundTrip);
                            resultCount.incrementAndGet();

                        }
                    }

                } catch (Throwable e) {

                }
            }
        }
    }
}
