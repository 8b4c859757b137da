/*
 * Process-wide CPUWakeLock singleton bound to the first Context it receives; acquire passes that
 * Context and a fixed tag to the inherited acquire.
 */
package com.selmetra.alarm.alert;

import android.content.Context;

import com.brabelor.cmm.os.CPUWakeLock;

public class AlarmWakeLock extends CPUWakeLock {
	
	private static AlarmWakeLock mInstance = null;
	
	private Context mCtx;
	
	public synchronized static AlarmWakeLock getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new AlarmWakeLock(ctx);
		}
		return mInstance;
	}
	
	protected AlarmWakeLock(Context ctx) {
		mCtx = ctx;
	}
	
	public void acquire()
	{
		acquire(mCtx, "Alarm.CPUWakeLock");
	}
}
