/*
 * Support screen with a static layout under an action bar; the bar's back action finishes the
 * activity, and other actions are ignored.
 */
package com.selmetra.nny.menu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.selmetra.nny.widget.ActionBar;
import com.zenlavan.alarm.R;
import com.brabelor.cmm.BaseActivity;

public class SupportActivity extends BaseActivity implements ActionBar.OnActionListener {
	Button mbtnShowMain;
	ActionBar mBar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        
        // The bar must be looked up after setContentView, since findViewById searches the inflated
        // layout.
        mBar = (ActionBar)findViewById(R.id.support_title);
        

        mBar.setOnActionListener(this);
        
    }
     
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, is passed to the base class unchanged.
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
		if(action == ActionBar.ACTION_BACK) finish();
	}
}
