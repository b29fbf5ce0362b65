/*
 * Handles a system back gesture on a video screen by logging it and unbinding that screen's
 * channel through the shared XCCenterAction connector. Variant 0 treats the activity as a
 * VideoActivity, and any other value treats it as a VideoTVActivity. The activity passed in must
 * match the variant or the cast fails.
 */
package app.activation;

import android.app.Activity;
import android.window.OnBackInvokedCallback;

import app.license.AppLog;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.XCCenterAction;

public final class BackInvokeCallback implements OnBackInvokedCallback {
	public final int variant;
	public final Activity activity;

	public BackInvokeCallback(Activity activity, int variant) {
		this.variant=variant;
		this.activity=activity;
	}

	@Override
	public void onBackInvoked() {
		switch(variant) {
			case 0: {
				int flag=VideoActivity.ZERO;
				final VideoActivity videoActivity=(VideoActivity)activity;
				AppLog.log(VideoActivity.class.getSimpleName(), "onBackInvoked unbind");
				XCCenterAction.getInstance().connectorChannelUnbind(videoActivity.channelId);
				break;
			}

			default: {
				int flag=VideoTVActivity.ZERO;
				final VideoTVActivity videoTVActivity=(VideoTVActivity)activity;
				AppLog.log(VideoTVActivity.class.getSimpleName(), "onBackInvoked unbind");
				XCCenterAction.getInstance().connectorChannelUnbind(videoTVActivity.channelId);
				break;
			}
		}
	}
}
