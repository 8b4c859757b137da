/*
 * Keeps alarm preferences in two named UXSettings stores. The singleton stores "ux.alarm" and
 * holds the hardware-button behavior and the snooze duration. The nested Snooze class stores
 * "ux.snooze" and only declares the keys that the Snooze class reads and writes.
 */
package com.selmetra.alarm;

import android.content.Context;

import com.brabelor.cmm.UXSettings;

public class Settings extends UXSettings {
	public static final int SNOOZE_DURATION_DEFAULT = 5;
	/**
	 * These values go under KEY_HWBEHAVIOR through setHWBehavior and come back from getHWBehavior.
	 */
	public static final int HWBEHAVIOR_NONE = 0;
	public static final int HWBEHAVIOR_SNOOZE = 1;
	public static final int HWBEHAVIOR_DISMISS = 2;
	
	public static final String KEY_HWBEHAVIOR = "hardware.behavior";
	public static final String KEY_SNOOZE_DURATION = "snooze.duration";
	
	private static Settings mInstance;
	
	public static class Snooze extends UXSettings {
		
		public static final String KEY_ID = "_id";
		public static final String KEY_TRIGGER = "_trigger";
		public static final String KEY_TIME = "_times";

		public Snooze(Context context) {
			super(context, "ux.snooze");
		}
		
	}
	
	private Settings(Context ctx) {
		super(ctx, "ux.alarm");
	}
	
	/**
	 * Creates the instance lazily; synchronized so two first calls cannot build two stores. The
	 * context from the first call is kept as given.
	 */
	public static synchronized Settings getInstance(Context ctx) {
		if (mInstance == null) mInstance = new Settings(ctx);
		return mInstance;
	}
	
	public void setHWBehavior(int behave) {
		editor().putInt(KEY_HWBEHAVIOR, behave).commit();
	}
	
	/**
	 * Callers supply the fallback, for example SNOOZE_DURATION_DEFAULT for the duration getter.
	 */
	public int getHWBehavior(int defaultValue) {
		return getInt(KEY_HWBEHAVIOR, defaultValue);
	}
	
	public int getSnoozeDuration(int defaultValue) {
		return getInt(KEY_SNOOZE_DURATION, defaultValue);
	}
	
	public void setSnoozeDuration(int duration) {
		set(KEY_SNOOZE_DURATION, duration);
	}
	
}
