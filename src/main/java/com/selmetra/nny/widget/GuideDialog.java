/*
 * An ActionDialog shown with the GuideDialog style, the only value the constructor passes to its
 * parent.
 */
package com.selmetra.nny.widget;

import android.content.Context;

import com.zenlavan.alarm.R;
import com.brabelor.widget.ActionDialog;

public class GuideDialog extends ActionDialog{

	public GuideDialog(Context context, int resStr) {
		super(context, R.style.GuideDialog);
	}
}
