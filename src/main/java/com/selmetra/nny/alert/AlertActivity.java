/*
 * Full-screen alarm alert screen: onCreate reads the alarm from the launching intent and reloads
 * it from the database, then sets window flags, builds the views and registers a broadcast
 * receiver, in that order. Taps on the fragment's three images and flings caught by the gesture
 * helper both arrive in onAction, which dismisses or snoozes the alarm through AlarmCore. The
 * receiver closes the screen when a timeout or killed broadcast arrives. Every touch reaches the
 * gesture helper before normal view dispatch.
 */
package com.selmetra.nny.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCalc;
import com.selmetra.alarm.AlarmCore;
import com.selmetra.alarm.AlarmDao;
import com.selmetra.alarm.Cmd;
import com.selmetra.alarm.Settings;
import com.selmetra.alarm.Snooze;
import com.selmetra.nny.more.AlarmBriefUtil;
import com.zenlavan.alarm.R;
import com.umeng.analytics.MobclickAgent;
import com.brabelor.cmm.BaseFragmentActivity;
import com.brabelor.util.Log;
import com.brabelor.util.UxToast;
import com.brabelor.widget.DoubleClick;

import java.util.Calendar;

/**
 * 提醒页面
 */
public class AlertActivity extends BaseFragmentActivity implements OnActionListener {
	
	/**
	 * Boolean intent extra; when it is absent or false, requestFullScreen also adds flags that
	 * turn the screen on and keep it on.
	 */
	static final String SCREEN_OFF = "screen_off";
	
	NNYFragment mFragment;
    Alarm mAlarm;
    NNYGesture mGesture;
    
    // 本次提醒的实际触发时刻，从数据库重新读取闹钟后用它恢复触发时间
    long mTriggerTime;
    
    Snooze mSnooze;
    AlarmBriefUtil mAUtil;
    MReceiver mReceiver;
    DoubleClick mDoubleClick;
    
	@Override
	public void onCreate( Bundle bundle )
	{
		super.onCreate( bundle );
		// Without alarm data nothing can be shown; dismiss does nothing here because mAlarm is
		// null, and the activity closes at once with mReceiver left null.
		if (!load(getIntent())) {
			Log.d("new-zzm", "AlertActivity no alert data");
			dismiss();
			finish();
        } else {
        	Log.d("new-zzm", "AlertActivity onCreate...");
            // The window feature must be requested before setupView calls setContentView, or
            // Android throws.
            requestFullScreen();
            setupView();
            registerReceiver();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		AlarmDao.getAlarm(getContentResolver(), mAlarm.id);
	}

	/**
	 * Left empty so the back key does not close the alert.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 优先处理页面手势
		if (mGesture.onTouchEvent(ev)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	protected void onDestroy() {
		// Null when load failed and the receiver was never registered.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	protected void setupView() {
		setContentView(R.layout.activity_alert);
		
		mFragment = (NNYFragment) getSupportFragmentManager().findFragmentById(R.id.alert_frg_action);
		mFragment.setOnActionListener(this);
		
		mSnooze = Snooze.getInstance(this);
		mDoubleClick = new DoubleClick();
		mAUtil = AlarmBriefUtil.getInstance(this);
		TextView tvTime = (TextView) findViewById(R.id.alert_tv_time);
		TextView tvCycle = (TextView) findViewById(R.id.alert_tv_cycle);
		TextView tvBrief = (TextView) findViewById(R.id.alert_tv_brief);
		tvBrief.setText(mAlarm.label);
		// Recurring alarms show the next time computed from time and cycle.
		Calendar target = AlarmCalc.triggerTime(mAlarm.time, mAlarm.cycle);
		if (mAlarm.cycle.isOnce()) { 
			target.setTimeInMillis(mAlarm.trigger); // 单次闹钟显示实际触发时间
		}
		tvTime.setText(mAUtil.getBaseTimeString(mAlarm, target));
		tvCycle.setText(mAUtil.getCycleString(mAlarm));
		
		mGesture = new NNYGesture(this);
		mGesture.setOnActionListener(this);
	}
	
	/**
	 * Returns false only when the intent lacks the alarm extra. The stored row replaces the parcel
	 * so the other fields are current, but its trigger is overwritten with the parcel's, which is
	 * the moment this alert actually fired.
	 */
	protected boolean load(Intent in) {
		mAlarm = in.getParcelableExtra(Cmd.Alert.EXTRA_ALARM);
		boolean res = true;
		if (mAlarm == null) {
			res = false;
		} else {
			mTriggerTime = mAlarm.trigger;
			mAlarm = AlarmDao.getAlarm(getContentResolver(), mAlarm.id);
			mAlarm.trigger = mTriggerTime;
		}
		
		return res;
	}

	protected void requestFullScreen() {
		int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window win = getWindow();
		win.addFlags(flags);

		Intent in = getIntent();
		boolean isOn = in.getBooleanExtra(SCREEN_OFF, false);
		if (!isOn) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
	                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
	                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}
	}
	
