/*
 * About screen: fills two text views from HTML string resources, underlines a third that starts a
 * text share when clicked, and closes when the action bar reports back.
 */
package com.zenlavan.alarm.menu;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavan.alarm.R;
import com.selmetra.nny.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.brabelor.cmm.BaseActivity;

public class AboutActivity extends BaseActivity implements ActionBar.OnActionListener,
		View.OnClickListener {

	Button mbtnShowMain;
	ActionBar mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mBar = (ActionBar) findViewById(R.id.about_title);
		// Runs after setContentView so the views it looks up exist.
		initTextView();

		mBar.setOnActionListener(this);

	}

	void initTextView() {

		TextView tv = (TextView) findViewById(R.id.about_tv_1);
		tv.setText(Html.fromHtml(getString(R.string.about_tv_title)));

		tv = (TextView) findViewById(R.id.about_tv_2);
		tv.setText(Html.fromHtml(getString(R.string.about_tv_subtitle)));

		tv = (TextView) findViewById(R.id.about_tv_7_1);
		// setFlags replaces the paint's existing flags with only the underline flag.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {
		case R.id.about_tv_7_1:
			// Starts the plain-text share intent, then logs a share event tagged with this screen.
			MainMenuAction.share(this);
			MobclickAgent.onEvent(this, "share", "activty_about");
			break;
		default:
			break;
		}

	}

	@Override
	public void onAction(ActionBar bar, View v, int action) {

		if (action == ActionBar.ACTION_BACK) {
			this.finish();
		}
	}

}
