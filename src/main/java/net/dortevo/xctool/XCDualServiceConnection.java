/*
 * Serves as a single ServiceConnection for two bindings, chosen by type. Type 0 stores the service
 * from a CaptureBinder in an XCToolApplication target's captureService field. Any other type
 * passes the service from a ServiceBinder to XCCenterAction.setService. On disconnect, the same
 * field or service is set back to null.
 */
package net.dortevo.xctool;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.license.AppLog;

public final class XCDualServiceConnection implements ServiceConnection {
    /**
     * Must agree with the class of target and with the binder the bound service returns; otherwise
     * the casts below throw ClassCastException.
     */
    public final int type;
    public final Object target;

    public XCDualServiceConnection(int type, Object target) {
        this.type = type;
        this.target = target;
    }
    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder binder) {
        final int type = this.type;
        final Object target = this.target;
        switch (type) {
            case 0: {
                final int n = XCToolApplication.defaultFlags;
                AppLog.d("c", "onServiceConnected");
                final XCToolApplication xcToolApplication = (XCToolApplication)target;
                // The binder must be a CaptureBinder for this type.
                xcToolApplication.captureService = ((CaptureBinder)binder).service;
                break;
            }
            default: {
                AppLog.d(XCCenterAction.getTag(), "onServiceConnected");
                final XCCenterAction xcCenterAction = (XCCenterAction)target;
                // The binder must be a ServiceBinder for any non-zero type.
                XCCenterAction.setService(xcCenterAction, ((ServiceBinder)binder).service);
                break;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        final int type = this.type;
        final Object target = this.target;
        switch (type) {
            case 0: {
                final XCToolApplication xcToolApplication = (XCToolApplication)target;
                xcToolApplication.captureService = null;
                break;
            }
            default: {
                XCCenterAction.setService((XCCenterAction)target, null);
                break;
            }
        }
    }


}
