/*
 * Broadcast entry point for alarm actions. The kill, snooze and timeout actions stop the alert
 * service, and dismiss passes the alarm id to AlarmCore. An alert decodes the alarm from raw
 * bytes, clears its snooze state, reschedules or disables it, and drops it if it is stale. A live
 * alert then takes the wake lock, closes system dialogs, starts the alert service with the alarm,
 * and posts the alert notification.
 */
package com.selmetra.alarm.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCore;
import com.selmetra.alarm.Cmd;
import com.brabelor.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, or 30 minutes, after the trigger time.
	 */
	private static final int STALE_WINDOW = 30 * 60 * 1000; // in ms

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// These three actions share one effect: they stop the service matched by
		// ACTION_ALARM_ALERT and this package. AlarmService.onDestroy then stops playback and
		// releases the wake lock.
		if (Cmd.ACTION_ALARM_KILLED.equals(action)) {
			Log.d("new-devlog","AlarmReceiver.ACTION_ALARM_ALERT in onReceive of ACTION_ALARM_KILLED...");
			Log.f("snooze","AlarmReceiver.onReceive: ACTION_ALARM_KILLED...");
			context.stopService(new Intent(Cmd.ACTION_ALARM_ALERT).setPackage(context.getPackageName()));
		} else if (Cmd.ACTION_ALARM_SNOOZE.equals(action)) {
			Log.d("new-devlog","AlarmReceiver.ACTION_ALARM_ALERT in onReceive of ACTION_ALARM_SNOOZE...");
			Log.f("snooze","AlarmReceiver.onReceive: ACTION_ALARM_SNOOZE...");
			context.stopService(new Intent(Cmd.ACTION_ALARM_ALERT).setPackage(context.getPackageName()));
		} else if (Cmd.ACTION_ALARM_TIMEOUT.equals(action)) {
			Log.d("new-devlog","AlarmReceiver.ACTION_ALARM_ALERT in onReceive of ACTION_ALARM_TIMEOUT...");
			Log.f("snooze","AlarmReceiver.onReceive: ACTION_ALARM_TIMEOUT...");
			context.stopService(new Intent(Cmd.ACTION_ALARM_ALERT).setPackage(context.getPackageName()));
		} else if (Cmd.ACTION_ALARM_ALERT.equals(action)) {
			handleAlarmAlert(context, intent);
		} else if (Cmd.ACTION_ALARM_DISMISS.equals(action)) {
			handleAlarmDismiss(context, intent);
		}
	}

	protected void handleAlarmDismiss(Context context, Intent intent) {
		Log.d("new-devlog","AlarmReceiver : handleAlarmDismiss...");
		// Dismiss reads the parcelable EXTRA_ALARM, unlike the alert path, which reads EXTRA_RAW
		// bytes.
		Alarm alarm = intent.getParcelableExtra(Cmd.Alert.EXTRA_ALARM);
		if (alarm != null) {
			//仅仅只是关闭当前闹铃
			AlarmCore.dismissAlarm(context, alarm.id, true);
		}
	}

	protected void handleAlarmAlert(Context context, Intent intent) {
		// The alarm arrives as a marshalled Parcel byte array under EXTRA_RAW, not as a parcelable
		// extra.
		Alarm alarm = fromBytes(intent.getByteArrayExtra(Cmd.Alert.EXTRA_RAW));
		Log.d("new-devlog", "handleAlarmAlert: start...");
		/* No alarm provided via intent */
		if (alarm == null) {
			Log.d("new-devlog", "handleAlarmAlert: no alert data");
			AlarmCore.nextAlert(context);
			return;
		} else {
			// Clears any snooze record for this id before the alarm is rescheduled below.
			AlarmCore.resetSnoozedAlarm(context, alarm.id);
		}

		// A repeating alarm has its next occurrence scheduled; a one-shot alarm is disabled. This
		// runs even when the alert is about to be dropped as stale.
		if (alarm.cycle.isRepeatSet()) {
			Log.d("new-devlog", "handleAlarmAlert: isRepeatSet");
			AlarmCore.nextAlert(context);
		} else {
			Log.d("new-devlog", "handleAlarmAlert: !!!isRepeatSet");
			AlarmCore.enableAlarm(context, alarm.id, false, false);
		}

		long now = System.currentTimeMillis();
		// Example: trigger at 08:00 and delivery at 08:31 is past the 30-minute window, so the
		// alert is ignored; delivery at 08:29 proceeds.
		if (now > alarm.trigger + STALE_WINDOW) {
			Log.d("new-devlog","Ignoring stale alarm");
			return;
		} else {
			// Keeps the device awake until AlarmService starts. The service acquires the lock
			// again in onCreate and calls release in onDestroy.
			AlarmWakeLock.getInstance(context).acquire();
		}

		/* Close dialogs and window shade */
		Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(closeDialogs);

		Intent playAlarm = new Intent(Cmd.ACTION_ALARM_ALERT).setPackage(context.getPackageName());
		// Passed on as a parcelable, which AlarmService.onAlarmAlert reads back.
		playAlarm.putExtra(Cmd.Alert.EXTRA_ALARM, alarm);
		context.startService(playAlarm);
		
		AlarmNotify2.notifyAlert(context, alarm);
	}

	private Alarm fromBytes(byte[] bytes) {
		Alarm alarm = null;
		if (bytes != null) {
			Parcel in = Parcel.obtain();
			// unmarshall leaves the read position at the end, so the position is rewound to 0
			// before the alarm is rebuilt. recycle returns the parcel afterwards.
			in.unmarshall(bytes, 0, bytes.length);
			in.setDataPosition(0);
			alarm = Alarm.CREATOR.createFromParcel(in);
			in.recycle();
		}
		return alarm;
	}
}
