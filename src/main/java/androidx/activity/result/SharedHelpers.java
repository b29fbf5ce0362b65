package androidx.activity.result;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.license.AppLog;

/**
 * Small shared helpers of the app: log lines that end in a number, string joins, and the
 * Activity check of the TV fragments.
 */
public final class SharedHelpers {

	private SharedHelpers() {
	}

	/** Logs msg followed by the number. */
	public static void logWithNumber(String msg, int value, String tag) {
		AppLog.info(tag, msg + value);
	}

	/** Logs the built message followed by the number. */
	public static void logBuiltWithNumber(StringBuilder sb, int value, String tag) {
		sb.append(value);
		AppLog.info(tag, sb.toString());
	}

	public static String concat(String a, String b) {
		return a + b;
	}

	public static StringBuilder builderOf(String a, String b, String c) {
		StringBuilder sb = new StringBuilder(a);
		sb.append(b);
		sb.append(c);
		return sb;
	}

	/** Appends the resource text and the suffix to sb. */
	public static String appendText(Context context, int resId, StringBuilder sb, String suffix) {
		sb.append(context.getString(resId));
		sb.append(suffix);
		return sb.toString();
	}

	/** True when the context a fragment is attached to is an Activity. */
	public static boolean isActivity(Context context) {
		return context instanceof Activity;
	}

	/** The error for a list position whose row type has no binding. */
	public static RuntimeException noBindingError(List list, int position) {
		return new IllegalStateException("no binding for item " + list.get(position) + " at " + position);
	}
}
