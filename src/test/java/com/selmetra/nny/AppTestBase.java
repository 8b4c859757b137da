package com.selmetra.nny;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCore;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.TimeRecord;
import com.zenlavan.alarm.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the tests: the app keeps process-wide singletons, which a real process loses
 * on restart; here they are cleared after each test so that the next one starts like a new process.
 */
public abstract class AppTestBase {

	static final String[][] SINGLETONS = {
			{ "com.selmetra.alarm.AlarmMgr", "mInstance" }, { "com.selmetra.alarm.AlertMgr", "mInstance" },
			{ "com.selmetra.alarm.Snooze", "mInstance" }, { "com.selmetra.alarm.Settings", "mInstance" },
			{ "com.selmetra.nny.Settings", "mInstance" }, { "com.selmetra.nny.NNYNotification", "mInstance" },
			{ "com.selmetra.nny.more.AlarmBriefUtil", "mInstance" }, { "com.selmetra.nny.audio.AudioEffect", "mInstance" },
			{ "com.selmetra.alarm.alert.AlarmContext", "mInstance" }, { "com.selmetra.alarm.alert.AlarmWakeLock", "mInstance" },
			{ "com.brabelor.skin.SkinManager", "mInstance" } };

	@After
	public void clearProcess() throws Exception {
		for (String[] s : SINGLETONS) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		MainApplication.mbInitAlarm = false;
	}

	protected MainApplication app() {
		return (MainApplication) RuntimeEnvironment.getApplication();
	}

	protected ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** Marks the edit guide as seen, as its last page's button does. */
	protected void guideSeen() {
		Settings.getInstance(app()).set(Settings.KEY_VERSION_CODE, 1);
	}

	protected MainActivity startMain() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return act;
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** An alarm saved through the app, daily at the given time unless a cycle is given. */
	protected Alarm saveAlarm(int hour, int minute, int cycle, long flags, String label) {
		Alarm a = new Alarm();
		a.time.set(TimeRecord.HOUR, hour);
		a.time.set(TimeRecord.MINUTE, minute);
		a.cycle = new TimeCycle2(cycle, flags);
		a.enabled = true;
		a.label = label;
		AlarmCore.addAlarm(app(), a);
		return a;
	}

	/** Sends a whole gesture to the view's window, in coordinates relative to the view. */
	protected static void gesture(View v, float[][] points) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++)
			touch(v, down, i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, points[i]);
		idle();
	}

	/** The n-th touch event, 10 ms apart, of a gesture that went down at time down. */
	protected static void touch(View v, long down, int n, int action, float[] point) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		MotionEvent e = MotionEvent.obtain(down, down + n * 10, action, at[0] + point[0], at[1] + point[1], 0);
		v.getRootView().dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags the dial's hand from mark from to mark to, of count marks. */
	protected static void turnDial(View dial, int from, int to, int count) {
		View hand = dial.findViewById(R.id.dial_hand);
		float r = dial.findViewById(R.id.dial_marker).getWidth() * 0.4f;
		float a = from * 360f / count, b = to * 360f / count;
		int steps = Math.max(1, (int) Math.ceil(Math.abs(b - a) / 5f));
		float[][] p = new float[steps + 2][];
		for (int i = 0; i <= steps; i++) {
			double rad = Math.toRadians(a + (b - a) * i / steps);
			p[i] = new float[] { hand.getWidth() / 2 + (float) (r * Math.sin(rad)),
					hand.getHeight() / 2 - (float) (r * Math.cos(rad)) };
		}
		p[steps + 1] = p[steps];
		gesture(hand, p);
	}

	/** A quick straight swipe of dx, dy pixels starting at x, y of the view. */
	protected static void fling(View v, float x, float y, float dx, float dy) {
		gesture(v, new float[][] { { x, y }, { x + dx / 4, y + dy / 4 }, { x + dx / 2, y + dy / 2 },
				{ x + dx, y + dy }, { x + dx, y + dy } });
	}

	protected static void tap(View v) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		gesture(v, new float[][] { { x, y }, { x, y } });
	}

	protected static Calendar at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute);
		return c;
	}
}
