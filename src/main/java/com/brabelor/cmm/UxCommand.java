/*
 * Builds an Intent from an action string and a Bundle of extras filled through chained put calls,
 * then starts a service or sends a broadcast with it. Each send calls build afresh, so the same
 * command can be sent again after more puts. Passing true for bInner limits delivery to components
 * of the caller's own package.
 */
package com.brabelor.cmm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class UxCommand {
    protected String msAction;
    protected Bundle mData;

    public UxCommand(String action) {
	mData = new Bundle();
	msAction = action;
    }

    public UxCommand set(Bundle data) {
	// Replaces the bundle rather than merging, so values put earlier are dropped and later puts
	// write into the caller's bundle.
	mData = data;
	return this;
    }

    public UxCommand put(String key, int value) {
	mData.putInt(key, value);
	return this;
    }

    public UxCommand put(String key, long value) {
	mData.putLong(key, value);
	return this;
    }

    public UxCommand put(String key, boolean value) {
	mData.putBoolean(key, value);
	return this;
    }

    public UxCommand put(String key, String value) {
	mData.putString(key, value);
	return this;
    }

    public UxCommand put(String key, Parcelable value) {
	mData.putParcelable(key, value);
	return this;
    }

    /**
     * The boxed Double and Float are unboxed here, so a null value throws NullPointerException.
     */
    public UxCommand put(String key, Double value) {
	mData.putDouble(key, value);
	return this;
    }

    public UxCommand put(String key, Float value) {
	mData.putFloat(key, value);
	return this;
    }

    public void command(Context ctx) {
	Intent intent = build();
	ctx.startService(intent);
    }

    public void command(Context ctx, boolean bInner) {
	Intent intent = build();
	if (bInner) {
	    intent.setPackage(ctx.getPackageName());
	}
	ctx.startService(intent);
    }

    public void broadcast(Context ctx) {
	Intent intent = build();
	ctx.sendBroadcast(intent);
    }

    public void broadcast(Context ctx, boolean bInner) {
	Intent intent = build();
	if (bInner) {
	    intent.setPackage(ctx.getPackageName());
	}
	ctx.sendBroadcast(intent);
    }

    public Intent build() {
	Intent intent = new Intent(msAction);
	intent.putExtras(mData);
	return intent;
    }

}
