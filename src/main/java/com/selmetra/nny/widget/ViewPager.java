/*
 * Subclass of the support ViewPager adding only the constructor used when inflating it from an XML
 * layout.
 */
package com.selmetra.nny.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
