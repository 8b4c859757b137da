/*
 * Wraps a HandView, a marker image and a navigation button into a rotary dial driven by an
 * IDialAdapter. The dial answers HandView's adapter questions from the IDialAdapter, with
 * fallbacks when none is set. On notifyDataSetChanged it copies the adapter's images and position
 * into the views. Hand movements go first to the OnDialListener, which can refuse them, and
 * accepted marks are written back with setPosition. Navigation button clicks are forwarded as
 * onNavClicked.
 */
package com.selmetra.nny.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlavan.alarm.R;
import com.brabelor.widget.CycleButton;

public class DialView extends FrameLayout implements HandView.HandViewAdapter ,IDialAdapter.AdapterView,HandView.OnMarkListener,View.OnClickListener{
	
	HandView mHandView;
	CycleButton mBtnNav;
	ImageView mMarkerView;
	ImageView mNavName;
	
	IDialAdapter mAdapter;
	OnDialListener mOnDialListener;
	
	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		inflate(getContext(), R.layout.view_dial,this );
	}
	
	@Override
	protected void onFinishInflate() {
		mHandView = (HandView) findViewById(R.id.dial_hand);
		mBtnNav = (CycleButton) findViewById(R.id.dial_nav);
		mMarkerView = (ImageView) findViewById(R.id.dial_marker);
		mNavName = (ImageView) findViewById(R.id.dial_nav_name);
		mHandView.setAdapter(this);
		mHandView.setOnMarkListener(this);
		mBtnNav.setOnClickListener(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The hand travels on a circle whose radius is half the marker image's measured width.
		mHandView.setRadius(mMarkerView.getMeasuredWidth()/2);
	}

	@Override
	public int getCount() {
		// With no adapter a count of 1 is returned, so HandView's 360/count never divides by zero.
		return mAdapter==null?1:mAdapter.getMarkCount();
	}

	@Override
	public String getMarkText(int position) {
		return mAdapter==null?null:mAdapter.getMarkText(position);
	}

	@Override
	public int getTextColor(int position) {
		return mAdapter==null?Color.BLACK:mAdapter.getMarkColor(position);
	}

	@Override
	public int getMax() {
		return mAdapter!=null?mAdapter.getMax():0;
	}

	/**
	 * Hands this view to the adapter, then asks the adapter to notify its view of the current
	 * data.
	 */
	public void setAdapter(IDialAdapter adapter) {
		mAdapter = adapter;
		if(null!=mAdapter){
			mAdapter.setView(this);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		if(null!=mAdapter){
			mNavName.setImageResource(mAdapter.getBtnDrawable());
			mMarkerView.setImageResource(mAdapter.getDialDrawable());
			// setPosition only moves the stored bearing, so the invalidate below is what redraws
			// the hand.
			mHandView.setPosition(mAdapter.getPosition());
			mHandView.invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		if(mOnDialListener!=null){
			mOnDialListener.onNavClicked();
		}
	}

	@Override
	public boolean onMarkChanged(int mark) {
		// A listener returning false vetoes the change and the adapter keeps its old position;
		// with no listener the change is accepted. The return value is not read by
		// HandView.onMove.
		boolean b = true;
		if(mOnDialListener!=null){
			b = mOnDialListener.onMarkChanged(mark);
		}
		if(null!=mAdapter && b ){
			mAdapter.setPosition(mark);
		}
		return false;
	}

	@Override
	public void onMarked(int mark) {
		boolean b = true;
		if(mOnDialListener!=null){
			b = mOnDialListener.onMarked(mark);
		}
		
		if(null!=mAdapter && b ){
			mAdapter.setPosition(mark);
		}
	}
	
	public void setOnDialListener(OnDialListener l){
		mOnDialListener = l;
	}
	
	public static interface OnDialListener{
		boolean onMarkChanged(int mark);
		boolean onMarked(int mark);
		void onNavClicked();
	}
}
