package net.dortevo.xctool;

import java.io.Serializable;
import java.util.Date;

/**
 * Totals of what this node streams (NOTIFY 53 TOTAL_INFO): encoder resolution, buffers and bytes
 * sent, average bitrate, start time.
 */
public final class MediaTotalInfo implements Serializable {
    public XCVideoResolution videoResolution;
    public long sentAudioBuffers;
    public long sentVideoBuffers;
    public long totalTrafficSent;
    public int averageBitrate;
    public Date startTime;
    /** Encryption the streamer supports: bit 1 AES-128, bit 2 AES-128/AES-256 (0 when the engine does not say). */
    public int encryptionFlags;
    /** Nodes connected to the broadcast (0 when the engine does not say). */
    public int connectedNodes;
}
