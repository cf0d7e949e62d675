// Stand-in for the XG push SDK's message (the push service is not rebuilt here): doNotify posts a plain Android notification that opens the screen the message names.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class XGNotifaction {
	private static final String CHANNEL = "xg_push";
	private final Context context;
	private final String title;
	private final String content;
	private final String customContent;
	private final String activity;

	/**
	 * activity: the class name of the screen that the message's tap opens; null for the app's launch screen.
	 */
	public XGNotifaction(Context context, String title, String content, String customContent, String activity) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
		this.activity = activity;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	/**
	 * Posts the message; a tap opens the screen it names (else the app's launch activity) with the message under
	 * tag.tpush.NOTIFIC.
	 */
	@SuppressWarnings("deprecation")
	public void doNotify() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(
					new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = activity == null ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tag.tpush.NOTIFIC", new XGPushClickedResult(customContent));
		PendingIntent tap = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.notify((int) System.currentTimeMillis(), builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(content).setContentIntent(tap).setAutoCancel(true).build());
	}
}
