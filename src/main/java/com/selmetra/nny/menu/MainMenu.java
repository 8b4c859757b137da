/*
 * Pop-up menu anchored to a view that offers share, help and about once defaultMenu wires its
 * adapter and MainMenuAction as the window event listener. The content view takes key focus, so
 * any key press while the menu is showing dismisses it. toggle flips between shown and dismissed.
 */
package com.selmetra.nny.menu;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavan.alarm.R;
import com.brabelor.widget.MenuWindow;

public class MainMenu extends MenuWindow implements View.OnKeyListener {

	boolean mbShown;
	View mAnchor;
	
	public MainMenu(Context ctx, View anchor) {
		super(ctx);
		mAnchor = anchor;
		initView();
	}
	
	private void initView() {
		mbShown = false;
		View v = getContentView();
		v.setFocusable(true);
		v.setOnKeyListener(this);
		v.setFocusableInTouchMode(true);
		// Alpha 0 makes the window background fully transparent, so only the item views are
		// visible.
		this.getBackground().setAlpha(0);
	}
	

	@Override
	public void show(View anchor) {
		mbShown = true;
		// An x offset of the anchor's width starts the menu at the anchor's right edge instead of
		// directly below it, and it is raised by one pixel.
		this.showAsDropDown(anchor, anchor.getWidth(), -1);
	}
	
	public void show() {
		if(mbShown) show(mAnchor);
		else show(mAnchor);
	}

	public void toggle() {
		if(isShowing()) dismiss();
		else show();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(isShowing())	dismiss();
		// Returning false leaves the key event unconsumed, so it still reaches other handlers
		// after the menu closes.
		return false;
	}

	public void defaultMenu(Activity act) {
		this.setAdapter(new MAdapter(act));
		this.setOnWindowEventListener(new MainMenuAction(act));
	}
	
	class MAdapter extends BaseAdapter {
		class Item {
			Item(int text, int icon) {
				this.icon = icon;
				this.label = text;
			}
			int icon;
			int label;
		}
		
		
		Item[] mItems;
		Context mCtx;
		
		
		public MAdapter(Context ctx) {
			mCtx = ctx;
				
			// The order here fixes each item's position, which MainMenuAction.onExit maps to
			// share, help and about.
			mItems = new Item[] {
				new Item(R.string.menu_share, R.drawable.menu_share),
				new Item(R.string.menu_help, R.drawable.menu_help),
				new Item(R.string.menu_about, R.drawable.menu_about),
			};
		}
		
		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			Item i = (Item) getItem(position);
			if(v==null) {
				v = View.inflate(mCtx, R.layout.li_icon_menu, null);
			}
			TextView label = (TextView) v.findViewById(R.id.icon_menu_tv);
			ImageView icon = (ImageView) v.findViewById(R.id.icon_menu_iv);
			label.setText(i.label);
			icon.setImageResource(i.icon);
			return v;
		}
		
	}
}
