/*
 * Drives the alarm editor on the main screen through its dial: turning the dial sets the cycle,
 * the date and time digits and the ring, with dialogs for week days, hourly intervals, device
 * ringtones and the label. Each test starts main, takes the AlarmEditor from the edit fragment and
 * asserts on its mAlarm and on the digit views. nav() taps the dial's nav view to move to the next
 * step, and navName() tells the active step by the icon's resource id; for a weekly alarm the
 * steps run cycle, hour, minute, ring and back to cycle. Flings on the editor open the label
 * dialog, start a new alarm or slide the panel away.
 */
package com.selmetra.nny.edit;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmDao;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.TimeRecord;
import com.selmetra.alarm.alert.RingManager;
import com.selmetra.nny.AppTestBase;
import com.selmetra.nny.MainActivity;
import com.selmetra.nny.widget.DigitalView;
import com.zenlavan.alarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppTestBase {

	MainActivity act;
	AlarmEditor ed;
	View dial;
	/**
	 * Shadows of the MediaPlayers created since setup, in creation order, so the last one is the
	 * newest preview.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void open() {
		// Media sources report an hour of duration and no preparation delay, so a preview starts
		// as soon as it is asked to.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		guideSeen();
		act = startMain();
		// The editor belongs to the fragment in main_frg_main; tests read and set its mAlarm
		// directly.
		ed = ((EditFragment) act.getSupportFragmentManager().findFragmentById(R.id.main_frg_main)).mEditor;
		dial = act.findViewById(R.id.frag_edit_dial);
	}

	int navName() {
		// The active step is told by the resource id the nav icon was created from.
		return shadowOf(((ImageView) act.findViewById(R.id.dial_nav_name)).getDrawable()).getCreatedFromResId();
	}

	DigitalView digit(int id) {
		return act.findViewById(id);
	}

	void nav() {
		tap(act.findViewById(R.id.dial_nav));
	}

	/** Turns the dial to a cycle with a dialog, taps the given rows and OK; returns the row count. */
	int pickCycle(int from, int cycle, int listId, int... rows) {
		// The cycle step has 8 slots and the cycle type is its slot number, so turning to a type
		// with a dialog opens that dialog.
		turnDial(dial, from, cycle, 8);
		Dialog dlg = ShadowDialog.getLatestDialog();
		ListView list = dlg.findViewById(listId);
		for (int row : rows)
			clickRow(list, row);
		dlg.findViewById(R.id.alarm_cycle_ok).performClick();
		idle();
		// Returns the dialog list's row count: 7 for the week list and 23 for the hourly list in
		// the tests below.
		return list.getCount();
	}

	static void clickRow(ListView list, int pos) {
		// performItemClick needs the child view; getChildAt counts visible children only, so the
		// first visible position is subtracted, e.g. position 5 with row 2 first visible is child
		// 3.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		idle();
	}

	@Test
	public void cycleTimeAndRingStepsFollowTheDial() {
		// A new editor starts on the cycle step.
		assertEquals(R.drawable.dial_nav_cycle, navName());
		turnDial(dial, 0, TimeCycle2.TYPE_DAY, 8);
		assertEquals(TimeCycle2.TYPE_DAY, ed.mAlarm.cycle.getCycle());
		// A daily alarm has no date, so the year digit is disabled while the hour stays editable.
		assertFalse(digit(R.id.digital_time_year).isEnabled());
		assertTrue(digit(R.id.digital_time_hour).isEnabled());

		// Week rows 1 and 5 set the Monday and Friday flags.
		assertEquals(7, pickCycle(TimeCycle2.TYPE_DAY, TimeCycle2.TYPE_WEEK, R.id.alarm_cycle_week_list, 1, 5));
		assertTrue(ShadowDialog.getLatestDialog() instanceof CycleWeekDialog);
		assertEquals(TimeCycle2.TYPE_WEEK, ed.mAlarm.cycle.getCycle());
		assertEquals(TimeCycle2.FLAG_WEEK_MONDAY | TimeCycle2.FLAG_WEEK_FRIDAY, ed.mAlarm.cycle.getFlags());

		nav();
		assertEquals(R.drawable.dial_nav_hour, navName());
		// The hour step has 24 slots; turning from the current hour to 7 sets both the alarm and
		// the hour digit.
		turnDial(dial, ed.mAlarm.time.get(TimeRecord.HOUR), 7, 24);
		assertEquals(7, ed.mAlarm.time.get(TimeRecord.HOUR));
		assertEquals(7, digit(R.id.digital_time_hour).getValue());
		nav();
		assertEquals(R.drawable.dial_nav_minute, navName());
		turnDial(dial, ed.mAlarm.time.get(TimeRecord.MINUTE), 30, 60);
		assertEquals(30, digit(R.id.digital_time_minute).getValue());

		nav();
		assertEquals(R.drawable.dial_nav_ring, navName());
		// Ring slot 3 picks the built-in ring that RingManager gives for 3; nothing plays at once,
		// and a second of looper time starts the preview.
		turnDial(dial, 0, 3, 8);
		assertEquals(RingManager.getRingUri(3), ed.mAlarm.alert);
		assertTrue(players.isEmpty());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

		// slot 7 opens the device's ringtones; cancel puts the dial back on the built-in ring
		turnDial(dial, 3, 7, 8);
		Dialog tones = ShadowDialog.getLatestDialog();
		assertTrue(tones instanceof RingtoneDialog);
		tones.findViewById(R.id.alarm_ringtone_cancel).performClick();
		idle();
		// Cancel puts the ring adapter back on slot 3 and leaves the alarm's sound unchanged.
		assertEquals(3, ((RingEditor) ed.mEditors[AlarmEditor.STEP_RING]).mAdapter.getPosition());
		assertEquals(RingManager.getRingUri(3), ed.mAlarm.alert);

		// After ring, nav wraps round to the cycle step.
		nav();
		assertEquals(R.drawable.dial_nav_cycle, navName());
	}

	/** The device's alarm tones, as the media store gives them to RingtoneManager. */
	public static class Tones extends android.content.ContentProvider {
		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] args, String order) {
			// Answers only queries on the internal store: with a numeric last segment only the row
			// of that id, 11 or 12, otherwise both; _id gets the id, title columns the title, and
			// every other column the base audio Uri, which with the id gives e.g. .../media/12 for
			// Bell, as the test below expects.
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			String[] titles = { "Chime", "Bell" };
			for (int i = 0; i < 2 && uri.toString().contains("internal"); i++) {
				if (uri.getLastPathSegment().matches("\\d+") && !uri.getLastPathSegment().equals("" + (11 + i)))
					continue;
				Object[] row = new Object[projection.length];
				for (int k = 0; k < row.length; k++)
					row[k] = projection[k].equals("_id") ? 11 + i
							: projection[k].startsWith("title") ? titles[i] : "content://media/internal/audio/media";
				c.addRow(row);
			}
			return c;
		}
		public boolean onCreate() { return true; }
		public String getType(android.net.Uri uri) { return null; }
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void deviceRingtoneChosenInItsDialog() {
		// Registers Tones under the media authority and runs async tasks inline, so the tone list
		// is loaded before the dialog is read.
		org.robolectric.Robolectric.setupContentProvider(Tones.class, "media");
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		turnDial(dial, 0, TimeCycle2.TYPE_DAY, 8);
		// Three nav taps from the cycle step reach ring for a daily alarm.
		nav();
		nav();
		nav();
		assertEquals(R.drawable.dial_nav_ring, navName());
		// Slot 7 of the ring step opens the device tone list, which holds the two provider rows.
		turnDial(dial, 0, 7, 8);
		Dialog tones = ShadowDialog.getLatestDialog();
		ListView list = tones.findViewById(R.id.alarm_ringtone_list);
		assertEquals(2, list.getCount());
		// Row 1 is Bell, id 12, so OK stores .../media/12.
		clickRow(list, 1);
		tones.findViewById(R.id.alarm_ringtone_ok).performClick();
		idle();
		assertEquals("content://media/internal/audio/media/12", ed.mAlarm.alert.toString());

		// a tone no longer on the device: OK with no row chosen keeps it
		ed.mAlarm.alert = android.net.Uri.parse("content://media/internal/audio/media/99");
		((RingEditor) ed.mEditors[AlarmEditor.STEP_RING]).selectLocal();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.alarm_ringtone_ok).performClick();
		idle();
		assertEquals("content://media/internal/audio/media/99", ed.mAlarm.alert.toString());
	}

	@Test
	public void hourlyCycleTakesTheIntervalFromItsDialog() {
		// Hourly row 2 stores 3 in the cycle flags.
		assertEquals(23, pickCycle(0, TimeCycle2.TYPE_HOUR, R.id.alarm_cycle_hour_list, 2));
		assertEquals(TimeCycle2.TYPE_HOUR, ed.mAlarm.cycle.getCycle());
		assertEquals(3, ed.mAlarm.cycle.getFlags());
		// away and back, then cancel: the remembered interval stays
		turnDial(dial, TimeCycle2.TYPE_HOUR, TimeCycle2.TYPE_DAY, 8);
		turnDial(dial, TimeCycle2.TYPE_DAY, TimeCycle2.TYPE_HOUR, 8);
		// Going to daily and back reopens the hourly dialog; only its cancel is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.alarm_cycle_cancel).performClick();
		idle();
		assertEquals(TimeCycle2.TYPE_HOUR, ed.mAlarm.cycle.getCycle());
		assertEquals(3, ed.mAlarm.cycle.getFlags());
	}

	@Test
	public void weekDialogFallsBackToOnceOrEveryDay() {
		// No day ticked falls back to one-shot; all seven ticked becomes daily with no flags.
		pickCycle(0, TimeCycle2.TYPE_WEEK, R.id.alarm_cycle_week_list);
		assertEquals(TimeCycle2.TYPE_ONCE, ed.mAlarm.cycle.getCycle());
		pickCycle(0, TimeCycle2.TYPE_WEEK, R.id.alarm_cycle_week_list, 0, 1, 2, 3, 4, 5, 6);
		assertEquals(TimeCycle2.TYPE_DAY, ed.mAlarm.cycle.getCycle());
		assertEquals(0, ed.mAlarm.cycle.getFlags());
	}

	@Test
	public void daysOfMonth() {
		// Months run 1 to 12 and February follows the Gregorian leap rule: 2024 and 2000 give 29,
		// 2026 and 1900 give 28. getDaysOfMonthMax gives the largest count over any year, 29 for
		// February, and -1 for month 13.
		TimeEditor te = new TimeEditor(ed);
		assertEquals(29, te.getDaysOfMonth(2024, 2));
		assertEquals(28, te.getDaysOfMonth(2026, 2));
		assertEquals(28, te.getDaysOfMonth(1900, 2));
		assertEquals(29, te.getDaysOfMonth(2000, 2));
		assertEquals(30, te.getDaysOfMonth(2026, 11));
		assertEquals(31, te.getDaysOfMonth(2026, 12));
		assertEquals(29, te.getDaysOfMonthMax(2));
		assertEquals(-1, te.getDaysOfMonthMax(13));
	}

	@Test
	public void tappingADigitJumpsToItAndTheDayRangeFollowsMonthAndYear() {
		// a new alarm is one-shot: every digit is editable and the tip names the weekday
		TextView tip = act.findViewById(R.id.digital_time_tip);
		assertFalse(tip.getText().toString().isEmpty());
		// Tapping a digit jumps the dial to its step, here month.
		tap(digit(R.id.digital_time_month));
		assertEquals(R.drawable.dial_nav_month, navName());
		// Months take 12 slots; Calendar.FEBRUARY is 1, which the month digit shows as 2.
		turnDial(dial, ed.mAlarm.time.get(TimeRecord.MONTH), Calendar.FEBRUARY, 12);
		assertEquals(2, digit(R.id.digital_time_month).getValue());
		tap(digit(R.id.digital_time_year));
		int year = ed.mAlarm.time.get(TimeRecord.YEAR);
		// Next year divisible by 4 at or after the current one, e.g. 2026 gives 2026 + (4 - 2) % 4
		// = 2028; a century year moves on 4 more, so the result is always a leap year and at most
		// 7 ahead.
		int leap = year + (4 - year % 4) % 4;
		if (leap % 100 == 0)
			leap += 4;
		// The year step is turned from position 0 by the offset, at most 7, within its 8 slots;
		// e.g. 2026 turns 2 slots to 2028.
		turnDial(dial, 0, leap - year, 8);
		assertEquals(leap, digit(R.id.digital_time_year).getValue());
		// Two nav taps from year reach the date step.
		nav();
		nav();
		assertEquals(R.drawable.dial_nav_date, navName());
		DialAdapter days = ((TimeEditor) ed.mEditors[AlarmEditor.STEP_TIME]).mAdapter;
		// Positions count from 0, so a max of 28 means 29 days: February in a leap year.
		assertEquals(28, days.getMax());
		Calendar c = Calendar.getInstance();
		c.set(leap, Calendar.FEBRUARY, 29);
		// Turning to position 28 sets date 29, and the tip then names that date's weekday.
		turnDial(dial, days.getPosition(), 28, 31);
		assertEquals(29, digit(R.id.digital_time_date).getValue());
		assertEquals(new java.text.DateFormatSymbols().getWeekdays()[c.get(Calendar.DAY_OF_WEEK)], tip.getText().toString());
	}

	/** Flings on the editor from a spot that no child takes: the dial's corner. */
	void flingEditor(float dx, float dy) {
		fling(dial, 10, 150, dx, dy);
	}

	@Test
	public void flingUpLabelsAndSavesANewAlarm() {
		turnDial(dial, 0, TimeCycle2.TYPE_DAY, 8);
		// An upward fling (negative dy) opens the label dialog for the current alarm.
		flingEditor(0, -200);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof LabelEditDialog);
		assertEquals("Every day", ((TextView) dlg.findViewById(R.id.alarm_name_title_cycle)).getText().toString());
		assertTrue(((TextView) dlg.findViewById(R.id.alarm_name_title_time)).getText().toString().matches("\\d\\d:\\d\\d"));

		GridView presets = dlg.findViewById(R.id.alarm_name_note);
		// Six preset notes; the fourth fills in Call  back with the cursor at 5, between its two
		// spaces.
		assertEquals(6, presets.getCount());
		presets.getChildAt(3).performClick();
		EditText field = dlg.findViewById(R.id.alarm_name_edit);
		assertEquals("Call  back", field.getText().toString());
		assertEquals(5, field.getSelectionStart());
		// A label of spaces only is saved as the default Alarm.
		field.setText("  ");
		dlg.findViewById(R.id.alarm_name_ok).performClick();
		idle();

		Alarm saved = AlarmDao.getAlarm(app().getContentResolver(), ed.mAlarm.id);
		assertEquals("Alarm", saved.label);
		assertTrue(saved.enabled);
		assertEquals(TimeCycle2.TYPE_DAY, saved.cycle.getCycle());
		// Saving enables and schedules the alarm, toasts the next alert and does not leave the
		// editor panel showing.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Next alert: "));
		assertFalse(act.findViewById(R.id.main_ctn_main).isShown() && isPanelShown());
		assertNotNull(alarms().peekNextScheduledAlarm());
	}

	boolean isPanelShown() {
		return ((com.brabelor.widget.SlideView) act.findViewById(R.id.main_ctn_main)).isShow();
	}

	void flingRight() {
		flingEditor(200, 0);
	}

	@Test
	public void cancellingTheLabelSavesNothing() {
		flingEditor(0, -200);
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.alarm_name_cancel).performClick();
		idle();
		// Cancel writes nothing: the alarms table stays empty and the panel stays shown.
		assertFalse(AlarmDao.getAlarmsCursor(app().getContentResolver()).moveToFirst());
		assertTrue(isPanelShown());
	}

	@Test
	public void flingsAndBackSwitchPanels() {
		turnDial(dial, 0, TimeCycle2.TYPE_DAY, 8);
		Alarm before = ed.mAlarm;
		// A downward fling replaces the alarm with a new one-shot one and toasts New alarm.
		flingEditor(0, 200);
		assertEquals("New alarm", ShadowToast.getTextOfLatestToast());
		assertNotSame(before, ed.mAlarm);
		assertEquals(TimeCycle2.TYPE_ONCE, ed.mAlarm.cycle.getCycle());

		// A rightward fling hides the editor panel and shows the more panel.
		flingRight();
		assertFalse(isPanelShown());
		assertEquals(View.VISIBLE, act.findViewById(R.id.main_ctn_more).getVisibility());
		// the editor is locked: a tap on its strip brings it back with a new alarm
		Alarm locked = ed.mAlarm;
		View panel = act.findViewById(R.id.main_ctn_main);
		int[] at = new int[2];
		panel.getLocationInWindow(at);
		// x of a point 20 pixels inside the window's right edge, in the panel's own coordinates; a
		// down and up there is a tap on the strip.
		float strip = panel.getRootView().getWidth() - 20 - at[0];
		gesture(panel, new float[][] { { strip, 100 }, { strip, 100 } });
		assertTrue(isPanelShown());
		assertNotSame(locked, ed.mAlarm);

		// The more button also hides the panel; the first back brings it back, and only a second
		// back with the panel shown finishes main.
		act.findViewById(R.id.main_btn_more).performClick();
		assertFalse(isPanelShown());
		act.onBackPressed();
		assertTrue(isPanelShown());
		assertFalse(act.isFinishing());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}
}
