package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * An IPv4 address with a port; text form "a.b.c.d:port".
 */
@Keep
public class XCAddress implements Serializable {
    public long ip;
    public int port;

    public XCAddress() {
    }

    public XCAddress(long ip, int port) {
        this.ip = ip & 0xFFFFFFFFL;
        this.port = port;
    }

    public XCAddress(XCAddress another) {
        this(another.ip, another.port);
    }

    /** Parses "a.b.c.d:port" (the port may be left out); what does not parse stays 0.0.0.0:0. */
    public XCAddress(String text) {
        try {
            String[] hostPort = text.trim().split(":");
            String[] parts = hostPort[0].split("\\.");
            long value = 0;
            for (int i = 0; i < 4; i++) {
                value = (value << 8) | (Integer.parseInt(parts[i]) & 0xFF);
            }
            ip = value;
            port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 0;
        } catch (RuntimeException e) {
            ip = 0;
            port = 0;
        }
    }

    public long getIP() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof XCAddress && ((XCAddress) obj).ip == ip && ((XCAddress) obj).port == port;
    }

    @Override
    public int hashCode() {
        return (int) ip * 31 + port;
    }

    @Override
    public String toString() {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF) + ":" + port;
    }
}
