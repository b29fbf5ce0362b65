package net.dortevo.xctool;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.license.AppLog;

/**
 * ServiceConnection on notification service.
 */
public final class NotifyServiceConnection implements ServiceConnection {

    /**
     * Owner object.
     */
    public final XCCenterNotify owner;

    /**
     * Constructor.
     *
     * @param n service notify
     */
    public NotifyServiceConnection(final XCCenterNotify n) {
        owner = n;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        AppLog.debug(XCCenterNotify.getTag(), "onServiceConnected");
        // The bound service's onBind must return a ServiceBinder, or this cast throws
        // ClassCastException.
        final ServiceBinder binder = (ServiceBinder)service;
        XCCenterNotify.writeService(owner, binder.service);
    }

    @Override
    public void onServiceDisconnected(final ComponentName arg0) {
        AppLog.debug(XCCenterNotify.getTag(), "onServiceDisconnected");
        // Clears the owner's service reference so it is not used after the connection is lost.
        XCCenterNotify.writeService(owner, null);
    }
}
