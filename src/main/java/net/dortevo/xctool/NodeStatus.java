package net.dortevo.xctool;

/**
 * A node status to announce (XCCenterAction.nodeSendStatus), e.g. "status.online.value".
 */
public final class NodeStatus {
    public String value = "status.online.value";
}
