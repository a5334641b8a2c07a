package com.startapp.networkTest.ping;

/**
 * Receives one result per packet from IcmpPinger.
 */
public interface PingListener {
    /**
     * @param elapsed   milliseconds since the pinger started
     * @param roundTrip the packet's round trip in milliseconds, or -1 when it got no reply
     */
    void onPingResult(long elapsed, long roundTrip);
}
