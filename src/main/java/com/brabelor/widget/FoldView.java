/*
 * Frame layout that calls an empty initView after construction and adds no behavior of its own.
 */
package com.brabelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FoldView extends FrameLayout {

    public FoldView(Context context, AttributeSet attrs) {
	super(context, attrs);

	initView();
    }

    private void initView() {
    }
}
