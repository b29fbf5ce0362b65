/*
 * Lazily created process-wide singleton that posts notifications. showNotification reads keys 5
 * and 100 from the given SparseArray, creates a high-importance channel once per instance on
 * Android O and later, and records each posted id in notifications. cancelNotifications later
 * cancels those recorded ids and clears the list. release drops the instance, so the next
 * getInstance starts with an empty channel id and list. A separate static createChannel builds a
 * channel through ChannelCompat.
 */
package app.item;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;

import java.util.ArrayList;

import androidx.activity.result.SharedHelpers;

import app.compat.ChannelCompat;
import app.input.ViewUtils;
import app.license.AppLog;

import net.alfacastx.R;

public final class NotificationHelper {

	/**
	 * volatile lets the unlocked first check in getInstance see a fully built instance.
	 */
	public static volatile NotificationHelper instance = null;

	public static String createChannel(NotificationManager notificationManager, String packageName, String descriptionText, String name) {
		// The package name and the given name joined by a space serve as both the channel id and
		// its display name; "pkg" with "alerts" gives "pkg alerts".
		String channelId = packageName + " " + name;

		NotificationChannel channel = ChannelCompat.create(channelId, channelId);
		ChannelCompat.configure(channel);
		channel.setDescription(descriptionText);
		ChannelCompat.finishSetup(channel);

		notificationManager.createNotificationChannel(channel);

		return channelId;
	}

	public static NotificationHelper getInstance() {
		if (null == instance) {
			synchronized (NotificationHelper.class) {
				// The second check inside the lock stops two racing threads from both creating an
				// instance.
				if (null == instance) {
                    NotificationHelper notificationHelper = new NotificationHelper();
					notificationHelper.name = "";
					notificationHelper.label = "";
					notificationHelper.channelId = "";
					notificationHelper.activityClass = null;
					notificationHelper.notifications = new ArrayList<>();
					instance = notificationHelper;
				}
			}
		}
		return instance;
	}

	public static void release() {
		AppLog.info ("o", "release");

		// Callers still holding the old instance keep its state; only later getInstance calls get
		// the fresh one.
		synchronized (NotificationHelper.class) {
			instance = null;
		}
	}

	public String name;

	public String label;

	public String channelId;

	public Class activityClass;

	public ArrayList notifications;

	/**
	 * Entries must be CodecInfo objects, and an id of 0 is never cancelled. If there is no manager
	 * the method returns before clearing, so the recorded ids are kept.
	 */
	public void cancelNotifications(ContextWrapper context) {
		ArrayList notifications = this.notifications;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Cancel old ones

		if (null == notificationManager) return;
		for (int i = 0; i < notifications.size(); ++i) {
			CodecInfo notification = (CodecInfo) notifications.get(i);
			if (notification.id.intValue() != 0) {
				notificationManager.cancel(notification.id.intValue());
			}
		}
		notifications.clear();
	}

	public void showNotification(Context context, SparseArray array, String packageName) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Notification intent
		Intent notificationIntent = new Intent(context, this.activityClass);

		Integer iconInfo = (Integer) array.get(32);
		String editor = (String) array.get(5);
		String title = (String) array.get(100);

		if (null == notificationManager) {
			AppLog.error ("o", "no manager");
			return;
		}

		// When the user has disabled notifications on Android N or later nothing is recorded or
		// posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !(notificationManager.areNotificationsEnabled())) {
			AppLog.info ("o", "notifications are disabled");
			return;
		}

		// Prepare for notification

		int notificationId = (int) System.currentTimeMillis();
		// The id is the current time in ms truncated to int, and it is recorded before posting so
		// cancelNotifications can remove it later.
		CodecInfo info = new CodecInfo();
		info.id = notificationId;
		this.notifications.add(info);
        CharSequence messageText = ViewUtils.buildConnectionMessage(context, array, false);

		// add user message to alert

        if(editor != null && !editor.isEmpty()) {
            SpannableStringBuilder userMsg = new SpannableStringBuilder();
            userMsg.append(messageText);
            userMsg.append(new SpannableString(editor));
            messageText = userMsg;
        }

		// API level 26 requires a channel id

		final String NOTIF_MSG = "msg";
		final Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// create the channel once

			if (this.channelId.isEmpty()) {
				String channelName = SharedHelpers.concat(packageName, " user notifications");
				NotificationChannel channel = new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_HIGH);
				channel.setDescription("Connections");
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				notificationManager.createNotificationChannel(channel);
				this.channelId = channelName;
			}

			builder = new Notification.Builder(context, this.channelId); 
		}
		else {
            builder = new Notification.Builder(context); 
        }

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 is the same every time, so FLAG_CANCEL_CURRENT replaces the previous
		// pending intent; Android S and later also require the explicit mutability flag.
		PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 0,
			notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);

		builder.setCategory(NOTIF_MSG);
		builder.setContentIntent(notificationPendingIntent);
		builder.setSmallIcon(R.drawable.logo_main);
		builder.setContentText(messageText);
		builder.setContentTitle(title);
		builder.setAutoCancel(true);
		builder.setOnlyAlertOnce(true);
		builder.setShowWhen(true);
		builder.setDefaults(-1); // Notification.DEFAULT_ALL

		// BigTextStyle lets the expanded notification show the full message instead of one
		// truncated line.
		if (messageText != null) {
			builder.setStyle(new Notification.BigTextStyle().bigText(messageText));
		}

		// start notification

		Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
	}
}
