/*
 * Tracks at most one snoozed alarm as three values in the "ux.snooze" store: alarm id, trigger
 * time and snooze count. saveSnoozeAlarm records a snooze and raises the count, and
 * getSnoozedAlarm rebuilds the Alarm from AlarmDao with the stored trigger. Once the count reaches
 * TIMES_OF_TIMEOUT, isTimeout turns true, getEnableAlarm yields null and isEnable rejects that id.
 * An id or trigger that is missing reads as -1 and means no snooze.
 */
package com.selmetra.alarm;

import android.content.Context;

public class Snooze {
	static Snooze mInstance;
	
	Context mCtx;
	Settings.Snooze mSettings;

	final private static int TIMES_OF_TIMEOUT = 5;
	
	private Snooze(Context ctx) {
		mCtx = ctx;
		mSettings = new Settings.Snooze(mCtx);
	}
	
	public static synchronized Snooze getInstance(Context ctx) {
		if (mInstance == null) {
			// Holds the application context rather than the caller's, because this instance lives
			// as long as the class.
			mInstance = new Snooze(ctx.getApplicationContext());
		}
		return mInstance;
	}
	
	public Alarm getEnableAlarm() {
		return isTimeout() ? null : getSnoozedAlarm();
	}
	
	public Alarm getSnoozedAlarm() {
		Alarm ret = null;
		
		// The alarm is returned only when both the id and the trigger are stored and AlarmDao
		// still finds the row; its trigger and type are overwritten to mark it as a snooze.
		int id = mSettings.getInt(Settings.Snooze.KEY_ID, -1);
		if (id != -1) {
			long time = mSettings.getLong(Settings.Snooze.KEY_TRIGGER, -1);
			if (time != -1) {
				ret = AlarmDao.getAlarm(mCtx.getContentResolver(), id);
				if (ret != null) {
					ret.trigger = time;
					ret.type = Alarm.ALARM_SNOOZE;
				}
			}
		}
		
		return ret;
	}
	
	public void saveSnoozeAlarm(Alarm a) {
		if (a == null) {
			clear();
		} else {
			// The default of -1 makes the first snooze store count 0. The count is read whatever
			// id was saved before, so a new alarm carries on the old count.
			int count = mSettings.getInt(Settings.Snooze.KEY_TIME, -1);
			set(a.id, a.trigger, count + 1);
		}
	}
	
	public void resetSnoozedAlarm(int id) {
		int saved = mSettings.getInt(Settings.Snooze.KEY_ID, -1);
		if (saved != -1 && id == saved) {
			// Removes only the trigger, so getSnoozedAlarm returns null while isSnoozed stays true
			// and the count is kept.
			mSettings.editor().remove(Settings.Snooze.KEY_TRIGGER).commit();
		}
	}
	
	public boolean isEnable(int id) {
		int saved = mSettings.getInt(Settings.Snooze.KEY_ID, -1);
		// Any id other than the saved one is enabled; the saved id stays enabled until the count
		// reaches 5.
		return (-1 == saved || id != saved) || !isTimeout();
	}
	
	public boolean canSnoozed(int id) {
		int saved = mSettings.getInt(Settings.Snooze.KEY_ID, -1);
		// For the saved id, snoozing is allowed while count+1 < 5. Count 3 gives 4 < 5 (true);
		// count 4 gives 5 < 5 (false).
		return (-1 == saved || id != saved) || (mSettings.getInt(Settings.Snooze.KEY_TIME, 0) + 1) < TIMES_OF_TIMEOUT; 
	}
	
	public boolean isSnoozed(int id) {
		int saved = mSettings.getInt(Settings.Snooze.KEY_ID, -1);
		return (saved != -1 && id == saved);
	}
	
	public boolean isTimeout() {
		return mSettings.getInt(Settings.Snooze.KEY_TIME, 0) >= TIMES_OF_TIMEOUT;
	}
	
	public void set(int id, long time, int count) {
		mSettings.editor()
			.putInt(Settings.Snooze.KEY_ID, id)
			.putLong(Settings.Snooze.KEY_TRIGGER, time)
			.putInt(Settings.Snooze.KEY_TIME, count)
			.commit();
	}
	
	public void clear() {
		mSettings.editor()
			.remove(Settings.Snooze.KEY_ID)
			.remove(Settings.Snooze.KEY_TRIGGER)
			.remove(Settings.Snooze.KEY_TIME)
			.commit();
	}
}
