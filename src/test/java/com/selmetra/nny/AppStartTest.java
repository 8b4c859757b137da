/*
 * Checks what a process start does through MainApplication and MainActivity: the service it
 * starts, what it hands to AlarmManager, which panel and editor step the main screen opens with,
 * and the lunar date in the one-shot tip. It also checks Lunar against two fixed dates.
 */
package com.selmetra.nny;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.util.Lunar;
import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.nny.service.NNYService;
import com.zenlavan.alarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

	@Test
	public void startWithoutAlarmsShowsEditorOverListAndSchedulesNothing() {
		// Application start has already asked for NNYService; with no stored alarms nothing
		// reaches AlarmManager.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(NNYService.class.getName(), service.getComponent().getClassName());
		assertNull(alarms().peekNextScheduledAlarm());

		MainActivity act = startMain();
		View panel = act.findViewById(R.id.main_ctn_main);
		// The main panel starts shown over the more container, which SlideView keeps invisible
		// until the panel slides aside.
		assertTrue(act.mCtnMain.isShow());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.main_ctn_more).getVisibility());
		// the editor starts a new alarm at its cycle step
		ImageView nav = act.findViewById(R.id.dial_nav_name);
		// The step icon is compared by the resource it was made from.
		assertEquals(R.drawable.dial_nav_cycle, shadowOf(nav.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void startWithAnEnabledAlarmSchedulesIt() throws Exception {
		Alarm a = saveAlarm(7, 30, TimeCycle2.TYPE_DAY, 0, "Wake");
		// clearProcess resets the singletons and the initAlarm flag, as a new process would have
		// them.
		clearProcess();
		// Popping the alarm scheduled while saving leaves the peek below to see only what onCreate
		// schedules.
		alarms().getNextScheduledAlarm();
		// a new process: the application schedules what is stored
		app().onCreate();
		ScheduledAlarm next = alarms().peekNextScheduledAlarm();
		assertNotNull(next);
		// RTC_WAKEUP, daily at 07:30, in the future, with the alarm parcel in the PendingIntent's
		// alt.raw extra.
		assertEquals(AlarmManager.RTC_WAKEUP, next.getType());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(next.getTriggerAtMs());
		assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
		assertNotNull(shadowOf(next.operation).getSavedIntent().getByteArrayExtra("alt.raw"));
	}

	@Test
	public void lunarMonthAndDay() {
		// Noon on these dates: February 17, 2026 is lunar month 1 day 1; October 6, 2025 is month
		// 8 day 15.
		Lunar l = new Lunar(at(2026, Calendar.FEBRUARY, 17, 12, 0));
		assertEquals(1, l.getMonth());
		assertEquals(1, l.getDay());
		l = new Lunar(at(2025, Calendar.OCTOBER, 6, 12, 0));
		assertEquals(8, l.getMonth());
		assertEquals(15, l.getDay());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void oneShotTipShowsLunarDateInChina() {
		// The resource qualifier and the default locale are both set to China, where the tip
		// carries the lunar date; finally restores US for later tests.
		java.util.Locale.setDefault(java.util.Locale.CHINA);
		try {
			// Marked as seen so the edit guide does not open first.
			guideSeen();
			MainActivity act = startMain();
			TextView tip = act.findViewById(R.id.digital_time_tip);
			Calendar now = Calendar.getInstance();
			Lunar l = new Lunar(now);
			assertTrue(tip.getText().toString(), tip.getText().toString().startsWith(
					"Lunar " + l.getMonth() + "-" + l.getDay() + " "));
			// a stored one-shot opened for editing: the tip follows its own date
			Alarm a = new Alarm();
			// Three days ahead, so the tip must switch from today's lunar date to the alarm's own.
			now.add(Calendar.DATE, 3);
			a.time.set(now);
			((com.selmetra.nny.edit.EditFragment) act.getSupportFragmentManager()
					.findFragmentById(R.id.main_frg_main)).edit(a);
			l = new Lunar(now);
			assertTrue(tip.getText().toString(), tip.getText().toString().startsWith(
					"Lunar " + l.getMonth() + "-" + l.getDay() + " "));
		} finally {
			java.util.Locale.setDefault(java.util.Locale.US);
		}
	}
}
