/*
 * A LinearLayout that turns flings over areas its children do not handle into up, down, left or
 * right events for an EditHolder, and can be locked. dispatchTouchEvent decides per gesture at
 * ACTION_DOWN. If the children consume it, the whole gesture goes to them; otherwise it goes to
 * the GestureDetector, whose fling callback classifies the direction. While locked, touches reach
 * neither, and each press is reported as onLockedClick.
 */
package com.selmetra.nny.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class EditLayout  extends LinearLayout {

	final static public int FLING_UP = 0;
	final static public int FLING_DOWN = 1;
	final static public int FLING_LEFT = 2;
	final static public int FLING_RIGHT = 3;

	/**
	 * Distance a fling must cover, taken from the double-tap slop.
	 */
	int mnTouchSlop;
	
	GestureDetector mGesture;
	boolean mbLock;
	EditHolder mEditHolder;
	/**
	 * True while children took the current gesture's ACTION_DOWN, so later events go to them
	 * instead of the gesture detector.
	 */
	boolean mbTouchIntercept;
	
	public EditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public void lock(boolean b){
		mbLock = b;
	}
	
	public void setEditHolder(EditHolder l){
		mEditHolder = l;
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean b = true;
		int action = ev.getAction();
		// When locked, every event is consumed here and children receive none; only the
		// ACTION_DOWN is reported.
		if(mbLock){
			if(action==MotionEvent.ACTION_DOWN && mEditHolder!=null){
				mEditHolder.onLockedClick(this);
			}
		}else{
			if(action==MotionEvent.ACTION_DOWN){
				if(super.dispatchTouchEvent(ev)){
					mbTouchIntercept = true;
				}else{
					// b stays true, so this layout keeps receiving the rest of the gesture for the
					// detector.
					mbTouchIntercept = false;
					mGesture.onTouchEvent(ev);
				}
			}else{
				if(mbTouchIntercept){
					// The flag is cleared on the last event of the gesture so the next ACTION_DOWN
					// starts fresh.
					if(action== MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
						mbTouchIntercept = false;
					}
					b = super.dispatchTouchEvent(ev);
				}else{
					mbTouchIntercept = false;	
					b = mGesture.onTouchEvent(ev);
				}
			}
		}
		return b;
	}
	
	private void initView(){
		Context ctx = getContext();
		mGesture = new GestureDetector(new MOnGDlistener());
		mnTouchSlop = ViewConfiguration.get(ctx).getScaledDoubleTapSlop();  
		mbLock = false;
	}
	
	private void onFlingEvent(int event){
		if(!mbLock && mEditHolder!=null){
			mEditHolder.onEditFling(this, event);
		}
		
	}
	
	public static interface EditHolder {
		void onEditFling(EditLayout view,int type);
		void onLockedClick(EditLayout view);
	}
	
	private class MOnGDlistener extends GestureDetector.SimpleOnGestureListener{
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean b = false;
			if(e1!=null && e2!=null){
				// Start minus end: a positive distanceX means the finger moved left, and a
				// positive distanceY means it moved up.
				float distanceX = e1.getX() - e2.getX();  
	            float distanceY = e1.getY() - e2.getY();  
	            
	            float abX = Math.abs(distanceX);
	            float abY = Math.abs(distanceY);
	            // Horizontal is tested first. A swipe from x 300 to 100 at -1500 px/s gives
	            // distanceX 200, past the slop, so FLING_LEFT. If the horizontal distance passes
	            // the slop but its speed is 100 or less, no vertical check follows.
	            if(abX > mnTouchSlop){
	            	if (Math.abs(velocityX) > 100) {  
	            		if(distanceX>0){
	            			onFlingEvent(FLING_LEFT);
	            		}else{
	            			onFlingEvent(FLING_RIGHT);
	            		}
	                    b = true;
	                }
	            }else if(abY > mnTouchSlop) {  
	                if (Math.abs(velocityY) > 100) {  
	                	if(distanceY<0){
	            			onFlingEvent( FLING_DOWN);
	            		}else{
	            			onFlingEvent( FLING_UP);
	            		}
	                    b = true;
	                }  
	            }
			}
			return b;
		}
		
	}
	
}
