/*
 * Carries out the main menu's choices: onExit records an analytics event and then opens the share
 * sheet, the help screen or the about screen. The static helpers are also called directly, as the
 * about screen does for sharing.
 */
package com.selmetra.nny.menu;

import android.content.Context;
import android.content.Intent;

import com.zenlavan.alarm.R;
import com.umeng.analytics.MobclickAgent;
import com.brabelor.widget.ActionWindow;

public class MainMenuAction implements ActionWindow.OnWindowEventListener {
	
	Context mCtx;
	
	public MainMenuAction(Context ctx) {
		mCtx = ctx;
	}

	// requestId is the position of the chosen menu item: share, help, about
	@Override
	public void onExit(int requestId) {
		switch(requestId) {
		case 0: 
            MobclickAgent.onEvent(mCtx, "share", "menu"); 
			share(mCtx);break;
		case 1: 
            MobclickAgent.onEvent(mCtx, "help", "menu"); 
			help(mCtx);break;
		case 2: 
            MobclickAgent.onEvent(mCtx, "about", "menu"); 
			about(mCtx);break;
		default: break;
		}
	}
	
	public static void settings(Context ctx) {
		ctx.startActivity(null);
	}
	public static void about(Context ctx) {
		startActivity(ctx, AboutActivity.class);
	}
	public static void help(Context ctx) {
		startActivity(ctx, HelpActivity.class);
	}
	
	public static void share(Context ctx) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);  
		intent.setType("text/plain");  
	    // Sends the share_content string as plain text to an app that handles ACTION_SEND.
	    intent.putExtra(Intent.EXTRA_TEXT, ctx.getString(R.string.share_content));
	    ctx.startActivity(intent);  
	}
	
	public static void startActivity(Context ctx, Class<?> cls) {
		Intent i = new Intent(ctx, cls);
		// FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an Activity, since
		// onExit holds a plain Context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

}
