package androidx.emoji2.text;

import android.view.WindowManager;

/**
 * Window helper of the full-screen screens: lets the content reach into the display cutout.
 */
public final class b_2 {

	private b_2() {
	}

	/** API 28+: lays the window out into the short-edge cutout. */
	public static void s(WindowManager.LayoutParams params) {
		params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	}
}
