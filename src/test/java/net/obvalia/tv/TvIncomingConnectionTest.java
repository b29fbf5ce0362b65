package net.obvalia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.alfacastx.R;
import net.dortevo.xctool.SendScreenTest;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;
import net.obvalia.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A streamer that connects to this TV: the front screen's cards open nothing; Incoming connection shows it. */
@RunWith(RobolectricTestRunner.class)
public class TvIncomingConnectionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cardIsRefusedWhileAConnectionIsInProgressAndInfoShowsTheStreamer() throws Exception {
        File streamers = folder.newFile();
        Files.write(streamers.toPath(), "Hall phone, 1, in\nLiving room TV, 1\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("obvalia.streamers", streamers.getPath());
        AppHost host = new AppHost(true);
        host.launch(true);
        assertTrue(host.runUntilShown(FrontTVActivity.class, "Living room TV"));
        TvHomeTest.splashEnds(host);
        TvHomeTest.clickCard(host, "Living room TV");
        assertEquals("You already have connection.", TvHomeTest.refusal(host));

        // the capture is consented, and the engine's statistics come with the frames
        SendScreenTest.consentAndFirstFrame(host, host.current());
        Activity info = Robolectric.buildActivity(InfoTVActivity.class).setup().get();
        SendScreenTest.framesUntilStatistics(host);
        assertEquals("Hall phone", ((TextView) info.findViewById(R.id.guidance_breadcrumb)).getText().toString());
        String lines = ((TextView) info.findViewById(R.id.guidance_description)).getText().toString();
        assertTrue(lines, lines.startsWith("Display resolution: 64x36") && lines.contains("Connected time: 00:00:0"));

        TvStepsTest.click(info, "Disconnect");
        host.run(300);
        assertFalse(XCCenterAction.getInstance().connectorChannelIsInProgress(new XCXID()));
    }
}
