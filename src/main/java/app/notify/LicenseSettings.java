/*
 * Holds persisted license and capture settings with their defaults; SettingsManager loads and
 * saves instances, and callers read and write the public fields directly.
 */
package app.notify;

import android.os.Build;

import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.RateMode;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCConstants;
import net.dortevo.xctool.XCXID;

public final class LicenseSettings {

    public String licenseKey = "";
    /**
     * NotificationTask compares this count against 50 and increments it on each channel start
     * where the key check returns false.
     */
    public Integer trialCount = 0;
    public XCXID channelId = new XCXID();
    public byte[] keyBytes = new byte[0];
    public XCXID deviceId;
    public RateMode settings;
    public ResolutionProfile captureMode;
    public PlaybackDelay bitrateLimit;
    public Integer retryCount;
    public Integer trialPeriod;
    public Integer maxChannels;
    public Integer maxSessions;
    public Integer lastStatus;

    public LicenseSettings() {
        // API 29 and later default to the loopback audio device constant; older versions use the
        // default device constant.
        this.deviceId = Build.VERSION.SDK_INT >= 29 ? XCConstants.loopbackAudioDevice : XCConstants.defaultAudioDevice;
        this.settings = new RateMode();
        this.captureMode = new ResolutionProfile("automatic");
        this.bitrateLimit = new PlaybackDelay("500");
        this.retryCount = 0;
        this.trialPeriod = 50;
        this.maxChannels = 50;
        this.maxSessions = 50;
        this.lastStatus = 0;
    }
}
