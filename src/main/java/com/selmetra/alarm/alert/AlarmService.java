/*
 * Started service that rings one alarm at a time through a single AlarmEffect. onAlarmAlert plays
 * the alarm, arms a delayed "killer" message that snoozes the alarm after the ring timeout, and
 * opens AlertActivity. Audio focus changes arrive from AlarmEffect and are posted to mHandler. A
 * call-state change shows the timeout for mCurrentAlarm and stops the service, and onDestroy stops
 * playback and releases the wake lock taken in onCreate.
 */
package com.selmetra.alarm.alert;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCore;
import com.selmetra.alarm.AlertMgr;
import com.selmetra.alarm.Cmd;
import com.selmetra.alarm.Settings;
import com.selmetra.nny.alert.AlertActivity;
import com.brabelor.util.Log;

public class AlarmService extends Service implements AlarmEffect.OnEffectListener {

	private static final int MSG_KILLER = 1;
	private static final int MSG_FOCUS_CHANGE = 2;

	private AlarmEffect mEffect;

	/**
	 * Becomes false when a transient focus loss pauses playback. A later focus gain then restarts
	 * the alarm through play.
	 */
	private boolean mCurrentStates = true;
	private long mStartTime;

	private Alarm mCurrentAlarm;

	@Override
	public void onCreate() {
		mEffect = new AlarmEffect(this);
		mEffect.init(this);
		
		// Held for the life of the service and released in onDestroy.
		AlarmWakeLock.getInstance(this).acquire();
	}

	@Override
	public void onDestroy() {
		stop(); // Stop alarms that are still playing.
		mEffect.uninit();
		
		AlarmWakeLock.getInstance(this).release();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		int nResult = Service.START_STICKY;
		// A sticky service restarted by the system receives a null intent. With no alarm to ring,
		// the service stops instead.
		if (intent == null) {
			stopSelf();
			Log.d("new-devlog", "AlarmService.stopSelf in onStartCommand...");
			return Service.START_NOT_STICKY;
		}
	
		String action = intent.getAction();
		// Only ACTION_ALARM_ALERT changes the result. Any other action leaves the service sticky.
		if (action.equals(Cmd.ACTION_ALARM_ALERT)) {
			nResult = onAlarmAlert(intent);
		} 
		
		return nResult;
	}

	protected int onAlarmAlert(Intent intent) {
		Log.d("new-devlog","onAlarmAlert: start...");
		Alarm alarm = intent.getParcelableExtra(Cmd.Alert.EXTRA_ALARM);

		// No alarm provided via intent;
		if (alarm == null) {
			Log.d("new-devlog","AlarmService failed to parse the alarm from the intent");
			stopSelf();
			return Service.START_NOT_STICKY;
		}

		// A new alarm arriving while another is ringing marks the earlier one as timed out before
		// it is replaced.
		if (mCurrentAlarm != null) {
			Log.d("new-devlog","AlarmService showTimeout(mCurrentAlarm)");
			AlertMgr.getInstance(this).showTimeout(mCurrentAlarm);
		}

		play(alarm);
		mCurrentAlarm = alarm;

		// Launch alarm alert activity
		Intent activity = new Intent(this, AlertActivity.class);
		activity.putExtra(Cmd.Alert.EXTRA_ALARM, alarm);
		// NEW_TASK is required when starting an activity from a Service context.
		activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(activity);
		return Service.START_STICKY;
	}

	private void play(Alarm alarm) {
		// stop() checks to see if we are already playing.
		stop();

		mEffect.play(alarm);
		enableKiller(alarm);
		mStartTime = System.currentTimeMillis();
	}

	public void stop() {
		Log.d("devlog", "AlarmService.stop()");
		Log.f("snooze", "AlarmService.stop()");
		if (mEffect.isPlaying()) {
			mEffect.stop();
		}

		disableKiller();
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs the ring timeout after play. It moves the trigger forward by the snooze
			// duration, for example 10 minutes adds 600,000 ms, and asks AlarmCore to snooze; if
			// that returns false, the service stops. msg.obj is the same Alarm instance as
			// mCurrentAlarm, so the new trigger is visible there too.
			case MSG_KILLER:
				Log.d("devlog", "*********** Alarm killer triggered ***********");
				Alarm alarm = (Alarm) msg.obj;
				long snoozeMinutes = Settings.getInstance(AlarmService.this).getSnoozeDuration(Settings.SNOOZE_DURATION_DEFAULT);
				alarm.trigger += snoozeMinutes * 1000L * 60L;
				if (!AlarmCore.snoozeAlarm(AlarmService.this, alarm, true)) {
					Log.d("new-devlog","AlarmService.stopSelf in handler...");
					AlarmService.this.stopSelf();
				}
				break;
				
			case MSG_FOCUS_CHANGE:
				handleAudioFocusChange(msg.arg1);
				break;
			}
		}
	};

	private void enableKiller(Alarm alarm) {
		Log.d("new-devlog","AlarmService.enableKiller");
		int timeout = AlarmContext.getInstance(this).getRingTimeOut();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_KILLER, alarm), timeout);
	}

	private void disableKiller() {
		Log.d("new-devlog","AlarmService.disableKiller");
		mHandler.removeMessages(MSG_KILLER);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Posted to mHandler so the change is handled on the thread the service was created on,
		// not on the one that delivered the callback.
		mHandler.obtainMessage(MSG_FOCUS_CHANGE, focusChange, 0).sendToTarget();
	}

	@Override
	public void onCallStateChanged(int state, String phone) {
		// stopSelf leads to onDestroy, which stops playback and the killer.
		AlertMgr.getInstance(this).showTimeout(mCurrentAlarm);
		Log.d("new-devlog","AlarmService.stopSelf in onCallStateChanged...");
		stopSelf();
	}

	private void handleAudioFocusChange(int focusChange) {
		switch (focusChange) {
		// Pauses but keeps the player, so isPlaying stays true for the later focus gain.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if (mEffect.isPlaying()) {
				mEffect.pause();
				mCurrentStates = false;
			}
			break;

		// Permanent loss stops sound, vibration and the pending killer.
		case AudioManager.AUDIOFOCUS_LOSS:
			if (mEffect.isPlaying()) {
				stop();
			}
			break;

		case AudioManager.AUDIOFOCUS_GAIN:
			if (mEffect.isPlaying()) {
				if (!mCurrentStates) {
					// Resumes by rebuilding the player through play, which also re-arms the
					// killer, so the 60 s timeout starts over.
					play(mCurrentAlarm);
				}
			}
			break;
		default:
			break;
		}
	}

}
