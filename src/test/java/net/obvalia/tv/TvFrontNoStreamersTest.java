package net.obvalia.tv;

import static org.junit.Assert.assertTrue;

import java.io.File;

import net.obvalia.host.AppHost;
import net.obvalia.host.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TV front screen with no streamers around. */
@RunWith(RobolectricTestRunner.class)
public class TvFrontNoStreamersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void placeholderCardOpensTheInstructionAndOptionsTheOptions() throws Exception {
        File none = folder.newFile();
        System.setProperty("obvalia.streamers", none.getPath());
        AppHost host = new AppHost(true);
        host.launch(true);
        assertTrue(host.texts().toString(), host.runUntilShown(FrontTVActivity.class, "No streamers", "Options"));
        TvHomeTest.splashEnds(host);

        TvHomeTest.clickCard(host, "No streamers");
        assertTrue(host.runUntilShown(InstructionTVActivity.class));
        host.current().finish();
        assertTrue(host.runUntilShown(FrontTVActivity.class, "No streamers"));
        Ui.tap(host.current(), "Options");
        assertTrue(host.runUntilShown(OptionsTVActivity.class));
    }
}
