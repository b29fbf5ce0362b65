package net.dortevo.xctool;

import android.os.Binder;

/**
 * Binder returned by XCCaptureService.onBind; hands the running service to the application's
 * XCDualServiceConnection (type 0).
 */
public final class CaptureBinder extends Binder
{
	public final XCCaptureService service;

	public CaptureBinder( XCCaptureService service )
	{
		this.service = service;
	}
}
