package android.support.v4.media.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.emoji2.text.y_2;

import java.util.List;

import app.input.ViewUtils;
import app.item.ActionClickListener;
import app.item.DismissListener;
import app.item.ImageUtils;
import app.item.NotificationHelper;
import app.license.AppLog;
import app.license.AppUtil;
import app.list.ListTouchHandler;

import net.alfacastx.R;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCConstants;
import net.dortevo.xctool.XCToolApplication;
import net.dortevo.xctool.XCXID;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;

/**
 * The app's screen helpers: info and question dialogs, the popup menu, user notices (a toast while
 * a screen is in front, else a notification), the foreground-service notifications, opening a web
 * page, and the display names of channels, capture devices, decoders and resolutions.
 */
public class ActivityUtils {

	private static final String TAG = "ActivityUtils";

	/** Also the base of the shape corner kinds (compat.RoundCorner, compat.CutCorner). */
	public ActivityUtils() {
	}

	/** A one-button information dialog; OK runs the holder's d_2 once. Not shown yet. */
	public static y_2 infoDialog(Context context, String title, String message) {
		return build(context, title, message, context.getString(R.string.Ok), null, "icon_info");
	}

	/**
	 * A question dialog: the positive button runs the holder's d_2, the negative one postpones
	 * (ActionClickListener mode 1, using e). Not shown yet.
	 */
	public static y_2 questionDialog(Context context, String title, String message, String positive, String negative, String iconName) {
		return build(context, title, message, positive, negative, iconName);
	}

