/*
 * Popup window that reports how it closed. exit records a code and dismisses, and onDismiss passes
 * the code to the registered listener, then resets it to CANCEL for the next showing. A dismissal
 * that bypasses exit, such as a touch outside, reports CANCEL. Both constructors run initView,
 * which makes the window focusable, sizes it to its content and asks for the soft keyboard to show
 * and the layout to resize.
 */
package com.brabelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class ActionWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    public static final int OK = 0;
    public static final int CANCEL = -1;

    public interface OnWindowEventListener {
	public void onExit(int code);
    }

    private Context mCtx;
    private OnWindowEventListener mOnWindowEventListener;
    private int mnExitCode;

    public ActionWindow(Context ctx) {
	super(ctx);
	mCtx = ctx;
	mnExitCode = CANCEL;

	initView();
    }

    public ActionWindow(Context ctx, AttributeSet attrs, int defStyle) {
	super(ctx, attrs, defStyle);
	mCtx = ctx;
	mnExitCode = CANCEL;

	initView();
    }

    private void initView() {
	setFocusable(true);
	setOnDismissListener(this);
	setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
			| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected Context getContext() {
	return mCtx;
    }

    public void setOnWindowEventListener(OnWindowEventListener listener) {
	mOnWindowEventListener = listener;
    }

    public void setContentView(int layoutRes) {
	// Inflating with a null parent means layout params on the layout's root are not applied.
	View contentView = LayoutInflater.from(mCtx).inflate(layoutRes, null);

	setContentView(contentView);
    }

    public View findViewById(int id) {
	// Content must be set first; with no content view this throws NullPointerException.
	return getContentView().findViewById(id);
    }
    
    public void exit(int code) {
	mnExitCode = code;
	dismiss();
    }

    @Override
    public void onDismiss() {
	if (null != mOnWindowEventListener) {
	    mOnWindowEventListener.onExit(mnExitCode);
	}
	mnExitCode = CANCEL;
    }

}
