package net.obvalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;

import java.io.File;
import java.nio.file.Files;

import net.alfacastx.R;
import net.dortevo.xctool.NetworkScanner;
import net.dortevo.xctool.XCCaptureService;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;
import net.obvalia.host.AppHost;
import net.obvalia.mobile.FrontActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Accepting an incoming connection on a device with a microphone: the microphone permission is asked for, and the
 * screen-capture consent; cancelling the consent ends the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureConsentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopScanner() {
        NetworkScanner.getInstance().stopScan(RuntimeEnvironment.getApplication());
    }

    @Test
    public void microphoneIsAskedFirstAndACancelledConsentEndsTheConnection() throws Exception {
        File streamers = folder.newFile("streamers.txt");
        Files.write(streamers.toPath(), "Ann's phone, 1, in\n".getBytes());
        System.setProperty("obvalia.streamers", streamers.getPath());
        AppHost host = new AppHost(false);
        // the device has a microphone (a sound source; the builder leaves its port's role unset)
        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(mic, "mPort"), "mRole", AudioPort.ROLE_SOURCE);
        shadowOf(host.app.getSystemService(AudioManager.class)).addInputDevice(mic, false);
        // notifications were allowed before (else that request, still open, makes the system drop the microphone's)
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.launch(false);
        assertTrue(host.runUntilShown(FrontActivity.class, "Ann's phone"));
        host.run(500);
        Activity front = host.current();

        // the microphone is asked for, then the screen consent
        ShadowActivity.PermissionsRequest audio = shadowOf(front).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, audio.requestedPermissions);
        front.onRequestPermissionsResult(audio.requestCode, audio.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult consent;
        while ((consent = shadowOf(front).getNextStartedActivityForResult()).requestCode != 1000) {
            // the screen's other requests
        }
        assertEquals("com.android.systemui", consent.intent.getComponent().getPackageName());

        // the user cancels the screen consent: no capture, the connection ends and the user is told
        assertTrue(XCCenterAction.getInstance().connectorChannelIsIncoming(new XCXID()));
        shadowOf(front).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        host.run(500);
        assertNull(host.runningService(XCCaptureService.class.getName()));
        assertFalse(XCCenterAction.getInstance().connectorChannelIsInProgress(new XCXID()));
        String disconnected = host.app.getString(R.string.User_disconnected_prefix) + " Ann's phone";
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(disconnected));
    }
}
