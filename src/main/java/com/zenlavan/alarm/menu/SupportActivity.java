/*
 * Support screen that only shows its layout and finishes when the action bar reports the back
 * action.
 */
package com.zenlavan.alarm.menu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zenlavan.alarm.R;
import com.selmetra.nny.widget.ActionBar;
import com.brabelor.cmm.BaseActivity;

public class SupportActivity extends BaseActivity implements ActionBar.OnActionListener {

	Button mbtnShowMain;
	ActionBar mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		mBar = (ActionBar) findViewById(R.id.support_title);
		// Registered after setContentView, because the action bar is looked up from that layout.
		mBar.setOnActionListener(this);
	}

	public boolean onKeyDown(int nKey, KeyEvent ev) {
		switch (nKey) {
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			break;
		}
		// The Menu key gets no special handling; every key goes on to the base activity.
		return super.onKeyDown(nKey, ev);
	}

	public void onClickEvent(View v) {
		if (v.getId() == R.id.main_btn_more) {
		}
	}

	@Override
	public void onAction(ActionBar bar, View v, int action) {

		if (action == ActionBar.ACTION_BACK) {
			this.finish();
		}
	}

}
