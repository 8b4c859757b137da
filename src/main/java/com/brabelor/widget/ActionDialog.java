/*
 * Dialog that reports how it closed. exit stores a code and dismisses, and the dismiss listener
 * installed in onCreate passes that code to the registered listener. Any dismissal that does not
 * go through exit, such as a back press, reports ACTION_CANCEL.
 */
package com.brabelor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class ActionDialog extends Dialog implements DialogInterface.OnDismissListener {

    public static final int ACTION_OK = 0;
    public static final int ACTION_CANCEL = -1;

    public interface OnActionListener {
	public void onExit(int code);
    }

    private OnActionListener mOnActionListener;
    private int mnExitCode = ACTION_CANCEL;

    public ActionDialog(Context context) {
	super(context);
    }

    public ActionDialog(Context context, int theme) {
	super(context, theme);
    }

    public void setOnActionListener(OnActionListener listener) {
	mOnActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Set when the dialog is first created, so this replaces any dismiss listener a caller set
	// before the first show.
	setOnDismissListener(this);
    }

    public void exit(int code) {
	mnExitCode = code;
	dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
	if (null != mOnActionListener) {
	    mOnActionListener.onExit(mnExitCode);
	}
	// The next showing starts from cancel again.
	mnExitCode = ACTION_CANCEL;
    }

}
