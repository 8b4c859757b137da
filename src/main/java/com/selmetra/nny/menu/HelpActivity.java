/*
 * Help screen that shows two HTML-formatted guide texts beneath an action bar whose back action
 * closes the activity.
 */
package com.selmetra.nny.menu;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmetra.nny.widget.ActionBar;
import com.zenlavan.alarm.R;
import com.brabelor.cmm.BaseActivity;

public class HelpActivity extends BaseActivity implements ActionBar.OnActionListener {
	Button mbtnShowMain;
	ActionBar mBar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        
        // The bar must be looked up after setContentView, since findViewById searches the inflated
        // layout.
        mBar = (ActionBar)findViewById(R.id.userguide_title);
        

        initTextView();

        mBar.setOnActionListener(this);
        
    }

    void initTextView() {
        TextView tv = (TextView)findViewById(R.id.help_tv_2);
        // Html.fromHtml turns markup in the guide strings into styled text before it is shown.
        tv.setText(Html.fromHtml(getString(R.string.guide_tv_2)));
        tv = (TextView)findViewById(R.id.help_tv_4);
        tv.setText(Html.fromHtml(getString(R.string.guide_tv_4)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, goes to the base class unchanged.
        switch (keyCode) {
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onClickEvent(View v) {
    	v.getId();
    }
    
	@Override
	public void onAction(ActionBar bar, View v, int action) {
		// Only ACTION_BACK is handled; other bar actions do nothing.
		if(action == ActionBar.ACTION_BACK) finish();
	}
}
