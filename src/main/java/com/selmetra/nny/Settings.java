/*
 * Gives the app's preference keys on UXSettings, with one lazily built instance held on the
 * application context.
 */
package com.selmetra.nny;

import android.content.Context;

import com.brabelor.cmm.UXSettings;

public class Settings extends UXSettings {

	public static final String KEY_VERSION_CODE = "ver_code";
	public static final String KEY_GUIDE_EDIT = "guide_edit"; 
	public static final String KEY_GUIDE_LIST = "guide_list";
	
	static Settings mInstance;

	protected Settings(Context ctx) {
		super(ctx, null);
	}

	public static Settings getInstance(Context ctx) {
		if (null == mInstance) {
			mInstance = new Settings(ctx.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * A separate UXSettings built with the name "ring" instead of null, holding the default alert
	 * and id keys.
	 */
	public static class Ring extends UXSettings {

		public static final String KEY_DEFAULT_ALERT = "_alert";
		public static final String KEY_DEFAULT_ID = "_id";

		public Ring(Context ctx) {
			super(ctx, "ring");

		}
	}
}
