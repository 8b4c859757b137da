package com.selmetra.nny.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selmetra.nny.MainApplication;

/**
 * Sticky service that keeps the process and re-arms the alarm schedule when it is (re)started.
 */
public class NNYService extends Service {

	public static void start(Context ctx) {
		ctx.startService(new Intent(ctx, NNYService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MainApplication.initAlarm(this);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
