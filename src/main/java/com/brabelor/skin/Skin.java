/*
 * Static shortcuts that resolve drawable and color names through the shared SkinManager. One
 * typeface is also loaded from the app's assets on the first call and reused afterwards.
 */
package com.brabelor.skin;

import android.content.Context;
import android.graphics.Typeface;

public class Skin {
    static Typeface mTypeface;

    public static int getDrawable(Context ctx, String identifier) {
	SkinManager sm = SkinManager.getInstance(ctx);
	return sm.getDrawable(identifier);
    }

    public static int getColor(Context ctx, String identifier) {
	SkinManager sm = SkinManager.getInstance(ctx);
	return sm.getColor(identifier);
    }

    public static Typeface getTypeface(Context ctx) {
	if (null == mTypeface) {
	    Context app = ctx.getApplicationContext();
	    mTypeface = Typeface.createFromAsset(app.getAssets(),
			    "fonts/orbitron-light.ttf");
	}
	return mTypeface;
    }
}
