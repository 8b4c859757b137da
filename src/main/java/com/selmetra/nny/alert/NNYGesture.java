/*
 * Wraps a GestureDetector and turns any fling that moves more than 300 pixels on either axis into
 * ACTION_SNOOZE for the listener; shorter flings return false.
 */
package com.selmetra.nny.alert;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

// 滑动距离足够时处理贪睡
public class NNYGesture extends GestureDetector.SimpleOnGestureListener {

	GestureDetector mGestureDetector;
	OnActionListener mOnActionListener;

	public NNYGesture(Context ctx) {
		mGestureDetector = new GestureDetector(this);
	}

	public void setOnActionListener(OnActionListener l) {
		mOnActionListener = l;
	}

	public boolean onTouchEvent(MotionEvent e) {
		return mGestureDetector.onTouchEvent(e);
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int adx = (int) Math.abs(e1.getX() - e2.getX());
		int ady = (int) Math.abs(e1.getY() - e2.getY());

		// E.g. a 350 px horizontal swipe snoozes even with no vertical movement.
		if (adx > 300 || ady > 300) { // 滑动距离足够
			if (mOnActionListener != null) {
				return mOnActionListener.onAction(OnActionListener.ACTION_SNOOZE);
			} else {
				return false;
			}
		} else { // 距离太短
			return false;
		}
	}

}
