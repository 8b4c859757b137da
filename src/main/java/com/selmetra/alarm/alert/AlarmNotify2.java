/*
 * Static pass-throughs that fetch NNYNotification.getInstance(ctx) on each call and forward the
 * alarm, snooze, timeout and cancel requests to it.
 */
package com.selmetra.alarm.alert;

import android.content.Context;

import com.selmetra.alarm.Alarm;
import com.selmetra.nny.NNYNotification;

public class AlarmNotify2 {
	
	public static void notifyAlarm(Context ctx, Alarm alarm) {
		NNYNotification.getInstance(ctx).notifyAlarm(alarm);
	}
	
	public static void notifyAlert(Context ctx, Alarm alarm) {
		NNYNotification.getInstance(ctx).notifyAlert(alarm);
	}	
	
	public static void notifySnoozed(Context ctx, Alarm alarm) {
		NNYNotification.getInstance(ctx).notifySnoozed(alarm);
	}	
	
	public static void notifyTimeout(Context ctx, Alarm alarm, long after) {
		NNYNotification.getInstance(ctx).notifyTimeout(alarm, after);
	}	
	
	public static void cancelAlarm(Context ctx) {	
		// Calls cancelMain, not cancel(id), so this takes no id.
		NNYNotification.getInstance(ctx).cancelMain();
	}	
	
	public static void cancel(Context ctx, int id) {	
		NNYNotification.getInstance(ctx).cancel(id);
	}
}
