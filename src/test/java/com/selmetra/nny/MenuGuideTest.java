/*
 * Drives the main screen's menu, the help, about and support screens, and the first-start guides
 * under Robolectric, asserting what each shows and which activity or intent it starts. Tests open
 * the menu with its button or the menu key, pick rows through choose, and take started intents
 * from the activity shadow's queue, one per call, oldest first. The guide tests follow the result
 * flow: main starts GuideActivity for a result, the test builds the guide from the captured
 * intent, finishes it, and hands the result back to main with receiveResult.
 */
package com.selmetra.nny;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmetra.nny.menu.AboutActivity;
import com.selmetra.nny.menu.HelpActivity;
import com.selmetra.nny.menu.SupportActivity;
import com.selmetra.nny.widget.ActionBar;
import com.zenlavan.alarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuGuideTest extends AppTestBase {

	ListView menuRows(MainActivity act) {
		// The menu's rows are in its content view, not in the activity layout, so they are looked
		// up there.
		return act.mMenu.getContentView().findViewById(R.id.menu_list);
	}

	void key(View v, int code) {
		// A full down-then-up pair is sent, then the looper is drained so any show or dismiss the
		// key causes has run before the caller asserts.
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	void choose(MainActivity act, int row) {
		act.findViewById(R.id.main_btn_menu).performClick();
		idle();
		ListView rows = menuRows(act);
		// getChildAt counts visible children only, so it matches the row position only while the
		// list shows from its first row.
		rows.performItemClick(rows.getChildAt(row), row, row);
		idle();
	}

	@Test
	public void menuOpensBesideItsButtonAndEachRowDoesItsJob() {
		// Called before startMain here; editGuideOnFirstStartEndsWithItsButton leaves it out and
		// finds the edit guide started, which would otherwise be the first intent in the queue
		// read below.
		guideSeen();
		MainActivity act = startMain();
		View button = act.findViewById(R.id.main_btn_menu);
		button.performClick();
		idle();
		assertTrue(act.mMenu.isShowing());
		ListView rows = menuRows(act);
		String[] labels = { "Share", "Help", "About" };
		int[] icons = { R.drawable.menu_share, R.drawable.menu_help, R.drawable.menu_about };
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], ((TextView) rows.getChildAt(i).findViewById(R.id.icon_menu_tv)).getText().toString());
			// Icons are compared by the resource id each drawable was created from, read through
			// its shadow, rather than as drawable objects.
			assertEquals(icons[i], shadowOf(((ImageView) rows.getChildAt(i).findViewById(R.id.icon_menu_iv))
					.getDrawable()).getCreatedFromResId());
		}
		// A second click on the same button closes the menu, so the button toggles it.
		button.performClick();
		idle();
		assertFalse(act.mMenu.isShowing());

		// the menu key opens it, any key closes it
		key(act.getWindow().getDecorView(), KeyEvent.KEYCODE_MENU);
		assertTrue(act.mMenu.isShowing());
		// Any key sent to the menu's content view, here A, closes the menu.
		key(act.mMenu.getContentView(), KeyEvent.KEYCODE_A);
		assertFalse(act.mMenu.isShowing());

		// Each choose clicks the menu button again before picking the row; the three rows start a
		// plain-text send, HelpActivity and AboutActivity in that order.
		choose(act, 0);
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(act.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
		choose(act, 1);
		assertEquals(HelpActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		choose(act, 2);
		assertEquals(AboutActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpAboutAndSupportShowTheirTextsAndTheBarGoesBack() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("Help", ((TextView) help.findViewById(R.id.tools_title)).getText().toString());
		TextView guide = help.findViewById(R.id.help_tv_2);
		assertTrue(guide.getText().toString().startsWith("Edit: turn the dial"));
		// The first four characters, the word Edit, carry a StyleSpan, so the text keeps its
		// styling rather than being plain.
		assertTrue(((Spanned) guide.getText()).getSpans(0, 4, android.text.style.StyleSpan.class).length > 0);
		assertTrue(((TextView) help.findViewById(R.id.help_tv_4)).getText().toString().startsWith("List: "));

		// back answers only while the bar shows it
		ActionBar bar = help.findViewById(R.id.userguide_title);
		// With back hidden, a click on the back area does nothing and its icon is GONE; after
		// setShowBack(true) the same click finishes the screen.
		bar.setShowBack(false);
		help.findViewById(R.id.actionbar_back).performClick();
		assertFalse(help.isFinishing());
		assertEquals(View.GONE, help.findViewById(R.id.actionbar_iv_back).getVisibility());
		bar.setShowBack(true);
		help.findViewById(R.id.actionbar_back).performClick();
		assertTrue(help.isFinishing());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Alarm 1.0", ((TextView) about.findViewById(R.id.about_tv_1)).getText().toString());
		TextView shareLine = about.findViewById(R.id.about_tv_7_1);
		// The share line is marked by the underline paint flag and starts a send intent when
		// clicked.
		assertTrue((shareLine.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		shareLine.performClick();
		assertEquals(Intent.ACTION_SEND, shadowOf(about).getNextStartedActivity().getAction());
		about.findViewById(R.id.actionbar_back).performClick();
		assertTrue(about.isFinishing());

		// a bar made in code gets its tools too
		ActionBar coded = new ActionBar(about);
		coded.setTitle("Coded");
		// initTools runs after setTitle, and the tools_title view found afterwards still shows
		// that title.
		coded.initTools();
		assertEquals("Coded", ((TextView) coded.findViewById(R.id.tools_title)).getText().toString());

		SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
		assertEquals("Support", ((TextView) support.findViewById(R.id.tools_title)).getText().toString());
		support.findViewById(R.id.actionbar_back).performClick();
		assertTrue(support.isFinishing());
	}

	@Test
	public void editGuideOnFirstStartEndsWithItsButton() throws Exception {
		MainActivity act = startMain();
		// Without guideSeen, starting main launches GuideActivity for a result with the GUIDE_EDIT
		// request code; that captured intent builds the guide.
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(GuideActivity.GUIDE_EDIT, started.requestCode);
		ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class, started.intent).setup();
		// turning the device rebuilds the guide
		c.recreate();
		// The guide is read after recreate, because recreate replaces the activity instance.
		GuideActivity guide = c.get();
		ViewPager pager = guide.findViewById(R.id.guide_edit_vp);
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 1; page < 3; page++) {
			pager.setCurrentItem(page);
			idle();
			// The page index picks the expected button from the array, e.g. page 2 expects
			// guide_edit_rb_2 checked; page 0 is not checked here.
			assertTrue(((RadioButton) guide.findViewById(R.id.guide_edit_rg).getRootView()
					.findViewById(new int[] { R.id.guide_edit_rb_0, R.id.guide_edit_rb_1, R.id.guide_edit_rb_2 }[page]))
					.isChecked());
		}
		// a touch does not close the edit guide
		tap(pager);
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.guide_3_btn).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
		// The guide's RESULT_OK is delivered to main by hand; main stays open.
		shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertFalse(act.isFinishing());

		// the same version does not see it again
		while (shadowOf(act).getNextStartedActivity() != null)
			;
		// The queue is drained first so the check below sees only what the next start launches;
		// after clearProcess a new main launches nothing, so the seen mark outlasts it.
		clearProcess();
		MainActivity again = startMain();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void leavingTheEditGuideClosesTheApp() {
		MainActivity act = startMain();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started.intent).setup().get();
		// Back cancels the edit guide; fed back to main, RESULT_CANCELED finishes main too.
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
		shadowOf(act).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(act.isFinishing());
	}

	@Test
	public void guideRules() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// guide() returns whether it started a guide; asking for the edit guide twice gives true
		// both times.
		assertTrue(GuideActivity.guide(act, GuideActivity.GUIDE_EDIT));
		assertTrue(GuideActivity.guide(act, GuideActivity.GUIDE_EDIT));
		// The stored version code decides the edit guide: at 1 it is not shown, reset to 0 it is
		// shown again.
		Settings.getInstance(act).set(Settings.KEY_VERSION_CODE, 1);
		assertFalse(GuideActivity.guide(act, GuideActivity.GUIDE_EDIT));
		Settings.getInstance(act).set(Settings.KEY_VERSION_CODE, 0);
		assertTrue(GuideActivity.guide(act, GuideActivity.GUIDE_EDIT));

		// Drained so the next intent taken is the list guide's.
		while (shadowOf(act).getNextStartedActivity() != null)
			;
		assertTrue(GuideActivity.guide(act, GuideActivity.GUIDE_LIST));
		Intent list = shadowOf(act).getNextStartedActivity();
		// The list guide is shown only the first time; asking again or for an unknown type such as
		// 3 returns false and starts nothing.
		assertFalse(GuideActivity.guide(act, GuideActivity.GUIDE_LIST));
		assertFalse(GuideActivity.guide(act, 3));
		assertNull(shadowOf(act).getNextStartedActivity());

		// the list guide closes at any touch
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, list).setup().get();
		tap(guide.getWindow().getDecorView());
		assertTrue(guide.isFinishing());
	}
}
