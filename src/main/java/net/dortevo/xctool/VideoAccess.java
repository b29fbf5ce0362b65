package net.dortevo.xctool;

import java.io.Serializable;

/**
 * The video side of a channel (NOTIFY 52): counter, queue size, current and best resolution.
 */
public final class VideoAccess implements Serializable {
    public long value;
    public int queueSize;
    public XCVideoResolution resolution = new XCVideoResolution();
    public XCVideoResolution bestResolution = new XCVideoResolution();
    /** Encryption of the stream: bit 1 AES-128, bit 2 AES-256 (0 when the engine does not say). */
    public int encryptionFlags;
}
