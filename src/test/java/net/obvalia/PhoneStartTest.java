package net.obvalia;

import static org.junit.Assert.assertTrue;

import net.obvalia.host.AppHost;
import net.obvalia.mobile.FrontActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone app starts from the launcher: the splash gives way to the front screen listing the engine's streamers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStartTest {
    @Test
    public void launcherReachesFrontScreenWithStreamers() throws Exception {
        AppHost host = new AppHost(false);
        host.launch(false);
        assertTrue(host.current() + ": " + host.texts(),
                host.runUntilShown(FrontActivity.class, "Living room TV", "Office laptop"));
    }
}
