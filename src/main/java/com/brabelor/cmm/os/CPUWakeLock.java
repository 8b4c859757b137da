/*
 * Holds at most one CPU-keeping partial wake lock. acquire does nothing while a lock is held, and
 * release frees it and clears the field so a later acquire creates a new one.
 */
package com.brabelor.cmm.os;

import android.content.Context;
import android.os.PowerManager;

public class CPUWakeLock {
    private PowerManager.WakeLock mCpuWakeLock;

    public void acquire(Context ctx, String tag) {
	if (null == mCpuWakeLock) {
	    PowerManager pm = (PowerManager) ctx
			    .getSystemService(Context.POWER_SERVICE);
	    mCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				    | PowerManager.ACQUIRE_CAUSES_WAKEUP
				    | PowerManager.ON_AFTER_RELEASE, tag);
	    mCpuWakeLock.acquire();
	}
    }

    public void release() {
	if (null != mCpuWakeLock) {
	    mCpuWakeLock.release();
	    mCpuWakeLock = null;
	}
    }
}
