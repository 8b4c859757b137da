/*
 * Shows an integer as a row of digit images, one ImageView per digit, plus a marker image. The
 * caller supplies three sets of digit bitmaps, sets the value and the marker flag, then calls
 * updateView. updateView picks the set for the enabled and selected state and draws each digit.
 */
package com.selmetra.nny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavan.alarm.R;

public class DigitalView extends LinearLayout {

	private final static String TAG = DigitalView.class.getName();
	private ImageView[] mViews;
	private int mnDigital;

	private int mnMedian;
	private LinearLayout mCtnMain;
	private Bitmap[] mNormalBitmaps;
	private Bitmap[] mSelectBitmaps;
	private Bitmap[] mDisableBitmaps;
	private ImageView mMarker;
	private boolean mbShowMarker;

	public DigitalView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.DigitalView);
		// Number of digit images, default 2. It is read before initView because it sizes mViews.
		mnMedian = arr.getInt(R.styleable.DigitalView_median, 2);
		arr.recycle();
		initView(context);
	}

	/**
	 * Each array is indexed by digit value, so it needs at least ten bitmaps.
	 */
	public synchronized void setBitmaps(Bitmap[] normalBitmaps,
			Bitmap[] selectBitmaps, Bitmap[] disableBitmaps) {
		mNormalBitmaps = normalBitmaps;
		mSelectBitmaps = selectBitmaps;
		mDisableBitmaps = disableBitmaps;
	}

	public void setValue(int d) {
		mnDigital = d;
	}

	public int getValue() {
		return mnDigital;
	}

	public void setShowMarker(boolean isShowMarker) {
		mbShowMarker = isShowMarker;
	}

	public synchronized void updateView() {

		mMarker.setVisibility(mbShowMarker ? VISIBLE : INVISIBLE);

		Bitmap[] bms = getBitmapsByCurrentState();
		if (null == bms)
			return;

		// Digits are taken from the least significant up. With mnMedian 2 and value 47, mViews[0]
		// gets 7 and mViews[1] gets 4; a value of 123 shows only 23.
		int n = mnDigital;
		for (int i = 0; i < mnMedian; i++) {
			int nIndex = n % 10;

			n /= 10;

			mViews[i].setImageBitmap(bms[nIndex]);
		}
	}

	private Bitmap[] getBitmapsByCurrentState() {
		// Disabled overrides selected. A null array for the current state leaves the digit images
		// unchanged.
		return isEnabled() ? (isSelected() ? mSelectBitmaps : mNormalBitmaps)
				: mDisableBitmaps;
	}

	private void initView(Context context) {
		LayoutInflater inf = LayoutInflater.from(context);
		inf.inflate(R.layout.view_time_span_digtal, this);
		mMarker = (ImageView) findViewById(R.id.digital_iv_marker);
		mCtnMain = (LinearLayout) findViewById(R.id.digital_ctn_main);
		mViews = new ImageView[mnMedian];
		// Views are added from the highest index down, so mViews[mnMedian-1], the most significant
		// digit, sits first in the row.
		for (int i = mnMedian - 1; i >= 0; i--) {
			mViews[i] = initImageView(context);
			mCtnMain.addView(mViews[i]);
		}
	}

	private ImageView initImageView(Context context) {
		ImageView imageView = new ImageView(context);
		// Zero width with weight 1 shares the row evenly among the digits.
		LayoutParams ly = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.MATCH_PARENT);

		ly.weight = 1;
		int margin = 2;
		ly.setMargins(margin, margin, margin, margin);
		imageView.setLayoutParams(ly);
		return imageView;
	}
}
