/*
 * Looks up resources of the app's own package by name. A singleton built on the application
 * context resolves a name and resource type to an id, and getColor turns a color id into its
 * value.
 */
package com.brabelor.skin;

import android.content.Context;
import android.content.res.Resources;

public class SkinManager {

    static SkinManager mInstance;
    Context mCtx;
    Resources mRes;
    String mPackageName;

    public synchronized static SkinManager getInstance(Context ctx) {
    if (null == mInstance) {
	mInstance = new SkinManager(ctx.getApplicationContext());
    }

    return mInstance;
    }

    private SkinManager(Context ctx) {
    mCtx = ctx;
    mRes = mCtx.getResources();
    mPackageName = ctx.getPackageName();
    }

    public int getIdentifier(String identify, String type) {
    // Resources.getIdentifier returns 0 when no resource of that name and type exists.
    return mRes.getIdentifier(identify, type, mPackageName);
    }

    public int getDrawable(String identifier) {
	return getIdentifier(identifier, "drawable");
    }

    public int getColorIdentifier(String identifier) {
	return getIdentifier(identifier, "color");
    }

    public int getColor(String identifier) {
	int colorId = getColorIdentifier(identifier);
	return mRes.getColor(colorId);
    }
}
