/*
 * Draws a circular dial of text marks with a draggable hand and snaps the hand to marks. A
 * HandViewAdapter supplies the mark count, labels, colors and the largest allowed position;
 * positions map to angles of position times 360/count, clockwise from the top. Touches go to a
 * HandGestureDetector, which calls onMove while dragging and onMarked on release. onMarked snaps
 * to a mark, clamps to the maximum and tells the OnMarkListener. The view and the detector each
 * keep a bearing and keep them in step after snapping and setPosition.
 */
package com.selmetra.nny.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavan.alarm.R;

/**
 * TimePicker 的实现原理大同小异，只不过该控件把轨道固定了，操作结果不是位置增量，而是基于轨道的刻度
 * 
 */
public class HandView extends View {

	Bitmap[] mMarkers; // 光标
	Point mCenter;
	/**
	 * Current hand angle in degrees, clockwise from the top.
	 */
	float mfBearing ;
	/** 表针所滑动的半径 **/
	int mnRadius = 0;
	/**
	 * Marker bitmap width, used to center the marker on the hand's axis.
	 */
	int mnMarkWidth;
	int mnMarkHeight;
	/**
	 * Measured width of the sample text "yY", used to shift the mark text sideways off the
	 * vertical path.
	 */
	int mnTextHeight;
	
	OnMarkListener mOnMarkListener;
	
	TextPaint mTextPaint;
	
	HandViewAdapter mAdapter;
	HandGestureDetector mGesture;
	
	public HandView(Context context) {
		super(context);
		initView();
	}

	public HandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int h = getMeasuredHeight();
        final int w = getMeasuredWidth();
        
        mCenter.x = w / 2;
        mCenter.y = h / 2;
		
		drawDial(canvas,w,h);
		
