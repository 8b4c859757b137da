/*
 * A FrameLayout that can be built from XML; its initView hook is empty and adds nothing.
 */
package com.brabelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlideLayout extends FrameLayout {
	
	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	private void initView() {
		
	}
}
