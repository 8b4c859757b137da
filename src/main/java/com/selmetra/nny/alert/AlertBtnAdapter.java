/*
 * Adapter on UxAdapter with an empty holder type; init does nothing and getView returns null for
 * every position.
 */
package com.selmetra.nny.alert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brabelor.cmm.UxAdapter;

public class AlertBtnAdapter extends UxAdapter<AlertBtnAdapter.BtnHolder> {
	
	Context mCtx;
	
	public AlertBtnAdapter(Context ctx) {
		mCtx = ctx;
	}
			
	public void init() { }
	
	@Override
	public View getView(int nGroupPos, View v, ViewGroup vg) {
		return null;
	}
	
	public static class BtnHolder {
		
	}

}
