package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.emoji2.text.LicenseKey;

import java.util.ArrayList;
import java.util.List;

import net.dortevo.xctool.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the licence and update jobs rest on: the licence server's activate/validate answers (verdicts the
 * screens and the revalidation act on), the key format that decides licensed vs trial mode, the version
 * comparison and the update.json / download-link rules.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseAndUpdateRulesTest {
    private static final String PRODUCT = new LicenseKey("").normalized();

    private static String activations(String... instancePlatform) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < instancePlatform.length; i += 2) {
            items.add("{\"instance\":\"" + instancePlatform[i] + "\",\"platform\":\"" + instancePlatform[i + 1] + "\"}");
        }
        return "\"activations\":[" + String.join(",", items) + "]";
    }

    private static int activate(String code, String rest) {
        return AppUtil.parseActivateResponse("{\"code\":\"" + code + "\",\"message\":\"m\"" + rest + "}", "ME", PRODUCT);
    }

    @Test
    public void activateAnswer() {
        String mine = ",\"instance\":\"ME\",\"platform\":\"android\",\"product_id\":" + PRODUCT + ",";
        assertEquals(0, activate("key_activated", mine + activations("OTHER", "android", "ME", "ANDROID")));
        assertEquals(2, activate("key_activated", mine + activations("OTHER", "android", "ME", "ios")));
        assertEquals(-1, activate("key_activated", mine.replace("\"ME\"", "\"OTHER\"") + activations("ME", "android")));
        assertEquals(-1, activate("key_activated", mine.replace(":" + PRODUCT + ",", ":999,") + activations("ME", "android")));
        assertEquals(1, activate("instance_already_activated", ""));
        assertEquals(1, activate("no_activations_left", "," + activations("OTHER", "android", "ME", "android")));
        assertEquals(2, activate("no_activations_left", "," + activations("OTHER", "android")));
        assertEquals(3, activate("invalid_key", ""));
        assertEquals(-1, activate("expired_key", ""));
        assertEquals(-1, AppUtil.parseActivateResponse("<html>busy</html>", "ME", PRODUCT));
    }

    private static int validate(String status, int product, int count, String activations) {
        return AppUtil.parseValidateResponse("{\"code\":\"key_valid\",\"message\":\"m\",\"status\":\"" + status
                + "\",\"product_id\":" + product + ",\"activation_count\":" + count + "," + activations + "}",
                "ME", PRODUCT, new ArrayList<>(List.of("OLD-ID")));
    }

    @Test
    public void validateAnswer() {
        int product = Integer.parseInt(PRODUCT);
        assertEquals(3, AppUtil.parseValidateResponse("{\"code\":\"invalid_key\",\"message\":\"m\"}", "ME", PRODUCT, new ArrayList<>()));
        assertEquals(0, validate("active", product, 2, activations("OTHER", "android", "ME", "Android")));
        assertEquals(0, validate("active", product, 1, activations("OLD-ID", "android")));
        assertEquals(2, validate("active", product, 2, activations("OTHER", "android", "ME", "windows")));
        assertEquals(-1, validate("expired", product, 1, activations("ME", "android")));
        assertEquals(-1, validate("active", product + 1, 1, activations("ME", "android")));
        assertEquals(-1, validate("active", product, 2, activations("ME", "android")));
        assertEquals(-1, validate("active", product, 0, activations()));
        assertEquals(-1, AppUtil.parseValidateResponse("{}", "ME", PRODUCT, new ArrayList<>()));
    }

    @Test
    public void keyFormat() {
        assertTrue(new LicenseKey("AB12-cd34-EF56-gh78-JK90").isValid());
        assertTrue(new LicenseKey(" AB12-CD34-EF56-GH78-JK90\n").isValid());
        assertFalse(new LicenseKey("AB12-CD34-EF56-GH78").isValid());
        assertFalse(new LicenseKey("AB12-CD34-EF56-GH78-JK901").isValid());
        assertFalse(new LicenseKey("AB12-CD34-EF56-GH78-JK9!").isValid());
        assertFalse(new LicenseKey(null).isValid());
    }

    @Test
    public void newerVersionThanInstalled71() {
        assertTrue(AppUtil.isNewerThanInstalled(7, 2));
        assertTrue(AppUtil.isNewerThanInstalled(8, 0));
        assertFalse(AppUtil.isNewerThanInstalled(7, 1));
        assertFalse(AppUtil.isNewerThanInstalled(7, 0));
        assertFalse(AppUtil.isNewerThanInstalled(6, 9));
    }

    @Test
    public void updateEntryAndDownloadLink() {
        String entry = "{\"os\":\"%s\",\"cpu\":\"%s\",\"product\":\"%s\",\"method\":\"dropbox\","
                + "\"url\":\"https://box.example/s/f.apk?dl=0\",\"sha256\":\"%s\",\"type\":\"apk\",\"major\":%d,\"minor\":0}";
        UpdateInfo info = AppUtil.parseUpdateInfo("{\"version\":\"9.0\",\"subject\":["
                + String.format(entry, "android", "arm64", "net.alfacastx", "a", 8) + ","
                + String.format(entry, "android", "universal", "net.other", "b", 8) + ","
                + String.format(entry, "ios", "universal", "net.alfacastx", "c", 8) + ","
                + String.format(entry, "Android", "UNIVERSAL", "Net.AlfaCastX", "d", 9) + "]}", "net.alfacastx");
        assertTrue(info.available);
        assertEquals("d", info.sha256);
        assertEquals(9, info.major);
        assertEquals("https://box.example/s/f.apk?dl=1", AppUtil.resolveDownloadUrl(info));
        assertFalse(AppUtil.parseUpdateInfo("{\"version\":\"9.0\",\"subject\":[{\"os\":\"android\"}]}", "net.alfacastx").available);

        info.method = "GoogleDrive";
        info.url = "https://drive.example/file/d/FILE123/view";
        assertEquals("https://drive.usercontent.google.com/download?id=FILE123&confirm=yes", AppUtil.resolveDownloadUrl(info));
        info.url = "https://drive.example/file";
        assertEquals("", AppUtil.resolveDownloadUrl(info));
        info.method = "ftp";
        assertEquals("", AppUtil.resolveDownloadUrl(info));
    }
}
