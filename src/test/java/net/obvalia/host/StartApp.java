package net.obvalia.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the phone app, or the TV app with -Dtv=true, runs it for -Dseconds (default
 * 5) and prints what each screen shows. Not part of the test suite (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        boolean tv = Boolean.getBoolean("tv");
        if (Boolean.getBoolean("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        AppHost host = new AppHost(tv);
        host.launch(tv);
        long end = Long.getLong("seconds", 5L) * 1000L;
        String shown = "";
        for (long t = 0; t < end; t += 250) {
            host.run(250);
            String now = host.current().getClass().getSimpleName() + ": " + String.join(" | ", host.texts());
            if (!now.equals(shown)) {
                System.out.println("[screen] " + now);
                shown = now;
            }
        }
    }
}
