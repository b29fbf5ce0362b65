package net.dortevo.xctool;

import android.os.Binder;

/**
 * What XCNetstreamService hands to its bound clients: the service itself.
 */
public final class ServiceBinder extends Binder {
    public final XCNetstreamService service;

    public ServiceBinder(XCNetstreamService service) {
        this.service = service;
    }
}
