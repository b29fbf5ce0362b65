package app.notify;

import android.os.Build;

import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.RateMode;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCConstants;
import net.dortevo.xctool.XCXID;

public final class LicenseSettings {

    /**
     * An empty key means no key is activated. A failed license check resets the key to this value.
     */
    public String licenseKey = "";
    public Integer trialCount = 0;
    public XCXID identity = new XCXID();
    public byte[] identityData = new byte[0];
    public XCXID streamId;
    public RateMode rateMode;
    public ResolutionProfile resolutionProfile;
    public PlaybackDelay playbackDelay;
    public Integer modeIndex;
    public Integer firstLevel;
    public Integer secondLevel;
    public Integer thirdLevel;
    public Integer optionIndex;

    public LicenseSettings() {
        // The default stream id depends on the platform level: API 29 and above use
        // defaultIdApi29, older levels defaultIdLegacy.
        this.streamId = Build.VERSION.SDK_INT >= 29 ? XCConstants.defaultIdApi29 : XCConstants.defaultIdLegacy;
        this.rateMode = new RateMode();
        this.resolutionProfile = new ResolutionProfile("automatic");
        this.playbackDelay = new PlaybackDelay("500");
        this.modeIndex = 0;
        // All three levels start at 50.
        this.firstLevel = 50;
        this.secondLevel = 50;
        this.thirdLevel = 50;
        this.optionIndex = 0;
    }
}
