package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the update check: no registry serves its package and its update server can't be
 * had, so it checks nothing and offers no update.
 */
public class UmengUpdateAgent {

	public static void update(Context ctx) {
	}
}
