package net.dortevo.xctool;

import android.net.Network;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One network interface handed to the engine: handle (-1 when polled), hardware address, IPv4
 * address, mask and broadcast, flags, interface name and display name.
 */
@Keep
public class XCNetwork implements Serializable {
    public long handle;
    public HardwareAddress hardwareAddress;
    public XCAddress address;
    public XCAddress mask;
    public XCAddress broadcast;
    public int flags;
    public String name;
    public String displayName;

    public XCNetwork(long handle, HardwareAddress hardwareAddress, XCAddress address, XCAddress mask, XCAddress broadcast,
                     int flags, String name, String displayName) {
        this.handle = handle;
        this.hardwareAddress = hardwareAddress;
        this.address = new XCAddress(address);
        this.mask = new XCAddress(mask);
        this.broadcast = new XCAddress(broadcast);
        this.flags = flags;
        this.name = name == null ? "" : name;
        this.displayName = displayName == null ? "" : displayName;
    }

    public XCNetwork(XCNetwork another) {
        this(another.handle, another.hardwareAddress, another.address, another.mask, another.broadcast, another.flags,
                another.name, another.displayName);
    }

    /** Equal to another XCNetwork with the same handle and name, or to the android Network it came from. */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Network) {
            return ((Network) obj).getNetworkHandle() == handle;
        }
        return obj instanceof XCNetwork && ((XCNetwork) obj).handle == handle && ((XCNetwork) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return (int) (handle ^ (handle >>> 32));
    }

    @Override
    public String toString() {
        return name + " " + address + " mask " + mask + " broadcast " + broadcast + " flags " + flags;
    }
}
