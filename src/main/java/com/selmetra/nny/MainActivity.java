/*
 * Runs the main screen: a SlideView over a FoldView, holding the editor fragment and the
 * alarm-list fragment found in the layout, plus a MainMenu built on the menu button. Each onStart
 * asks GuideActivity for the edit guide, and a cancelled edit guide finishes this activity. Back
 * and the more button toggle between the editor and the list.
 */
package com.selmetra.nny;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.selmetra.alarm.Alarm;
import com.selmetra.nny.edit.EditFragment;
import com.selmetra.nny.menu.MainMenu;
import com.selmetra.nny.more.MoreFragment;
import com.zenlavan.alarm.R;
import com.umeng.update.UmengUpdateAgent;
import com.brabelor.cmm.BaseFragmentActivity;
import com.brabelor.widget.ActionWindow;
import com.brabelor.widget.FoldView;
import com.brabelor.widget.SlideView;

public class MainActivity extends BaseFragmentActivity implements
		SlideView.OnSlideListener, ActionWindow.OnWindowEventListener {

	FoldView mCtnMore;
	SlideView mCtnMain;

	MainMenu mMenu;

	FrameLayout mMainView;
	EditFragment mFrmtMain;
	MoreFragment mFrmtMore;

	Button mbtnShowMain;

	int mnCurrent;
	int[] mnStates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mCtnMain = (SlideView) findViewById(R.id.main_ctn_main);
		mCtnMore = (FoldView) findViewById(R.id.main_ctn_more);
		FragmentManager fm = getSupportFragmentManager();
		mFrmtMore = (MoreFragment) fm.findFragmentById(R.id.main_frg_more);
		mFrmtMain = (EditFragment) fm.findFragmentById(R.id.main_frg_main);
		mMenu = new MainMenu(this, findViewById(R.id.main_btn_menu));
		mMenu.setOnWindowEventListener(this);
		mMenu.defaultMenu(this);

		mCtnMain.setBaseView(mCtnMore);
		mCtnMain.setOnSlideListener(this);
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GuideActivity.guide(this, GuideActivity.GUIDE_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is the guide type, and only the edit guide's result is checked.
		// RESULT_CANCELED, e.g. from leaving the guide with back, finishes this activity.
		if (requestCode == GuideActivity.GUIDE_EDIT) {
			if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		// With the slide view showing, the editor is stopped before the default back handling.
		// Otherwise back calls showEditor with a null alarm, which toggles the view instead of
		// leaving.
		if (mCtnMain.isShow()) {
			mFrmtMain.stop();
			super.onBackPressed();
		} else {
			showEditor(null);
		}
	}

	public void onClickEvent(View view) {
		int id = view.getId();
		if (id == R.id.main_btn_more) {
			showMore();
		} else if (id == R.id.main_btn_menu) {
			mMenu.toggle();
		}
	}

	public void showEditor(Alarm alarm) {
		mFrmtMain.edit(alarm);
		mCtnMain.toggle();
	}

	public void showMore() {
		mCtnMain.toggle();
		// The list guide is considered only when loadAlarms returns true.
		if (mFrmtMore.loadAlarms()) {
			GuideActivity.guide(this, GuideActivity.GUIDE_LIST);
		}
	}

	// ####SlideView.OnSlideListener
	@Override
	public void onSliding(SlideView view, int state) {
		// State 0 from the slide listener hides the editor fragment.
		if (state == 0) {
			mFrmtMain.hide();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		mMenu.toggle();
		// Returning false suppresses the system options menu, and the custom popup is toggled in
		// its place.
		return false;
	}

	// ####OnWindowEventListener
	@Override
	public void onExit(int flags) {
	}
}
