/*
 * Help screen that renders two guide text views from HTML string resources and finishes when the
 * action bar's back action fires.
 */
package com.zenlavan.alarm.menu;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavan.alarm.R;
import com.selmetra.nny.widget.ActionBar;
import com.brabelor.cmm.BaseActivity;

public class HelpActivity extends BaseActivity implements ActionBar.OnActionListener {

	Button mbtnShowMain;
	ActionBar mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		mBar = (ActionBar) findViewById(R.id.userguide_title);
		// Called once the layout is set, because it looks views up by id.
		initTextView();

		mBar.setOnActionListener(this);
	}

	void initTextView() {

		TextView tv = (TextView) findViewById(R.id.help_tv_2);
		tv.setText(Html.fromHtml(getString(R.string.guide_tv_2)));

		tv = (TextView) findViewById(R.id.help_tv_4);
		tv.setText(Html.fromHtml(getString(R.string.guide_tv_4)));

	}

	public boolean onKeyDown(int nKey, KeyEvent ev) {
		switch (nKey) {
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			break;
		}
		// Every key, including Menu, goes on to the base activity's handling.
		return super.onKeyDown(nKey, ev);
	}

	public void onClickEvent(View v) {
		if (v.getId() == R.id.main_btn_more) {
		}
	}

	@Override
	public void onAction(ActionBar bar, View v, int action) {

		if (action == ActionBar.ACTION_BACK) {
			// Closes only this screen; other actions are ignored.
			this.finish();
		}
	}

}
