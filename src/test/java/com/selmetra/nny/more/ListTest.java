/*
 * Robolectric tests for the alarm list screen. Each test stores alarms through AlarmDao or
 * AlarmCore, opens the list from MainActivity with showList, then taps rows, sends raw touch
 * events or drags rows sideways. It then checks both the row views and the stored alarms. The
 * fields act and list are set only by showList, so any test that reads rows must call it first.
 * Drag distances are given as fractions of the list's width.
 */
package com.selmetra.nny.more;

import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmDao;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.nny.AppTestBase;
import com.selmetra.nny.GuideActivity;
import com.selmetra.nny.MainActivity;
import com.zenlavan.alarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListTest extends AppTestBase {

	MainActivity act;
	ListView list;

	/**
	 * Presses the more button and then calls idle before looking up the list view, so rows read
	 * afterwards reflect the processed click.
	 */
	void showList() {
		guideSeen();
		act = startMain();
		act.findViewById(R.id.main_btn_more).performClick();
		idle();
		list = act.findViewById(R.id.main_lv_alarmlist);
	}

	/**
	 * Returns a child view, which is a laid-out row rather than an adapter position; the lists
	 * here are short enough that every row is a child.
	 */
	View row(int i) {
		return list.getChildAt(i);
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id a drawable was built from, read through its Robolectric shadow, so
	 * it can be compared with R.drawable ids.
	 */
	int drawable(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** Drags a row sideways by the given part of the list's width and lets go. */
	void drag(int i, float part) {
		View r = row(i);
		// For a list 400 pixels wide and part -0.3: x is 200 and dx is -120, so the points run
		// 200, 170, 140, 80, 80, all on the row's vertical middle.
		float y = r.getTop() + r.getHeight() / 2f, x = list.getWidth() / 2f, dx = list.getWidth() * part;
		gesture(list, new float[][] { { x, y }, { x + dx / 4, y }, { x + dx / 2, y }, { x + dx, y }, { x + dx, y } });
		// Advancing the main looper by a second lets the release finish its work before the caller
		// asserts on the row or the stored alarm.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void listShowsEachStoredAlarmAndTheGuideOnce() {
		saveAlarm(7, 5, TimeCycle2.TYPE_WEEK, TimeCycle2.FLAG_WEEK_MONDAY | TimeCycle2.FLAG_WEEK_WEDNESDAY, "Gym");
		saveAlarm(9, 0, TimeCycle2.TYPE_HOUR, 3, "Water");
		Alarm off = saveAlarm(21, 45, TimeCycle2.TYPE_DAY, 0, "Read");
		off.enabled = false;
		AlarmDao.setAlarm(app(), off);
		showList();
		// With stored alarms, the first showing of the list starts GuideActivity.
		assertEquals(GuideActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, list.getChildCount());
		String[] week = new java.text.DateFormatSymbols().getShortWeekdays();
		// repeating alarms sort by their stored base time text: "…:21:45" before "…:7:5"
		String[][] expect = { { "21:45", "Every day", "Read" },
				{ "07:05", week[Calendar.MONDAY] + " " + week[Calendar.WEDNESDAY] + " ", "Gym" },
				{ "09:00", "Every 3 hours", "Water" } };
		// The disabled "Read" alarm is the only gray row; the expected colours line up with the
		// sorted order in expect.
		int[] bg = { R.drawable.alarm_listitem_bg_gray, R.drawable.alarm_listitem_bg_palegreen,
				R.drawable.alarm_listitem_bg_yellow };
		int[] icon = { R.drawable.alarm_listitem_running_gray, R.drawable.alarm_listitem_running_palegreen,
				R.drawable.alarm_listitem_running_yellow };
		for (int i = 0; i < 3; i++) {
			View r = row(i);
			assertEquals(expect[i][0], text(r, R.id.li_alarm_tv_clock));
			assertEquals(expect[i][1], text(r, R.id.li_alarm_tv_recycle));
			assertEquals(expect[i][2], text(r, R.id.li_alarm_tv_brief));
			assertEquals(bg[i], drawable(r.findViewById(R.id.li_alarm_ctn_detail).getBackground()));
			assertEquals(icon[i], drawable(((android.widget.ImageView) r.findViewById(R.id.li_alarm_iv_state)).getDrawable()));
		}
		// back to the editor and to the list again: the guide is not shown twice
		act.onBackPressed();
		act.findViewById(R.id.main_btn_more).performClick();
		// Null here means the second visit started no activity.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void emptyListOffersAddAndShowsNoGuide() {
		// An empty list starts no guide and shows the empty container, whose add button opens the
		// sliding editor.
		showList();
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(View.VISIBLE, act.findViewById(R.id.more_ctn_emtpy).getVisibility());
		act.findViewById(R.id.more_btn_add).performClick();
		idle();
		assertTrue(((com.brabelor.widget.SlideView) act.findViewById(R.id.main_ctn_main)).isShow());
	}

	@Test
	public void tapEditsThatAlarm() {
		Alarm a = saveAlarm(6, 40, TimeCycle2.TYPE_DAY, 0, "Run");
		showList();
		// a touch that a parent takes over ends in a cancel, which is no tap
		float y = row(0).getTop() + row(0).getHeight() / 2f;
		long down = android.os.SystemClock.uptimeMillis();
		touch(list, down, 0, MotionEvent.ACTION_DOWN, new float[] { 20, y });
		touch(list, down, 1, MotionEvent.ACTION_CANCEL, new float[] { 20, y });
		idle();
		// After the cancel the editor stays closed, since no click was delivered.
		assertFalse(((com.brabelor.widget.SlideView) act.findViewById(R.id.main_ctn_main)).isShow());
		tap(row(0));
		assertEquals("Editing this alarm", ShadowToast.getTextOfLatestToast());
		assertTrue(((com.brabelor.widget.SlideView) act.findViewById(R.id.main_ctn_main)).isShow());
		// label and save: the same row changes
		View dial = act.findViewById(R.id.frag_edit_dial);
		// An upward fling on the dial brings up the naming dialog that is read next.
		fling(dial, 10, 150, 0, -200);
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((TextView) dlg.findViewById(R.id.alarm_name_edit)).setText("Run far");
		dlg.findViewById(R.id.alarm_name_ok).performClick();
		idle();
		android.database.Cursor c = AlarmDao.getAlarmsCursor(app().getContentResolver());
		// The count stays at one, so saving updated the edited alarm instead of inserting a new
		// one.
		assertEquals(1, c.getCount());
		c.close();
		assertEquals("Run far", AlarmDao.getAlarm(app().getContentResolver(), a.id).label);
		assertEquals("Run far", text(row(0), R.id.li_alarm_tv_brief));
	}

	@Test
	public void dragLeftTogglesAndDragRightDeletes() {
		Alarm a = saveAlarm(6, 40, TimeCycle2.TYPE_DAY, 0, "Run");
		showList();
		// A drag of under half the width changes nothing, and the row stays visible.
		drag(0, -0.3f);
		assertTrue(AlarmDao.getAlarm(app().getContentResolver(), a.id).enabled);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.li_alarm_ctn_detail).getVisibility());

		// Past half the width to the left, each release flips the enabled flag. The scheduled
		// alarm is cleared on disable and restored on enable.
		drag(0, -0.6f);
		assertFalse(AlarmDao.getAlarm(app().getContentResolver(), a.id).enabled);
		assertNull(alarms().peekNextScheduledAlarm());
		drag(0, -0.6f);
		assertTrue(AlarmDao.getAlarm(app().getContentResolver(), a.id).enabled);
		assertNotNull(alarms().peekNextScheduledAlarm());

		// Past half the width to the right deletes the alarm, vibrates for 50 ms, removes the row
		// and leaves nothing scheduled.
		drag(0, 0.6f);
		assertNull(AlarmDao.getAlarm(app().getContentResolver(), a.id));
		assertEquals(50, shadowOf((Vibrator) app().getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(0, list.getChildCount());
		assertNull(alarms().peekNextScheduledAlarm());
	}

	/** Drags the row through the given parts of the list's width, checking the hint at each. */
	void dragThrough(View r, int hintId, Object[][] steps) {
		float y = r.getTop() + r.getHeight() / 2f, x = list.getWidth() / 2f;
		long down = android.os.SystemClock.uptimeMillis();
		touch(list, down, 0, MotionEvent.ACTION_DOWN, new float[] { x, y });
		// the first move past the touch slop picks the row up
		touch(list, down, 1, MotionEvent.ACTION_MOVE, new float[] { x + Math.signum((Float) steps[0][0]) * 20, y });
		for (int i = 0; i < steps.length; i++) {
			float part = (Float) steps[i][0];
			// A step with only a width fraction is the release, so it sends ACTION_UP instead of a
			// move.
			touch(list, down, i + 2, steps[i].length == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					new float[] { x + list.getWidth() * part, y });
			// Hint text and colour are checked only on moves that carry an expected pair.
			if (steps[i].length > 1) {
				TextView hint = r.findViewById(hintId);
				assertEquals(steps[i][1], hint.getText().toString());
				assertEquals(steps[i][2], hint.getCurrentTextColor());
			}
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void hintsChangeColourAtHalfWidthAndExpiredStaysOff() {
		saveAlarm(6, 40, TimeCycle2.TYPE_DAY, 0, "Run");
		Alarm past = new Alarm();
		past.enabled = true;
		past.label = "Past";
		past.trigger = System.currentTimeMillis() - 60000;
		com.selmetra.alarm.AlarmCore.addAlarm(app(), past);
		showList();
		View run = row(0), expired = row(1);
		assertEquals("Past", text(expired, R.id.li_alarm_tv_brief));
		// Orange marks a disable drag past half the width; red marks the same for delete.
		int orange = Color.rgb(255, 136, 0);

		// Going from -0.3 to -0.6 and back to -0.3 shows the hint switching at half the width and
		// back. Releasing at -0.3 leaves the alarm unchanged.
		dragThrough(run, R.id.li_alarm_tv_dis, new Object[][] { { -0.3f, "Drag left to disable", Color.GRAY },
				{ -0.6f, "Release to disable", orange }, { -0.3f, "Drag left to disable", Color.GRAY }, { -0.3f } });
		dragThrough(run, R.id.li_alarm_tv_del, new Object[][] { { 0.3f, "Drag right to delete", Color.GRAY },
				{ 0.6f, "Release to delete", Color.RED }, { 0.3f, "Drag right to delete", Color.GRAY }, { 0.3f } });
		// Each row's tag is its AlarmDetailView, whose alarm id is used to read back the stored
		// copy.
		Alarm kept = (Alarm) AlarmDao.getAlarm(app().getContentResolver(), ((AlarmDetailView) run.getTag()).mAlarm.id);
		assertTrue(kept.enabled);
		assertEquals(View.VISIBLE, run.findViewById(R.id.li_alarm_ctn_detail).getVisibility());

		// The alarm whose trigger lies a minute in the past shows "Expired" even past half the
		// width, and it ends up disabled.
		dragThrough(expired, R.id.li_alarm_tv_dis, new Object[][] { { -0.6f, "Expired", Color.GRAY }, { -0.6f } });
		assertFalse(AlarmDao.getAlarm(app().getContentResolver(), past.id).enabled);
	}

	@Test
	public void enablingIsAllowedUntilASecondPastTheTrigger() {
		Alarm a = new Alarm();
		// canEnabled is true at 500 ms past the trigger and false at 1500 ms past. Once a daily
		// cycle is set it is true again even with the old trigger.
		AlarmDetailView dv = new AlarmDetailView(app(), a, AlarmBriefUtil.getInstance(app()));
		a.trigger = System.currentTimeMillis() - 500;
		assertTrue(dv.canEnabled());
		a.trigger = System.currentTimeMillis() - 1500;
		assertFalse(dv.canEnabled());
		a.cycle = new TimeCycle2(TimeCycle2.TYPE_DAY, 0);
		assertTrue(dv.canEnabled());
	}
}
