/*
 * Turns touches on a HandView into drag steps for its hand. A press counts only inside the view's
 * radius and within 20 degrees of the hand's current bearing, and it moves the hand to the touched
 * angle. Each move calls HandView.onMove with the new bearing, and release or cancel calls
 * HandView.onMarked. The detector reads the view's size and radius fields directly, and HandView
 * writes the snapped bearing back into mfBearing.
 */
package com.selmetra.nny.widget;

import android.graphics.Point;
import android.view.MotionEvent;

class HandGestureDetector{
	Point mCenter;
	int mnRadius;
	float mfBearing;
	boolean mbDragging;
	HandView mView;
	
	public HandGestureDetector(HandView view){
		mView = view;
		mCenter = new Point(0,0);
		mbDragging = false;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Center and radius are reread on each event so they follow layout changes and setRadius.
		mCenter.x = mView.getMeasuredWidth() / 2;
		mCenter.y = mView.getMeasuredHeight() / 2;
		mnRadius = mView.mnRadius;
		// An ACTION_DOWN outside the hit area returns false, so the view does not take the gesture
		// and gets none of its later events.
		return (event.getAction() == MotionEvent.ACTION_DOWN && isIgnoreEvent(event.getX(),event.getY()))?false:handTouchEvent(event);
	}
	
	public boolean handTouchEvent(MotionEvent e){
		boolean bRet = true;
        int action = e.getAction();
        float x = e.getX();
        float y = e.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            	// isIgnoreEvent has just stored the touch bearing in mfBearing, which is tested
            	// here against the view's current hand bearing.
            	if (mView.isMarked(mfBearing)) {
            		mbDragging = true;
            		onMarkerCaptured(x,y);
                } else {
                	mbDragging = false;
                	bRet = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (mbDragging) {
                    onMarkerMove(x,y);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mbDragging) {
                    onMarkerRelease();
                    mbDragging = false;
                }
                break;

            default:
                break;
        }
		return bRet;
	}
	
	private void onMarkerMove(float x,float y){
		mfBearing = calcBearing(x,y);
		mView.onMove(mfBearing);
	}

	private void onMarkerCaptured( float x,float y){
		// Moves the hand straight to the touched bearing.
		mView.onMove(mfBearing);
	}
	
	private void onMarkerRelease() {
		mView.onMarked();
    }
	
	private boolean isIgnoreEvent(float x,float y){
		// Check if we are out of bounds
		float dx = x - mCenter.x;
        float dy = y - mCenter.y;
        final int w = mView.mnMarkWidth ;
        // Touches farther from the center than the hand's radius are ignored.
        boolean isOut =  mnRadius * mnRadius  < (dx * dx + dy * dy);
        if(isOut){
        	return true;
        }
        float bearing = calcBearing(x,y);
        if(inArea(w,x,y,dx,dy,bearing)){
        	mfBearing = bearing;
        	return false;
        }
        return true;
	}
	
	private boolean inArea(float w,float x, float y,float dx,float dy,float angle){
		float deOffset = 20.0f;
		float min = mfBearing - deOffset;
		float max = mfBearing + deOffset;
		float th = 360f-deOffset;
		// Accepts angles within 20 degrees of mfBearing. When the window crosses zero, angles
		// above 340 also count: with mfBearing 10, both 350 and 25 pass.
		return (min <= 0 && (angle > th || angle < max)) ||  (angle < max && angle > min);
	}
	
	protected float calcBearing(float x, float y) {
		// Get the angle between top and touched point
        double angle = Math.atan2(mCenter.x - x, mCenter.y - y);
        float bearing ;
        if (angle <= 0) {
            bearing = (float) (- angle * 180.0 / Math.PI );
        } else {
        	bearing = (float) ( (Math.PI*2-angle) * 180.0 / Math.PI );
        }
        
        return bearing;
	}	
	
	
}
