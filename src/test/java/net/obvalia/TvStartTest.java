package net.obvalia;

import static org.junit.Assert.assertTrue;

import net.obvalia.host.AppHost;
import net.obvalia.tv.FrontTVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TV app starts from the leanback launcher: its front screen shows a card for each of the engine's streamers. */
@RunWith(RobolectricTestRunner.class)
public class TvStartTest {
    @Test
    public void launcherReachesFrontScreenWithStreamers() throws Exception {
        AppHost host = new AppHost(true);
        host.launch(true);
        assertTrue(host.current() + ": " + host.texts(),
                host.runUntilShown(FrontTVActivity.class, "Living room TV", "Office laptop"));
    }
}
