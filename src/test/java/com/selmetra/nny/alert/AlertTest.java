/*
 * Exercises the alarm path end to end under Robolectric: saving alarms schedules one wakeup,
 * firing it starts AlarmService, the service opens AlertActivity, and the screen, notifications
 * and schedule are then checked after snoozes, dismissals and timeouts. ring() plays the host's
 * part of that chain and returns the screen intent that open() builds the activity from, while
 * parcel() reads back which alarm a scheduled wakeup carries. Media players made during a test are
 * collected in players so playback state can be asserted. Time passes only on the main looper,
 * which is how unanswered ringing reaches its automatic snooze.
 */
package com.selmetra.nny.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetra.alarm.Alarm;
import com.selmetra.alarm.AlarmCore;
import com.selmetra.alarm.AlarmDao;
import com.selmetra.alarm.TimeCycle2;
import com.selmetra.alarm.alert.AlarmService;
import com.selmetra.nny.AppTestBase;
import com.zenlavan.alarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertTest extends AppTestBase {

	/**
	 * Shadows of the MediaPlayers created since setup, in creation order, so index 0 is the first
	 * player made in a test.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void media() {
		// Every media source reports an hour of duration and no preparation delay, so playback
		// starts at once and does not end within the few minutes of looper time a test runs.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		// Forgets services started before the test so ring() reads only the one the fired alarm
		// starts.
		shadowOf(app()).clearStartedServices();
		// the device's alarm volume is up
		((android.media.AudioManager) app().getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(android.media.AudioManager.STREAM_ALARM, 5, 0);
	}

	/**
	 * A one-shot alarm a few minutes ahead. The host cannot move the wall clock, so an alert fires
	 * before its time; a one-shot one leaves no repeat at that same time to compete with its snooze.
	 */
	Alarm saveOnce(String label) {
		Alarm a = new Alarm();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 10);
		a.time.set(c);
		a.enabled = true;
		a.label = label;
		// The trigger is rounded down to the whole minute, e.g. 10:07:42.500 becomes 10:07:00.000.
		a.trigger = c.getTimeInMillis() / 60000 * 60000;
		AlarmCore.addAlarm(app(), a);
		return a;
	}

	ShadowNotificationManager notes() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	String title(Notification n) {
		// String.valueOf turns a missing title into the text null instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	/** The scheduled alert goes off: the host sends its broadcast and starts the service asked for. */
	Intent ring() {
		// Fires the earliest scheduled wakeup as the alarm manager would, sending its pending
		// intent, then drains the looper so the receiver has run.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();
		Intent service = shadowOf(app()).getNextStartedService();
		// The started service intent is resolved through the package manager and checked by class
		// name, whether or not it names its component.
		assertEquals(AlarmService.class.getName(), app().getPackageManager()
				.resolveService(service, 0).serviceInfo.name);
		// The service gets one start command (flags 0, start id 1), after which it has started the
		// alert screen.
		AlarmService s = Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1).get();
		idle();
		Intent screen = shadowOf(s).getNextStartedActivity();
		assertEquals(AlertActivity.class.getName(), screen.getComponent().getClassName());
		return screen;
	}

	AlertActivity open(Intent screen) {
		// setup runs the activity through create and resume; the looper is drained so posted work
		// has run before views are read.
		ActivityController<AlertActivity> c = Robolectric.buildActivity(AlertActivity.class, screen).setup();
		idle();
		return c.get();
	}

	ImageView picture(AlertActivity act, int type) {
		for (int i = 0; i < 3; i++) {
			// The three pictures are found by resource name, alert_iv_nny0 to alert_iv_nny2, and
			// matched by the type in their tag, so a type's picture can sit in any of the three
			// slots; no match fails the test.
			ImageView iv = act.findViewById(act.getResources().getIdentifier("alert_iv_nny" + i, "id", app().getPackageName()));
			if (Integer.valueOf(type).equals(iv.getTag()))
				return iv;
		}
		throw new AssertionError();
	}

	void flingScreen(AlertActivity act, float dx) {
		View root = act.getWindow().getDecorView();
		// A horizontal fling of dx pixels from (100, 300) on the window's root, with no vertical
		// move.
		fling(root, 100, 300, dx, 0);
	}

	@Test
	public void schedulingFollowsTheEarliestAlarmAndTheNotificationTellsIt() {
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.HOUR_OF_DAY, 2);
		Alarm later = saveAlarm(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), TimeCycle2.TYPE_DAY, 0, "Later");
		// Later is two hours ahead and First one hour ahead, both daily, so First should hold the
		// one scheduled wakeup.
		soon.add(Calendar.HOUR_OF_DAY, -1);
		Alarm first = saveAlarm(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), TimeCycle2.TYPE_DAY, 0, "First");
		ScheduledAlarm next = alarms().peekNextScheduledAlarm();
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(android.app.AlarmManager.RTC_WAKEUP, next.getType());
		// The alarm travels in the pending intent as marshalled Parcel bytes under alt.raw;
		// unmarshall leaves the position at the end, so it is rewound to 0 before the Alarm is
		// read.
		byte[] raw = shadowOf(next.operation).getSavedIntent().getByteArrayExtra("alt.raw");
		android.os.Parcel p = android.os.Parcel.obtain();
		p.unmarshall(raw, 0, raw.length);
		p.setDataPosition(0);
		assertEquals(first.id, Alarm.CREATOR.createFromParcel(p).id);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(next.getTriggerAtMs());
		assertEquals(soon.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));

		// Id -1 holds the ongoing next-alarm notice; per-alarm notices use the alarm's own id, as
		// the other tests read them.
		Notification ongoing = notes().getNotification(-1);
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The remote views are inflated to read their texts: the title is the next trigger as
		// yyyy/MM/dd kk:mm and the message is the label with its cycle name in brackets.
		View v = ongoing.contentView.apply(app(), null);
		assertEquals(android.text.format.DateFormat.format("yyyy/MM/dd kk:mm", at).toString(),
				((TextView) v.findViewById(R.id.main_notify_title)).getText().toString());
		assertEquals("First(Every day)", ((TextView) v.findViewById(R.id.main_notify_message)).getText().toString());

		// Deleting First moves the wakeup to Later; disabling Later leaves nothing scheduled and
		// also removes the ongoing notice.
		AlarmCore.delAlarm(app(), first.id);
		assertEquals(later.id, parcel(alarms().peekNextScheduledAlarm()).id);
		AlarmCore.enableAlarm(app(), later.id, false);
		assertNull(alarms().peekNextScheduledAlarm());
		assertNull(notes().getNotification(-1));
	}

	static Alarm parcel(ScheduledAlarm s) {
		// Same unpacking as above: rewind after unmarshall, then Alarm.CREATOR rebuilds the alarm.
		byte[] raw = shadowOf(s.operation).getSavedIntent().getByteArrayExtra("alt.raw");
		android.os.Parcel p = android.os.Parcel.obtain();
		p.unmarshall(raw, 0, raw.length);
		p.setDataPosition(0);
		return Alarm.CREATOR.createFromParcel(p);
	}

	@Test
	public void ringingPlaysVibratesAndOpensTheScreen() {
		Alarm a = saveAlarm(6, 0, TimeCycle2.TYPE_DAY, 0, "Up");
		ring();
		// The first player created plays the alarm sound and is already started.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		Vibrator vib = app().getSystemService(Vibrator.class);
		assertTrue(shadowOf(vib).isVibrating());
		assertEquals("Alarm is ringing", title(notes().getNotification(a.id)));
		// A wake lock is still held while the alarm rings.
		assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
		// a repeating alarm is scheduled again
		assertEquals(a.id, parcel(alarms().peekNextScheduledAlarm()).id);
	}

	@Test
	public void unansweredRingingSnoozesByItselfAndTimesOutAfterFiveSnoozes() {
		Alarm a = saveOnce("Up");
		// The alarm in the screen intent carries the trigger that fired; snoozes are measured from
		// it.
		long fired = ((Alarm) ring().getParcelableExtra("alt.alarm")).trigger;
		// A minute of looper time with no answer snoozes the ringing by itself: the new wakeup is
		// five minutes after the fired trigger and the service has stopped.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		ScheduledAlarm snoozed = alarms().peekNextScheduledAlarm();
		assertEquals(a.id, parcel(snoozed).id);
		assertEquals(fired + 5 * 60000L, snoozed.getTriggerAtMs());
		assertEquals("Alarm snoozed", title(notes().getNotification(a.id)));
		assertNotNull(shadowOf(app()).getNextStoppedService());
		// Rings two to five each end in another automatic snooze; the sixth ring, after five
		// snoozes, times out and leaves nothing scheduled.
		for (int i = 2; i <= 5; i++) {
			ring();
			ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
			assertEquals("Alarm snoozed", title(notes().getNotification(a.id)));
		}
		ring();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("Alarm timed out", title(notes().getNotification(a.id)));
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void oneShotIsSwitchedOffWhenItRings() {
		Alarm a = saveOnce("Tea");
		ring();
		// A one-shot alarm is stored as disabled once it has rung, so nothing stays scheduled.
		assertFalse(AlarmDao.getAlarm(app().getContentResolver(), a.id).enabled);
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void tappingThePicturesInOrderDismisses() {
		Alarm a = saveAlarm(6, 0, TimeCycle2.TYPE_WEEKDAYS, 0, "Work");
		AlertActivity act = open(ring());
		// The screen shows the time as 06:00, the cycle name and the label.
		assertEquals("06:00", ((TextView) act.findViewById(R.id.alert_tv_time)).getText().toString());
		assertEquals("Weekdays", ((TextView) act.findViewById(R.id.alert_tv_cycle)).getText().toString());
		assertEquals("Work", ((TextView) act.findViewById(R.id.alert_tv_brief)).getText().toString());

		// out of order: the picture expected next is animated, nothing is dismissed
		picture(act, NNYFragment.TYPE_YANG).performClick();
		assertNotNull(picture(act, NNYFragment.TYPE_NAO).getAnimation());
		// The expected order is NAO, NA, YANG; NAO shows as selected once tapped in turn.
		picture(act, NNYFragment.TYPE_NAO).performClick();
		assertTrue(picture(act, NNYFragment.TYPE_NAO).isSelected());
		picture(act, NNYFragment.TYPE_NA).performClick();
		assertFalse(act.isFinishing());
		// Back is ignored while the alert is up.
		act.onBackPressed();
		assertFalse(act.isFinishing());
		// The last picture finishes the screen, removes the alarm's notice and stops the service.
		picture(act, NNYFragment.TYPE_YANG).performClick();
		idle();
		assertTrue(act.isFinishing());
		assertNull(notes().getNotification(a.id));
		assertNotNull(shadowOf(app()).getNextStoppedService());
	}

	@Test
	public void flingSnoozesFiveTimesThenRefuses() {
		Alarm a = saveOnce("Nap");
		// The same screen intent is reopened each round, so every snooze lands at the first fired
		// trigger plus five minutes.
		Intent screen = ring();
		Alarm fired = screen.getParcelableExtra("alt.alarm");
		for (int i = 1; i <= 5; i++) {
			AlertActivity act = open(screen);
			// A 200-pixel fling is too short to snooze; a 400-pixel one snoozes and closes the
			// screen.
			flingScreen(act, 200);
			assertFalse(act.isFinishing());
			flingScreen(act, 400);
			assertTrue("snooze " + i, act.isFinishing());
			assertEquals(fired.trigger + 5 * 60000L, alarms().peekNextScheduledAlarm().getTriggerAtMs());
			assertEquals("Alarm snoozed", title(notes().getNotification(a.id)));
		}
		AlertActivity act = open(screen);
		// The sixth fling, in the other direction, is refused: the screen stays and a toast says
		// the limit was reached.
		flingScreen(act, -400);
		assertFalse(act.isFinishing());
		assertEquals("Snoozed too many times", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timeoutAndKilledBroadcastsCloseTheScreen() {
		saveAlarm(6, 0, TimeCycle2.TYPE_DAY, 0, "Up");
		Intent screen = ring();
		// Each action is sent to a freshly opened screen and closes it on its own.
		for (String action : new String[] { "act.TIMEOUT", "act.KILLED" }) {
			AlertActivity act = open(screen);
			app().sendBroadcast(new Intent(action));
			idle();
			assertTrue(action, act.isFinishing());
		}
	}

	@Test
	public void tappingTheSnoozedNotificationDismisses() throws Exception {
		Alarm a = saveOnce("Up");
		Intent screen = ring();
		flingScreen(open(screen), 400);
		Notification n = notes().getNotification(a.id);
		assertEquals("Alarm snoozed", title(n));
		// Sending the snoozed notice's content intent dismisses the alarm: the notice goes and no
		// wakeup remains.
		n.contentIntent.send();
		idle();
		assertNull(notes().getNotification(a.id));
		assertNull(alarms().peekNextScheduledAlarm());

		// two snoozed notices: each one dismisses its own alarm
		Alarm tea = saveOnce("Tea"), nap = saveOnce("Nap");
		for (Alarm x : new Alarm[] { tea, nap }) {
			// Both are snoozed straight through AlarmCore with a trigger five minutes from now,
			// giving two snoozed notices at once.
			x.trigger = System.currentTimeMillis() + 5 * 60000L;
			AlarmCore.snoozeAlarm(app(), x, false);
		}
		// Tapping Tea's notice removes only Tea's; Nap's stays snoozed, so each notice's intent is
		// tied to its own alarm.
		notes().getNotification(tea.id).contentIntent.send();
		idle();
		assertNull(notes().getNotification(tea.id));
		assertEquals("Alarm snoozed", title(notes().getNotification(nap.id)));
	}
}
