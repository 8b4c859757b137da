/*
 * At process start, initializes audio effects, schedules the next alarm and starts the background
 * service.
 */
package com.selmetra.nny;

import android.app.Application;
import android.content.Context;

import com.selmetra.alarm.AlarmCore;
import com.selmetra.nny.audio.AudioEffect;
import com.selmetra.nny.service.NNYService;

public class MainApplication extends Application {

	static boolean mbInitAlarm = false;

	@Override
	public void onCreate() {
		super.onCreate();
		AudioEffect.getInstance(this).init();
		initAlarm(getApplicationContext());
		NNYService.start(this);
	}

	public static synchronized void initAlarm(Context ctx) {
		// The static flag makes AlarmCore.nextAlert run only once per process, however often
		// initAlarm is called.
		if (!mbInitAlarm) {
			Context c = ctx.getApplicationContext();
			AlarmCore.nextAlert(c);
			mbInitAlarm = true;
		}
	}
}
