package com.brabelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Panel laid over a base view. toggle() slides it aside, leaving a strip of it on screen, to
 * reveal the base view, and slides it back.
 */
public class SlideView extends FrameLayout {

	public interface OnSlideListener {
		/**
		 * state 0: slid aside, the base view shows; 1: the panel shows.
		 */
		public void onSliding(SlideView view, int state);
	}

	private View mBaseView;
	private OnSlideListener mOnSlideListener;
	private boolean mbShow = true;

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBaseView(View v) {
		mBaseView = v;
		mBaseView.setVisibility(INVISIBLE);
	}

	public void setOnSlideListener(OnSlideListener l) {
		mOnSlideListener = l;
	}

	public boolean isShow() {
		return mbShow;
	}

	public void toggle() {
		mbShow = !mbShow;
		if (mBaseView != null)
			mBaseView.setVisibility(mbShow ? INVISIBLE : VISIBLE);
		// Slid aside, a fifth of the panel stays on screen to be tapped.
		animate().translationX(mbShow ? 0 : getWidth() * 4 / 5);
		if (mOnSlideListener != null)
			mOnSlideListener.onSliding(this, mbShow ? 1 : 0);
	}
}
