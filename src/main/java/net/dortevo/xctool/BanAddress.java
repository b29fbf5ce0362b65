package net.dortevo.xctool;

/**
 * An address to ban or unban on the node (XCCenterAction.nodeSendAddBan / nodeSendDeleteBan).
 */
public final class BanAddress {
    public XCAddress address = new XCAddress();
}
