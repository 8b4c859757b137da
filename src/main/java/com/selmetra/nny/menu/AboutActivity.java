/*
 * About screen whose texts are rendered from HTML string resources. One underlined text opens the
 * system share flow and logs an analytics event when tapped. The action bar's back action closes
 * the screen.
 */
package com.selmetra.nny.menu;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmetra.nny.widget.ActionBar;
import com.zenlavan.alarm.R;
import com.umeng.analytics.MobclickAgent;
import com.brabelor.cmm.BaseActivity;

public class AboutActivity extends BaseActivity implements ActionBar.OnActionListener, View.OnClickListener {
	Button mbtnShowMain;
	ActionBar mBar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        
        mBar = (ActionBar)findViewById(R.id.about_title);
        

        initTextView();

        mBar.setOnActionListener(this);
        
    }

    void initTextView() {
        TextView tv = (TextView)findViewById(R.id.about_tv_1);
        // Html.fromHtml turns markup in the string resources into styled text.
        tv.setText(Html.fromHtml(getString(R.string.about_tv_title)));
        tv = (TextView)findViewById(R.id.about_tv_2);
        tv.setText(Html.fromHtml(getString(R.string.about_tv_subtitle)));
        tv = (TextView)findViewById(R.id.about_tv_7_1);
        // The underline marks this text as tappable; this activity is its click listener and
        // handles it in onClick.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
    	if(v.getId()==R.id.about_tv_7_1) {
    		MainMenuAction.share(this);
    		MobclickAgent.onEvent(this, "share", "activty_about");
    	}
    }
    
	@Override
	public void onAction(ActionBar bar, View v, int action) {
		// Other actions from the bar are ignored.
		if(action == ActionBar.ACTION_BACK) finish();
	}
}
