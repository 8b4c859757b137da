/*
 * Exercises the snooze store together with AlarmMgr.nextAlarm, the AlarmCore calls that snooze,
 * edit, dismiss or delete alarms, AlarmReceiver's handling of late alerts, and AlarmEffect's
 * choice of ring. Alarms are saved through AppTestBase, which clears the singletons after each
 * test, so each case begins with a fresh Snooze and AlarmMgr. Notifications are read back by alarm
 * id to see which state the user was shown, and media players are watched through their
 * Robolectric shadows.
 */
package com.selmetra.alarm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.selmetra.alarm.alert.AlarmEffect;
import com.selmetra.alarm.alert.AlarmReceiver;
import com.selmetra.alarm.alert.RingManager;
import com.selmetra.nny.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.IntFunction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnoozeTest extends AppTestBase {

	/**
	 * Milliseconds in a minute.
	 */
	static final long MIN = 60000L;
	/**
	 * Shadows of every media player created, in order of creation; play() returns the latest.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void media() {
		// Every data source gets media info with an hour's duration; the Robolectric media player
		// needs such info before it will load a source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
	}

	/** A daily alarm whose next trigger is about the given minutes ahead. */
	Alarm dailyIn(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		return saveAlarm(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), TimeCycle2.TYPE_DAY, 0, "D");
	}

	Snooze snooze() {
		return Snooze.getInstance(app());
	}

	/**
	 * Title of the notification posted under the alarm's id, or null when none is showing.
	 */
	String note(int id) {
		android.app.Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(id);
		return n == null ? null : String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
	}

	@Test
	public void nextAlarmPicksTheEarlierOfSnoozeAndAlarm() {
		Alarm a = dailyIn(60), b = dailyIn(120);
		AlarmMgr am = AlarmMgr.getInstance(app());
		long now = System.currentTimeMillis();

		// A snooze 10 minutes out comes before a's 60 minutes, so b comes back typed as a snooze,
		// with the snooze time as its trigger.
		snooze().set(b.id, now + 10 * MIN, 0);
		Alarm next = am.nextAlarm();
		assertEquals(b.id, next.id);
		assertEquals(Alarm.ALARM_SNOOZE, next.type);
		assertEquals(now + 10 * MIN, next.trigger);

		// already past: the alarm is next, the snooze stays
		snooze().set(b.id, now - MIN, 0);
		next = am.nextAlarm();
		assertEquals(a.id, next.id);
		assertEquals(Alarm.ALARM_OR, next.type);
		assertTrue(snooze().isSnoozed(b.id));

		// later than the alarm: it times out and is cleared
		snooze().set(b.id, now + 90 * MIN, 0);
		assertEquals(a.id, am.nextAlarm().id);
		assertFalse(snooze().isSnoozed(b.id));
		assertEquals("Alarm timed out", note(b.id));

		// no alarm left: the snooze alone
		AlarmCore.enableAlarm(app(), a.id, false);
		AlarmCore.enableAlarm(app(), b.id, false);
		snooze().set(b.id, now + 10 * MIN, 0);
		assertEquals(b.id, am.nextAlarm().id);
	}

	@Test
	public void snoozeCountAndLimit() {
		Alarm a = dailyIn(60);
		Snooze s = snooze();
		// Nothing saved yet, so the first snooze is allowed.
		assertTrue(s.canSnoozed(a.id));
		a.trigger = System.currentTimeMillis() + 5 * MIN;
		for (int i = 0; i < 5; i++) {
			assertTrue(s.canSnoozed(a.id));
			s.saveSnoozeAlarm(a);
			assertFalse(s.isTimeout());
		}
		// five saved: a sixth is refused; other alarms always may
		assertFalse(s.canSnoozed(a.id));
		assertTrue(s.canSnoozed(a.id + 1));
		// Under the limit the snooze is still live and getEnableAlarm hands back the alarm.
		assertEquals(a.id, s.getEnableAlarm().id);
		// A save past the limit marks the snooze timed out, after which getEnableAlarm returns
		// null.
		s.saveSnoozeAlarm(a);
		assertTrue(s.isTimeout());
		assertNull(s.getEnableAlarm());
		// Reset drops the held alarm but keeps the id marked snoozed; only clear removes the mark
		// and lets the alarm snooze again.
		s.resetSnoozedAlarm(a.id);
		assertNull(s.getSnoozedAlarm());
		assertTrue(s.isSnoozed(a.id));
		s.clear();
		assertFalse(s.isSnoozed(a.id));
		assertTrue(s.canSnoozed(a.id));
	}

	@Test
	public void editingDeletingOrDismissingClearsTheSnooze() {
		Alarm a = dailyIn(60);
		// Each round snoozes afresh, then ends it another way: k 0 re-saves the stored alarm, 1
		// dismisses it, 2 deletes it.
		for (int k = 0; k < 3; k++) {
			a.trigger = System.currentTimeMillis() + 5 * MIN;
			AlarmCore.snoozeAlarm(app(), a, false);
			assertTrue(snooze().isSnoozed(a.id));
			assertEquals("Alarm snoozed", note(a.id));
			if (k == 0)
				AlarmCore.setAlarm(app(), AlarmDao.getAlarm(app().getContentResolver(), a.id));
			else if (k == 1)
				AlarmCore.dismissAlarm(app(), a.id, true);
			else
				AlarmCore.delAlarm(app(), a.id);
			// Whichever way it ended, the snooze mark and its notification are gone.
			assertFalse(snooze().isSnoozed(a.id));
			assertNull(note(a.id));
		}
	}

	/** A one-shot alarm the given minutes ahead, with its trigger set as the editor sets it. */
	Alarm onceIn(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		// Zeroed seconds and milliseconds make the trigger fall exactly on the stored minute.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Alarm a = new Alarm();
		a.time.set(TimeRecord.YEAR, c.get(Calendar.YEAR));
		a.time.set(TimeRecord.MONTH, c.get(Calendar.MONTH));
		a.time.set(TimeRecord.DATE, c.get(Calendar.DAY_OF_MONTH));
		a.time.set(TimeRecord.HOUR, c.get(Calendar.HOUR_OF_DAY));
		a.time.set(TimeRecord.MINUTE, c.get(Calendar.MINUTE));
		a.cycle = new TimeCycle2(TimeCycle2.TYPE_ONCE, 0);
		a.enabled = true;
		a.trigger = c.getTimeInMillis();
		AlarmCore.addAlarm(app(), a);
		return a;
	}

	@Test
	public void aSnoozeDueAfterANewAlarmTimesOut() {
		// the same for a new repeating alarm and a new one-shot
		for (IntFunction<Alarm> add : Arrays.<IntFunction<Alarm>>asList(this::dailyIn, this::onceIn)) {
			Alarm a = dailyIn(120);
			// a is snoozed 90 minutes out, while its own next time is about 120 minutes ahead.
			a.trigger = System.currentTimeMillis() + 90 * MIN;
			AlarmCore.snoozeAlarm(app(), a, false);
			// An alarm at 180 minutes comes after the snooze, which stays.
			add.apply(180);
			assertTrue(snooze().isSnoozed(a.id));
			assertEquals("Alarm snoozed", note(a.id));
			// One at 30 minutes comes before it, so the snooze times out at once.
			Alarm earlier = add.apply(30);
			assertFalse(snooze().isSnoozed(a.id));
			assertEquals("Alarm timed out", note(a.id));
			// Deleting it keeps it from coming before the next round's 90-minute snooze; the
			// 180-minute alarms stay, being later.
			AlarmCore.delAlarm(app(), earlier.id);
		}
	}

	/**
	 * Builds the alert broadcast with the alarm parcel marshalled into the alt.raw extra, the
	 * extra the scheduled alarm also carries.
	 */
	Intent alert(Alarm a) {
		Parcel p = Parcel.obtain();
		a.writeToParcel(p, 0);
		return new Intent("act.ALERT").putExtra("alt.raw", p.marshall());
	}

	@Test
	public void alertsMoreThanHalfAnHourLateAreDropped() {
		// Forgets services started earlier, such as at app start, so the next read sees only what
		// the receiver starts.
		shadowOf(app()).clearStartedServices();
		Alarm a = new Alarm();
		a.enabled = true;
		// 31 minutes late is past the half-hour limit: no service starts and the stored alarm is
		// disabled.
		a.trigger = System.currentTimeMillis() - 31 * MIN;
		AlarmDao.addAlarm(app(), a);
		new AlarmReceiver().onReceive(app(), alert(a));
		assertNull(shadowOf(app()).getNextStartedService());
		assertFalse(AlarmDao.getAlarm(app().getContentResolver(), a.id).enabled);

		// 29 minutes late is within it: a service in this package starts with the alarm in
		// alt.alarm.
		a.trigger = System.currentTimeMillis() - 29 * MIN;
		new AlarmReceiver().onReceive(app(), alert(a));
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(app().getPackageName(), service.getPackage());
		assertEquals(a.id, ((Alarm) service.getParcelableExtra("alt.alarm")).id);
	}

	/**
	 * Returns the newest player shadow, or null if none was ever created; after a silent play the
	 * newest is an older one.
	 */
	ShadowMediaPlayer play(Alarm a) {
		AlarmEffect effect = new AlarmEffect(app());
		effect.init(null);
		effect.play(a);
		assertTrue(effect.isPlaying());
		return players.isEmpty() ? null : players.get(players.size() - 1);
	}

	@Test
	public void effectPlaysTheRingOrFallsBack() {
		Alarm a = new Alarm();
		// A freshly built Alarm plays, and its player reaches STARTED.
		assertEquals(ShadowMediaPlayer.State.STARTED, play(a).getState());

		// a device tone that fails to load: the fallback ring plays on the same player
		a.alert = Uri.parse("content://media/internal/audio/media/99");
		// Setting this source throws IOException, so the player that starts must hold a different
		// source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app(), a.alert), new IOException("gone"));
		ShadowMediaPlayer p = play(a);
		assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
		assertNotEquals(DataSource.toDataSource(app(), a.alert), p.getDataSource());

		// silent: nothing plays, it still vibrates
		a.silent = true;
		int before = players.size();
		play(a);
		assertEquals(before, players.size());
		assertTrue(shadowOf(app().getSystemService(android.os.Vibrator.class)).isVibrating());

		// during a call: the in-call ring, low
		a.silent = false;
		a.alert = RingManager.getDefaultRing();
		// Off-hook counts as a call; low here means a left volume of exactly 0.125.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(0.125f, play(a).getLeftVolume(), 0f);
	}
}
