package androidx.emoji2.text;

/**
 * LicenseKey under its minified name, with the minified member names its callers use.
 */
public class t_2 extends LicenseKey {
    public t_2(String key) {
        super(key);
    }

    /**
     * Same as normalized().
     */
    public String c() {
        return normalized();
    }

    /**
     * Same as isValid().
     */
    public boolean d() {
        return isValid();
    }
}
