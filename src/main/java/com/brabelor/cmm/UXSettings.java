/*
 * Wraps one SharedPreferences store chosen at construction. A null name selects the app's default
 * preferences, and any other name selects a named file opened with the given mode, which is
 * private unless stated. Each setter writes a single key through a fresh editor and commits it,
 * and getters read from the same store, falling back to the caller's default when the key is
 * missing.
 */
package com.brabelor.cmm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

abstract public class UXSettings {
    protected Context mCtx;
    protected SharedPreferences spf;
    private String mName;

    public UXSettings(Context ctx, String name) {
	this(ctx, name, Context.MODE_PRIVATE);
    }

    public UXSettings(Context ctx, String name, int mode) {
	// Keeping the application context rather than ctx avoids holding a short-lived context such as
	// an activity.
	mCtx = ctx.getApplicationContext();
	mName = name;

	if (null == mName) {
	    spf = PreferenceManager.getDefaultSharedPreferences(mCtx);
	} else {
	    spf = mCtx.getSharedPreferences(mName, mode);
	}
    }

    public void set(String key, String value) {
	// commit() writes synchronously, and each setter opens its own editor, so setting several
	// values this way makes one commit per value.
	editor().putString(key, value).commit();
    }

    public void set(String key, int value) {
	editor().putInt(key, value).commit();
    }

    public void set(String key, long value) {
	editor().putLong(key, value).commit();
    }

    public void set(String key, boolean value) {
	editor().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
	return spf.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
	return spf.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
	return spf.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
	return spf.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor editor() {
	return spf.edit();
    }

    public void setOnChangedListener(SharedPreferences.OnSharedPreferenceChangeListener l) {
	spf.registerOnSharedPreferenceChangeListener(l);
    }
}
