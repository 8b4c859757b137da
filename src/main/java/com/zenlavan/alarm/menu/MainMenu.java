/*
 * Popup menu anchored to a view, listing share, help and about entries. Its content view is made
 * focusable so that any key press reaches onKey and closes the popup. toggle switches between
 * showing the popup under the stored anchor and dismissing it. defaultMenu must be called with an
 * activity to supply the entries and their click handling.
 */
package com.zenlavan.alarm.menu;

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

	View mAnchor;
	boolean mbShown;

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

		// Makes the popup's background fully transparent.
		getBackground().setAlpha(0);
	}

	@Override
	public void show(View anchor) {
		mbShown = true;
		// Offsets the popup to the right by the anchor's width and one pixel higher than the plain
		// drop-down position.
		this.showAsDropDown(anchor, anchor.getWidth(), -1);
	}

	public void show() {
		if (mbShown) {
			this.show(mAnchor);
		} else {
			this.show(mAnchor);
		}
	}

	public void toggle() {
		if (isShowing()) {
			dismiss();
		} else {
			show();
		}
	}

	@Override
	public boolean onKey(View v, int nKey, KeyEvent event) {

		if (isShowing()) {
			dismiss();
		}
		// Returning false leaves the key unconsumed, so other handlers can still process it.
		return false;
	}

	public void defaultMenu(Activity act) {
		setAdapter(new MAdapter(act));
		setOnWindowEventListener(new MainMenuAction(act));
	}

	class MAdapter extends BaseAdapter {

		Context mCtx;
		Item[] mItems;

		public MAdapter(Context ctx) {
			mCtx = ctx;
			// The order share, help, about matches codes 0, 1 and 2 in MainMenuAction.onExit.
			mItems = new Item[] { new Item(R.string.menu_share,
							R.drawable.menu_share),
					new Item(R.string.menu_help, R.drawable.menu_help),
					new Item(R.string.menu_about, R.drawable.menu_about) };
		}

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int index) {
			return mItems[index];
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View v, ViewGroup parent) {
			Item i = (Item) getItem(index);
			if (v == null) {
				v = View.inflate(mCtx, R.layout.li_icon_menu, null);
			}
			TextView label = (TextView) v.findViewById(R.id.icon_menu_tv);
			ImageView icon = (ImageView) v.findViewById(R.id.icon_menu_iv);
			label.setText(i.label);
			icon.setImageResource(i.icon);
			return v;
		}

		class Item {
			Item(int label, int icon) {
				this.icon = icon;
				this.label = label;
			}

			int icon;
			int label;
		}
	}

}
