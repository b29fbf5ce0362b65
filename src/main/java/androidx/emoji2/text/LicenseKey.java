package androidx.emoji2.text;

import java.util.regex.Pattern;

/**
 * The license key the user typed: its text (sent as serial_key), the shop's product id it is
 * checked against, and the format check that decides between licensed and trial mode. The key is
 * only checked for its form here; whether it is genuine is up to the license server.
 */
public class LicenseKey {
    /**
     * Product id of this app on the license server. The first commit does not hold the shop's
     * value, so none is guessed: it is set here, in one place.
     */
    public static final String PRODUCT_ID = "0";

    // Five groups of four letters or digits, as the input mask "xxxx-xxxx-xxxx-xxxx-xxxx" shows.
    private static final Pattern FORMAT = Pattern.compile("[0-9A-Za-z]{4}(-[0-9A-Za-z]{4}){4}");

    /**
     * The key text, trimmed; never null.
     */
    public final String a;

    public LicenseKey(String key) {
        this.a = key == null ? "" : key.trim();
    }

    /**
     * The product id the key is validated against (compared with the server's product_id).
     */
    public String normalized() {
        return PRODUCT_ID;
    }

    /**
     * True when the key has the form of a license key.
     */
    public boolean isValid() {
        return FORMAT.matcher(a).matches();
    }
}
