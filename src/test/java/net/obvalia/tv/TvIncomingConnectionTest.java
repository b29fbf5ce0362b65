package net.obvalia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.obvalia.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** While a streamer connects to this TV, the front screen's cards open nothing. */
@RunWith(RobolectricTestRunner.class)
public class TvIncomingConnectionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cardIsRefusedWhileAConnectionIsInProgress() throws Exception {
        File streamers = folder.newFile();
        Files.write(streamers.toPath(), "Hall phone, 1, in\nLiving room TV, 1\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("obvalia.streamers", streamers.getPath());
        AppHost host = new AppHost(true);
        host.launch(true);
        assertTrue(host.runUntilShown(FrontTVActivity.class, "Living room TV"));
        TvHomeTest.splashEnds(host);
        TvHomeTest.clickCard(host, "Living room TV");
        assertEquals("You already have connection.", TvHomeTest.refusal(host));
    }
}
