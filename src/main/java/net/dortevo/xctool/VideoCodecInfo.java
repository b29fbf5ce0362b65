package net.dortevo.xctool;

import android.media.MediaCodecInfo;
import android.util.Range;

import java.util.ArrayList;

/**
 * A platform video codec (MediaCodecList) with its resolution range, size limit, AVC profiles and
 * levels, handed to the engine when it goes to foreground.
 */
public class VideoCodecInfo extends CodecInfo {
    /** AVC profiles behind capabilities 0..3: main, baseline, constrained baseline, high. */
    private static final int[] CAPABILITY_PROFILES = {
            MediaCodecInfo.CodecProfileLevel.AVCProfileMain, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
            MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh };

    public XCVideoResolution minResolution = new XCVideoResolution();
    public XCVideoResolution maxResolution = new XCVideoResolution();
    public XCSize sizeLimit = new XCSize();
    public final ArrayList<CodecProfile> profiles = new ArrayList<>();
    public final ArrayList<CodecLevel> levels = new ArrayList<>();
    private final ArrayList<Integer> profileIds = new ArrayList<>();

    public VideoCodecInfo(MediaCodecInfo info, String mime, boolean hardware) {
        mimeType = mime;
        codecName = info.getName();
        hardwareAccelerated = hardware;
        MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mime);
        id = rawFourCC(caps.colorFormats);
        MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
        if (video != null) {
            Range<Integer> widths = video.getSupportedWidths();
            Range<Integer> heights = video.getSupportedHeights();
            Range<Integer> rates = video.getSupportedFrameRates();
            minResolution = new XCVideoResolution(widths.getLower(), heights.getLower(), Math.max(1, rates.getLower()), 1);
            maxResolution = new XCVideoResolution(widths.getUpper(), heights.getUpper(), rates.getUpper(), 1);
            sizeLimit = new XCSize(video.getWidthAlignment(), video.getHeightAlignment());
        }
        if (caps.profileLevels != null) {
            for (MediaCodecInfo.CodecProfileLevel level : caps.profileLevels) {
                if (!profileIds.contains(level.profile)) {
                    profileIds.add(level.profile);
                    profiles.add(new CodecProfile("0x" + Integer.toHexString(level.profile)));
                }
                levels.add(new CodecLevel("0x" + Integer.toHexString(level.level)));
            }
        }
    }

    /** True when the codec supports the AVC profile behind capability index (0..3). */
    public boolean hasCapability(int index) {
        return index >= 0 && index < CAPABILITY_PROFILES.length && profileIds.contains(CAPABILITY_PROFILES[index]);
    }

    /** Four-character code of the raw frames: NV12, I420 or (surface input only) RGBA. */
    static int rawFourCC(int[] colorFormats) {
        if (colorFormats != null) {
            for (int format : colorFormats) {
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    return 0x3231564E;
                }
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                        || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                    return 0x30323449;
                }
            }
        }
        return 0x41424752;
    }
}
