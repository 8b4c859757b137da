/*
 * Wraps the system NotificationManager in one shared instance and builds the app's alarm
 * notifications from AlarmBriefUtil text. The main notice uses the fixed id -1 and a custom view
 * that opens MainActivity, so notifyAlarm replaces it in place and cancelMain removes it. Alert,
 * snoozed and timeout notices all use the alarm's id, so for one alarm each replaces the one shown
 * before. For example, notifySnoozed after notifyAlert swaps the alert for the snoozed notice.
 */
package com.selmetra.nny;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.Cmd;
import com.selmetra.nny.alert.AlertActivity;
import com.selmetra.nny.more.AlarmBriefUtil;
import com.zenlavan.alarm.R;

public class NNYNotification {
	static final int ID_MAIN = -1;

	static NNYNotification mInstance;

	Context mCtx;
	NotificationManager mNotificationManager;
	AlarmBriefUtil mBrief;

	/**
	 * Keeps the application context so the shared instance holds no activity; synchronized so two
	 * first calls build only one instance.
	 */
	public static synchronized NNYNotification getInstance(Context ctx) {
		if (null == mInstance) {
			mInstance = new NNYNotification(ctx.getApplicationContext());
		}
		return mInstance;
	}

	private NNYNotification(Context ctx) {
		mCtx = ctx;
		mNotificationManager = (NotificationManager) mCtx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBrief = AlarmBriefUtil.getInstance(ctx);
	}

	public void notify(int id, Notification notification) {
		mNotificationManager.notify(id, notification);
	}

	public void cancel(int id) {
		mNotificationManager.cancel(id);
	}

	public void cancelAll() {
		mNotificationManager.cancelAll();
	}

	public void cancelMain() {
		cancel(ID_MAIN);
	}

	public void notifyAlarm(Alarm alarm) {
		notify(ID_MAIN, createAlarmIntent(alarm));
	}

	public void notifyAlert(Alarm alarm) {
		notify(alarm.id, createAlertIntent(alarm));
	}

	public void notifySnoozed(Alarm alarm) {
		notify(alarm.id, createSnoozedIntent(alarm));
	}

	public void notifyTimeout(Alarm alarm, long timeStamp) {
		notify(alarm.id, createTimeoutIntent(alarm, timeStamp));
	}

	private Notification createAlarmIntent(Alarm alarm) {
		String title = mBrief.getAlarmTitle(alarm);
		String message = mBrief.getAlarmBrief(alarm);
		Notification notification = new Notification();
		Intent intent = new Intent(mCtx, MainActivity.class);
		// When this intent is fired, this activity will be started
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.icon = R.drawable.notification_icon;
		// Ongoing and no-clear, so the notice survives the user's clear-all and stays until
		// cancelMain or cancelAll.
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for every main
		// notice, updated in place.
		notification.contentIntent = PendingIntent.getActivity(mCtx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = getAlarmView(title, message);

		// The priority field exists only from Jelly Bean. It is set in a separate @TargetApi method
		// so older devices never touch it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = getPriorityNotification(notification);
		}

		return notification;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification getPriorityNotification(Notification notification) {
		// PRIORITY_MAX ranks the main notice above other notifications.
		notification.priority = Notification.PRIORITY_MAX;
		return notification;
	}

	private Notification createAlertIntent(Alarm alarm) {
		String title = mBrief.getAlertTitle(alarm);
		String message = mBrief.getAlertBrief(alarm);

		// The time shown is the moment the notice is built, not any alarm time.
		Notification notification = new Notification(
				R.drawable.notification_icon, title, System.currentTimeMillis());
		// Not removed by clear-all; it goes away only when replaced or cancelled by id.
		notification.flags = Notification.FLAG_NO_CLEAR;

		Intent intent = new Intent(mCtx, AlertActivity.class);
		intent.putExtra(Cmd.Alert.EXTRA_ALARM, alarm);

		// Equal intents share one PendingIntent per request code, even when their extras differ,
		// so the alarm id keeps each alarm's own. FLAG_CANCEL_CURRENT cancels this alarm's earlier
		// one before this one is made.
		PendingIntent contentIntent = PendingIntent.getActivity(mCtx, alarm.id,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(mCtx, title, message, contentIntent);
		return notification;
	}

	private Notification createSnoozedIntent(Alarm alarm) {
		String title = mBrief.getSnoozedTitle(alarm);
		String message = mBrief.getSnoozedBrief(alarm);

		Notification notification = new Notification(
				R.drawable.notification_icon, title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_NO_CLEAR;

		// Tapping sends the dismiss broadcast with the alarm instead of opening a screen.
		Intent intent = new Intent(Cmd.ACTION_ALARM_DISMISS);
		intent.putExtra(Cmd.Alert.EXTRA_ALARM, alarm);
		// The system keeps broadcast and activity PendingIntents apart, so sharing alarm.id with
		// the alert's activity PendingIntent does not merge them. FLAG_UPDATE_CURRENT refreshes
		// the alarm extra.
		PendingIntent contentIntent = PendingIntent.getBroadcast(mCtx, alarm.id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(mCtx, title, message, contentIntent);
		return notification;
	}

	private Notification createTimeoutIntent(Alarm alarm, long timeStamp) {
		String title = mBrief.getTimeoutTitle(alarm);
		String message = mBrief.getTimeoutBrief(alarm);

		Notification notification = new Notification(
				R.drawable.notification_icon, title, System.currentTimeMillis());
		// Auto-cancel removes this notice when the user taps it, unlike the alert and snoozed
		// notices.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent(mCtx, MainActivity.class);

		// The alarm id as request code keeps the ongoing notice's PendingIntent (code 0) alive.
		PendingIntent contentIntent = PendingIntent.getActivity(mCtx, alarm.id,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(mCtx, title, message, contentIntent);
		return notification;
	}

	/**
	 * R.id.main_notify_icon, R.id.main_notify_title, R.id.main_notify_message
	 */
	private RemoteViews getAlarmView(String title, String message) {
		// The launcher icon is shown inside the view, while the status bar uses notification_icon.
		RemoteViews mviewNotification = new RemoteViews(mCtx.getPackageName(),
				R.layout.view_main_notification);
		mviewNotification.setTextViewText(R.id.main_notify_title, title);
		mviewNotification.setTextViewText(R.id.main_notify_message, message);
		mviewNotification.setImageViewResource(R.id.main_notify_icon,
				R.drawable.ic_launcher);
		return mviewNotification;
	}
}
