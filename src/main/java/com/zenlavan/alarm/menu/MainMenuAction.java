/*
 * Carries out main-menu choices. onExit maps codes 0, 1 and 2 to share, help and about, logging an
 * analytics event for each. Static helpers start the matching activity or the share intent.
 */
package com.zenlavan.alarm.menu;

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

	@Override
	public void onExit(int code) {
		switch (code) {
		case 0:
			MobclickAgent.onEvent(mCtx, "share", "menu");
			share(mCtx);
			break;
		case 1:
			MobclickAgent.onEvent(mCtx, "help", "menu");
			help(mCtx);
			break;
		case 2:
			MobclickAgent.onEvent(mCtx, "about", "menu");
			about(mCtx);
			break;
		default:
			break;
		}
	}

	public static void settings(Context ctx) {
		Intent i = null;
		ctx.startActivity(i);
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
		intent.putExtra(Intent.EXTRA_TEXT,
				ctx.getString(R.string.share_content));
		ctx.startActivity(intent);
	}

	public static void startActivity(Context ctx, Class<?> cls) {
		Intent i = new Intent(ctx, cls);
		// NEW_TASK lets a Context that is not an activity, such as the application context, start
		// the activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}
}