	private static y_2 build(Context context, String title, String message, String positive, String negative, String iconName) {
		final y_2 holder = new y_2();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		Bitmap icon = iconName == null || iconName.isEmpty() ? null : ImageUtils.loadRawBitmap(context, iconName);
		if (icon != null) {
			builder.setIcon(new BitmapDrawable(context.getResources(), icon));
		}
		builder.setPositiveButton(positive, null);
		if (negative != null) {
			builder.setNegativeButton(negative, null);
		}
		final AlertDialog dialog = builder.create();
		holder.b = dialog;
		// The views are made now so that the buttons take the app's listeners (in place of the
		// dialog's own, which would only dismiss it).
		dialog.create();
		Button yes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		yes.setOnClickListener(new ActionClickListener(holder, 0));
		if (negative != null) {
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new ActionClickListener(holder, 1));
		}
		dialog.setOnDismissListener(new DismissListener(holder, 0));
		return holder;
	}

	/** The popup menu of the given rows; set its listener, then show() it. */
	public static ListTouchHandler popupMenu(Context context, List items) {
		return new ListTouchHandler(context, items);
	}

	/** Opens the page in the browser; logs when no browser is there. */
	public static void openPage(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppLog.error(TAG, "no browser for " + url);
		}
	}

	/**
	 * A user notice (message type in key 32, see ViewUtils.buildConnectionMessage): a toast while
	 * one of the app's screens is in front, otherwise a notification that opens the front screen.
	 */
	public static void showNotice(final Context context, final SparseArray<Object> notice) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(() -> showNotice(context, notice));
			return;
		}
		XCToolApplication application = (XCToolApplication) context.getApplicationContext();
		if (application.inForeground) {
			ViewUtils.showInfoToast(context, notice);
			return;
		}
		NotificationHelper helper = NotificationHelper.getInstance();
		helper.activityClass = XCToolApplication.isTelevision(context) ? FrontTVActivity.class : FrontActivity.class;
		notice.put(100, context.getString(R.string.app_name));
		helper.showNotification(context, notice, context.getPackageName());
	}

	/** The foreground notification of the screen capture service. */
	public static Notification captureServiceNotification(Context context, Class activityClass) {
		return serviceNotification(context, activityClass, R.string.Screen_mirroring_is_started);
	}

	/** The foreground notification of the network (discovery) service. */
	public static Notification discoveryServiceNotification(Context context, Class activityClass) {
		return serviceNotification(context, activityClass, R.string.Discovery);
	}

	private static Notification serviceNotification(Context context, Class activityClass, int textId) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = context.getPackageName() + " services";
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
			}
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		builder.setSmallIcon(R.drawable.logo_main);
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(context.getString(textId));
		builder.setOngoing(true);
		return builder.build();
	}

	/** True when the user has turned on bold text (API 31+). */
	public static boolean isBoldText(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				&& context.getResources().getConfiguration().fontWeightAdjustment >= 300
				&& context.getResources().getConfiguration().fontWeightAdjustment
						!= android.content.res.Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED;
	}

	/** "Channel N" for a bound channel or a stream id, else the id's text. */
	public static String channelName(Context context, XCXID channel) {
		if (channel == null || channel.isEmpty()) {
			return context.getString(R.string.N_A);
		}
		int index = AppUtil.parseBindingIndex(channel);
		// a one-to-one binding ("p2p.bnd.XXXXXXXX.chnl") is no stream id: classifyStreamId would read "bnd." as hex
		if (index < 0 && !channel.getString().contains(".bnd.") && AppUtil.classifyStreamId(channel) != -1) {
			String text = channel.getString();
			Long number = channel.extractNumber(text.length() - 8, 8);
			index = number == null ? -1 : (int) (number & 0x3FFFFFFFL);
		}
		if (index < 0) {
			return channel.getString();
		}
		return context.getString(R.string.Channel) + " " + (index + 1);
	}

	/** The name of an audio capture device setting. */
	public static String audioDeviceName(Context context, XCXID device) {
		if (device == null || device.isEmpty()) {
			return context.getString(R.string.Disable_audio_capture);
		}
		if (device.equals(XCConstants.loopbackAudioDevice)) {
			return context.getString(R.string.Loopback_audio_capture_source);
		}
		if (device.equals(XCConstants.defaultAudioDevice)) {
			return context.getString(R.string.Default_device);
		}
		return device.getString();
	}

	/** The full name of a decoder: its name and vendor. */
	public static String decoderFullName(Context context, XCCodecVideo codec) {
		if (codec.isAutomatic()) {
			return context.getString(R.string.Automatically_selection);
		}
		return codec.vendor.isEmpty() ? codec.name : codec.name + " (" + codec.vendor + ")";
	}

	/** The list name of a decoder. */
	public static String decoderListName(Context context, XCCodecVideo codec) {
		return codec.isAutomatic() ? context.getString(R.string.Automatically_selection) : codec.name;
	}

	/** The short name of a decoder: without its platform prefix ("OMX.", "c2."). */
	public static String decoderShortName(Context context, XCCodecVideo codec) {
		String name = codec.name;
		if (name.startsWith("OMX.") || name.startsWith("c2.")) {
			name = name.substring(name.indexOf('.') + 1);
		}
		return name;
	}

	/** The description line of a decoder. */
	public static String decoderDescription(Context context, XCCodecVideo codec) {
		if (codec.isAutomatic()) {
			return context.getString(R.string.Default);
		}
		return codec.vendor.isEmpty() ? context.getString(R.string.Video_decoder) : codec.vendor;
	}

	/** The name of a capture resolution profile. */
	public static String profileName(Context context, ResolutionProfile profile) {
		if (profile.value.equals("automatic")) {
			return context.getString(R.string.Automatically_selection);
		}
		return Character.toUpperCase(profile.value.charAt(0)) + profile.value.substring(1);
	}

	/** The description line of a capture resolution profile. */
	public static String profileDescription(Context context, ResolutionProfile profile) {
		if (profile.value.equals("automatic")) {
			return context.getString(R.string.Default);
		}
		return profileName(context, profile) + " " + context.getString(R.string.quality);
	}

	/** A drawable resource, vector drawables included. */
	public static Drawable drawableOf(Context context, int resId) {
		return AppCompatResources.getDrawable(context, resId);
	}

	/** Clips the view to its outline with rounded corners of the given radius. */
	public static void clipToRoundedCorners(View view, final int radius) {
		view.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View v, Outline outline) {
				outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
			}
		});
		view.setClipToOutline(true);
	}
}
