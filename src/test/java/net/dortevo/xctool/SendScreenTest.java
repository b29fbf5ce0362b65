package net.dortevo.xctool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Point;
import android.media.Image;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Binder;
import android.os.IInterface;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.alfacastx.R;
import net.obvalia.ObvaliaApplication;
import net.obvalia.host.AppHost;
import net.obvalia.mobile.FrontActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending this device's screen: another device connects to this one, the user consents to screen capture, the capture
 * service captures the screen and the frames go to the engine; the network watcher reports links to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SendScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private NetworkScanner scanner;
    /** The system's side of the granted projection, through which the system stops it. */
    private IMediaProjectionCallback projectionCallback;

    @After
    public void stopScanner() {
        if (scanner != null) {
            scanner.stopScan(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void incomingConnectionSendsTheScreenUntilTheSystemStopsIt() throws Exception {
        File streamers = folder.newFile("streamers.txt");
        Files.write(streamers.toPath(), "Ann's phone, 1, in\n".getBytes());
        System.setProperty("obvalia.streamers", streamers.getPath());
        AppHost host = new AppHost(false);
        ObvaliaApplication app = (ObvaliaApplication) host.app;
        host.launch(false);
        assertTrue(host.texts().toString(), host.runUntilShown(FrontActivity.class, "Ann's phone"));
        scanner = NetworkScanner.getInstance();
        assertTrue(scanner.scanThread.isAlive());

        // the incoming connection is announced, and the system's capture consent is asked for
        host.run(500);
        String connected = app.getString(R.string.User_connected_prefix) + " Ann's phone";
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(connected));
        Activity front = host.current();
        ShadowActivity.IntentForResult consent;
        while ((consent = shadowOf(front).getNextStartedActivityForResult()).requestCode != 1000) {
            // the screen's other requests (notification permission)
        }
        assertEquals("com.android.systemui", consent.intent.getComponent().getPackageName());

        // consent given: the capture service runs in the foreground and the screen is captured
        List<Integer> center = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                center.add(intent.getIntExtra("NOTIFY", 0));
            }
        }, new IntentFilter("net.local.notify.center"));
        shadowOf(front).receiveResult(consent.intent, Activity.RESULT_OK, grant());
        host.run(300);
        XCCaptureService service = (XCCaptureService) host.runningService(XCCaptureService.class.getName());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());
        ScreenCapture capture = ScreenCapture.getInstance();
        assertTrue(capture.started);
        // a virtual display of the screen's size, in landscape
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        int width = Math.max(screen.widthPixels, screen.heightPixels);
        int height = Math.min(screen.widthPixels, screen.heightPixels);
        Point size = new Point();
        capture.virtualDisplay.getDisplay().getRealSize(size);
        assertEquals(new Point(width, height), size);

        // the first frame binds the channel; once the engine starts the stream the frames are pushed and counted
        assertFalse(app.castStarted);
        for (int i = 0; i < 40 && !center.contains(53); i++) {
            capture.processImage(frame(width, height));
            host.run(50);
        }
        assertTrue(app.castStarted);
        assertTrue(center.toString(), center.contains(53));

        // the system stops the projection: capture ends and the capture service is torn down
        projectionCallback.onStop();
        host.run(500);
        assertFalse(capture.started);
        assertNull(host.runningService(XCCaptureService.class.getName()));
        assertTrue(ShadowToast.showedToast("General error in capture service. Details: Screen capture stopped."));
        assertFalse(app.castStarted);
        String disconnected = app.getString(R.string.User_disconnected_prefix) + " Ann's phone";
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(disconnected));
    }

    @Test
    public void networkCallbackReportsIpv4LinksUntilLost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        scanner = new NetworkScanner();
        scanner.useLegacyThread = false;
        scanner.startScan(context, null);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();

        Network wifi = ShadowNetwork.newInstance(7);
        LinkProperties properties = new LinkProperties();
        properties.setInterfaceName("wlan9");
        properties.addLinkAddress(new LinkAddress("192.168.20.5/24"));
        properties.addLinkAddress(new LinkAddress("fe80::5/64"));
        callback.onLinkPropertiesChanged(wifi, properties);
        List<XCNetwork> links = links("wlan9");
        assertEquals(1, links.size());
        assertEquals(new XCAddress("192.168.20.5:0"), links.get(0).address);
        assertEquals(new XCAddress("255.255.255.0:0"), links.get(0).mask);
        assertEquals(new XCAddress("192.168.20.255:0"), links.get(0).broadcast);

        callback.onLost(wifi);
        assertEquals(0, links("wlan9").size());
        scanner.stopScan(context);
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    private static List<XCNetwork> links(String name) {
        List<XCNetwork> out = new ArrayList<>();
        for (XCNetwork link : new ArrayList<>(AppState.getInstance().interfaces)) {
            if (link.name.equals(name)) {
                out.add(link);
            }
        }
        return out;
    }

    /** The consent screen's answer: the projection token the system hands back (this is the system's part). */
    public Intent grant() {
        Binder token = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                        new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                            if (method.getName().equals("start")) {
                                projectionCallback = (IMediaProjectionCallback) args[0];
                            }
                            Class<?> type = method.getReturnType();
                            return method.getName().equals("asBinder") ? this
                                    : type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                        });
            }
        };
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    }

    /** The system's consent screen grants the capture the screen asked for, and the first captured frame binds the channel. */
    public static void consentAndFirstFrame(AppHost host, Activity screen) throws Exception {
        ShadowActivity.IntentForResult consent;
        while ((consent = shadowOf(screen).getNextStartedActivityForResult()).requestCode != 1000) {
            // the screen's other requests
        }
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, new SendScreenTest().grant());
        host.run(300);
        ScreenCapture.getInstance().processImage(frame(64, 36));
        host.run(300);
    }

    /** Captures 30 more frames, after which the engine sends its channel and total statistics, and lets the app show them. */
    public static void framesUntilStatistics(AppHost host) throws Exception {
        for (int i = 0; i < 30; i++) {
            ScreenCapture.getInstance().processImage(frame(64, 36));
        }
        host.run(300);
    }

    /** One RGBA frame as the image reader hands it over: one plane in a direct buffer. */
    public static Image frame(int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        Image.Plane plane = new Image.Plane() {
            @Override
            public int getRowStride() {
                return width * 4;
            }

            @Override
            public int getPixelStride() {
                return 4;
            }

            @Override
            public ByteBuffer getBuffer() {
                return pixels;
            }
        };
        return new Image() {
            @Override
            public int getFormat() {
                return 1;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                return new Plane[] {plane};
            }

            @Override
            public void close() {
            }
        };
    }
}
