/*
 * Dialog in the SlideDialog style whose window is pinned to the top edge, stretched to full width
 * with no decor padding, and given the SlideWindow animations.
 */
package com.selmetra.nny.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zenlavan.alarm.R;
import com.brabelor.widget.ActionDialog;

public class SlideDialog extends ActionDialog {

	public SlideDialog(Context context) {
		super(context, R.style.SlideDialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window win = getWindow();
		// A fresh LayoutParams replaces the window's attributes outright, so any attribute not set
		// here takes its default.
		android.view.WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		wlp.gravity = Gravity.TOP;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(wlp);
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setWindowAnimations(R.style.SlideWindow);
	}

}