	private void registerReceiver() {
		mReceiver = new MReceiver();
		IntentFilter filter = new IntentFilter(Cmd.ACTION_ALARM_KILLED);
		filter.addAction(Cmd.ACTION_ALARM_SNOOZE);
		filter.addAction(Cmd.ACTION_ALARM_TIMEOUT);
		registerReceiver(mReceiver, filter);
	}
		
	private void snooze() {
	    // Adds the configured snooze minutes to this firing's trigger, e.g. 5 minutes moves it by
	    // 5 * 60 * 1000 = 300000 ms, then hands the alarm to AlarmCore and closes the screen. When
	    // snoozing is refused, the screen stays open and shows a toast.
	    if (AlarmCore.canSnoozed(AlertActivity.this, mAlarm.id)) {
	    	MobclickAgent.onEvent(this, "alert_op", "snooze-ok");
	    	long duration = Settings.getInstance(this).getSnoozeDuration(Settings.SNOOZE_DURATION_DEFAULT);
            long newTime = mAlarm.trigger;
            newTime += duration * 60 * 1000;
            mAlarm.trigger = newTime;
            
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mAlarm.trigger);
            int id = mAlarm.id;
            Log.f("snooze", "id = " + id + ", trigger : " + DateFormat.format("yyyy/MM/dd kk:mm", calendar) + ",label:" + mAlarm.label);
            AlarmCore.snoozeAlarm(this, mAlarm, false);
            finish();
        } else {
        	Log.f("snooze", "over 5 times, label:" + mAlarm.label);
            UxToast.sshow(this, R.string.alert_tip_timeout);
            MobclickAgent.onEvent(this, "alert_op", "snooze-timeout");
        }		
	}
	
	private void dismiss() {
		Log.d("new-zzm", "dismiss : dismissAlarm...");
        if (mAlarm != null) {
        	AlarmCore.dismissAlarm(this, mAlarm.id, true);
        	MobclickAgent.onEvent(this, "alert_op", "dismiss");
        }
	}

	protected void onAlarmTimeout(Intent in) {
		Log.d("new-zzm", "alert act : onAlarmTimeout, finish...");
		finish();
	}
	
	protected void onAlarmKilled(Intent in) {
		Log.d("new-zzm", "alert act : onAlarmKilled, finish...");
		finish();
	}

	/**
	 * Always returns false, so NNYGesture's onFling reports the fling as unhandled.
	 */
	@Override
	public boolean onAction(int nAction) {
		if (nAction == OnActionListener.ACTION_DISMISS) { // 关闭
			dismiss();
        } else if (nAction == OnActionListener.ACTION_SNOOZE) { // 贪睡
        	snooze();
        }
		
		return false;
	}
	
	/**
	 * Reacts only to timeout and killed broadcasts; both just close the screen.
	 */
	private class MReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Cmd.ACTION_ALARM_TIMEOUT)) {
				onAlarmTimeout(intent);
			} else if (action.equals(Cmd.ACTION_ALARM_KILLED)) {
				onAlarmKilled(intent);
			}
		}
		
	}
	
}