		drawMarker(canvas, w, h);
	}

	/**
	 * Notifies the listener only when the move crosses into another mark. With no adapter the
	 * bearing is not changed.
	 */
	public boolean onMove(float bearing) {
		
		if(mAdapter!=null){
			int lastMark = getPosition(mfBearing);
			mfBearing = bearing;
			int currMark = getPosition(mfBearing);
			if(lastMark != currMark && mOnMarkListener!=null){
				mOnMarkListener.onMarkChanged(currMark);
			}
			invalidate();
		}
		return false;
	}

	public void onMarked(){
		if(mAdapter!=null){
			
			// Snaps to the nearest allowed mark and copies the result to the detector, so the next
			// touch is hit-tested against the snapped hand.
			mfBearing = getNearBearing(mfBearing);
			invalidate();
			
			if(mOnMarkListener!=null){
				mOnMarkListener.onMarked(getPosition(mfBearing));
			}
			mGesture.mfBearing = mfBearing;
		}
	}
	
	public void setRadius(int radius){
		mnRadius = radius;
		invalidate();
	}
	
	public void setAdapter(HandViewAdapter adapter){
		mAdapter = adapter;
	}
	
	public void setOnMarkListener(OnMarkListener l){
		mOnMarkListener = l;
	}
	
	public void setPosition(int position){
		mfBearing = toBearing(position);
		// The detector keeps its own copy of the bearing for hit tests. No redraw is requested
		// here.
		mGesture.mfBearing = mfBearing;
	}
	
	/**
	 * Requires an adapter, which it reads without a check.
	 */
	public float getMaxBearing(){
		return toBearing(mAdapter.getMax());
	}
	
	protected void drawDial(Canvas canvas,int w,int h){
		if(null != mAdapter){
			canvas.save();
			Path path = new Path();
			// The path runs from the ring straight up past the top edge, so text drawn on it reads
			// outward from the ring. Each loop rotates the canvas by one step, placing mark i at i
			// times 360/count degrees.
			path.moveTo(  mCenter.x+mnTextHeight/2,    mCenter.y - mnRadius);
			path.lineTo( mCenter.x+mnTextHeight/2,-100);
			
			int count = mAdapter.getCount();
			float degree = 360f / count;
			for(int i=0;i<count;i++){
				mTextPaint.setColor(mAdapter.getTextColor(i));
				canvas.drawTextOnPath(mAdapter.getMarkText(i),path,0,0, mTextPaint);
				canvas.rotate(degree, mCenter.x, mCenter.y);
			}
			canvas.restore();
			
		}
	}
	
	protected void drawMarker(Canvas canvas,int w,int h){
		canvas.save();

		canvas.rotate(mfBearing,   mCenter.x,   mCenter.y);
		// Index 0 is the pressed bitmap, drawn while dragging. The marker's top sits on the ring
		// and it hangs toward the center.
		canvas.drawBitmap(mMarkers[mGesture.mbDragging?0:1], mCenter.x-mnMarkWidth/2,  mCenter.y - mnRadius, null);

		canvas.restore();
	}
	
	protected void initView(){
		 setSoftwareMode();

		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setFakeBoldText(true);
		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		// Size in pixels.
		mTextPaint.setTextSize(14);
		mnTextHeight = (int)mTextPaint.measureText("yY");
		
		 mCenter = new Point(0,0);
		 mMarkers = new Bitmap[2];
		 mMarkers[0] = BitmapFactory.decodeResource(getResources(), R.drawable.dial_marker_pressed);
		 mMarkers[1] = BitmapFactory.decodeResource(getResources(), R.drawable.dial_marker_normal);
         mnMarkWidth = mMarkers[0].getWidth();
         mnMarkHeight = mMarkers[1].getHeight();
         mGesture = new HandGestureDetector(this);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setSoftwareMode(){
		// Draws through a software layer; layer types exist from Honeycomb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * With 12 marks (30 degrees each) and getMax 6 (180 degrees), 350 snaps to 0, 250 clamps to
	 * 180 and 44 rounds to 30.
	 */
	private final float getNearBearing(float bearing) {
		
		if(mAdapter!=null){
			int count = mAdapter.getCount();
			float degree = 360f / count;
			//大于 360-degree/2为0
			if(bearing > 360f-degree/2){
				bearing = 0f;
			}else{
				float max = getMaxBearing();
				//大于 max+degre/2为max
				if(bearing>max+degree/2){
					bearing=max;
				}else{
					//其他为工程近似值
					bearing = getPosition(bearing)*degree;
				}
			}
		}
		return bearing;
	}
	
	private final float toBearing(int position){
		if(mAdapter == null){
			return 0f;
		}else{
			int count = mAdapter.getCount();
			return position*(360f/count);
		}
	}
	
	public boolean isMarked(float bearing){
		boolean ret = false;
		if(mAdapter!=null){
			float offset = 20f;
			float min = mfBearing - offset;
			float max = mfBearing + offset;
			float th = 360f-offset;
			// Same 20-degree window as HandGestureDetector.inArea, centered on the hand's bearing.
			if((min <= 0 && (bearing > th || bearing < max)) ||  (bearing < max && bearing > min))
				ret = true;
		}
		return ret;
		
	}
	
	private int getPosition(float bearing){
		
		if(mAdapter==null)return 0;
		
		int count = mAdapter.getCount();
		float degree = 360f / count;
		// Rounds to the nearest mark and wraps the last half-step to 0: with 12 marks, 44 gives 1,
		// 46 gives 2 and 350 gives 0.
		int result = (int)(bearing/degree);
		float angleFromNearestNumber = Math.abs(bearing - (degree * result));
		if(bearing>360f-degree/2){
			result=0;
		}else if(angleFromNearestNumber > degree/2) {
			result++;
		}
		return result;
	}
	
	/**
	 * Mark count, label and color per position, and the highest position the hand may rest on.
	 */
	public static interface HandViewAdapter{
		int getCount();
		String getMarkText(int position);
		int getTextColor(int position);
		int getMax();
	}
	
	/**
	 * onMarkChanged fires during a drag each time the hand crosses to a new mark; onMarked fires
	 * once on release with the snapped position.
	 */
	public static interface OnMarkListener{
		boolean onMarkChanged(int mark);
		void onMarked(int mark);
	}
}
