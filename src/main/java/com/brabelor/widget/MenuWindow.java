/*
 * A popup menu built on ActionWindow. It finds its layout and list by resource name at runtime,
 * passes each item click's position to exit(), and closes on any key while showing.
 */
package com.brabelor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MenuWindow extends ActionWindow implements View.OnKeyListener {
	
	protected ListView mMenu;
	
	public MenuWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public MenuWindow(Context ctx) {
		super(ctx);
		initView();
	}

	private void initView() {
		Context context = getContext();
		Resources res = context.getResources();
		String pkg = context.getPackageName();

		// getIdentifier returns 0 when a name is missing from the package's resources.
		int layout = res.getIdentifier("view_menu", "layout", pkg);
		int id = res.getIdentifier("menu_list", "id", pkg);
		
		setContentView(layout);
		View view = getContentView();
		view.setFocusable(true);
		// The view must be focusable, including in touch mode, to receive key events.
		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		
		mMenu = (ListView) view.findViewById(id);
		mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				exit(position);
			}
		});
	}
	
	public void setAdapter(ListAdapter adapter) {
		mMenu.setAdapter(adapter);
	}
	
	public void show(View v) {
		int width = v.getWidth();
		// The anchor's width is passed as the x offset.
		showAsDropDown(v, width, 0);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// This runs for every key event, and returning false leaves the key unconsumed.
		if(isShowing())
			dismiss();
		return false;
	}
}
