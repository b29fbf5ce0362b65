package e4;

import app.notify.SettingsManager;

/**
 * The watchdog thread of the timeout queue: takes due nodes, and tells each that it timed out,
 * until the queue stays idle.
 */
public final class b_2 extends Thread {
    public b_2(String name) {
        super(name);
    }

    @Override
    public void run() {
        while (true) {
            c_2 node = null;
            c_2.j.lock();
            try {
                node = SettingsManager.takeTimedOutNode();
                if (node == c_2.i) {
                    c_2.i = null;
                    return;
                }
            } catch (InterruptedException ignored) {
            } finally {
                c_2.j.unlock();
            }
            if (node != null) {
                node.timedOut();
            }
        }
    }
}
