/*
 * Clickable image view that accepts a touch only when it starts inside the largest circle centred
 * in the view.
 */
package com.brabelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CycleButton extends ImageView {

    public CycleButton(Context context) {
	super(context);
	initView();
    }

    public CycleButton(Context context, AttributeSet attrs) {
	super(context, attrs);
	initView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	boolean ret;
	switch (ev.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    // A down outside the circle is refused; one inside falls through to the default handling.
	    if (!isInCycle(ev.getX(), ev.getY())) {
	    ret = false;
	    break;
	    }
	default:
	    ret = super.dispatchTouchEvent(ev);
	    break;
	}

	return ret;
    }

    protected boolean isInCycle(float x, float y) {
	float w = getMeasuredWidth();
	float h = getMeasuredHeight();
	float dx = w / 2;
	float dy = h / 2;
	float r = Math.min(dx, dy);

	// Example: a 100 by 60 view has centre (50, 30) and radius 30, so (50, 5) is inside and (85,
	// 30) is outside.
	return (x - dx) * (x - dx) + (y - dy) * (y - dy) <= r * r;
    }

    protected void initView() {
	setClickable(true);
    }

}
