/*
 * A title bar widget that shows an icon, an optional back button and a replaceable tools area.
 * Settings come from XML attributes or setters. initView reads them and inflates the base layout,
 * then onFinishInflate binds the child views, applies the icon and back state, and fills the tools
 * container through initToolsLayout. Once the views are bound, changes to the tools layout or its
 * listener take effect only through initTools. Clicks on the back area reach the OnActionListener
 * as ACTION_BACK.
 */
package com.selmetra.nny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavan.alarm.R;

public class ActionBar extends RelativeLayout implements View.OnClickListener {
	/**
	 * Action codes passed to OnActionListener.onAction; ACTION_BACK is the code onClick sends for
	 * the back area.
	 */
	final static public int ACTION_BACK = -1;
	final static public int ACTION_MENU = -2;
	/**
	 * Any tools layout id of zero or below, including this value, makes initToolsLayout use the
	 * built-in default tools layout.
	 */
	final static public int TOOLSLAYOUT_DEFAULT = -1;

	boolean mbShowBack = false;
	int mnToolsLayout = TOOLSLAYOUT_DEFAULT;
	CharSequence msTitle = "";
	int mnIcon = R.drawable.ic_launcher;

	OnInitToolsListener mOnInitToolsListener;
	OnActionListener mOnActionListener;

	ViewGroup mBackContainer;
	ImageView mBack;
	ViewGroup mContainer;
	ImageView mIcon;
	// 如果没有设置自定义的工具栏布局，则自动使用该默认布局
	MOnInitToolsListener mDefaultInitToolsListener;

	/***
	 * 可以在xml布局，也可以在代码加载ActionBar.
	 ***/
	public ActionBar(Context context) {
		super(context);
		initView(null);
		// No inflater calls onFinishInflate for a bar made in code.
		onFinishInflate();
	}

	/**
	 * Used by the layout inflater, which calls onFinishInflate afterwards to bind the child views.
	 */
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);

	}
	
	public void setOnInitToolsListener(OnInitToolsListener l) {
		mOnInitToolsListener = l;
	}

	public void setOnActionListener(OnActionListener l) {
		mOnActionListener = l;
	}

	/**
	 * The id is only stored here. It takes effect at onFinishInflate if set before it, otherwise
	 * at the next initTools call.
	 */
	public void setToolsLayout(int resId) {
		mnToolsLayout = resId;
	}

	public void setTitle(CharSequence title) {
		msTitle = title;

		// mTitle is set only by the default tools listener, so with a custom tools layout or
		// listener the new title is stored but not shown here.
		if(mDefaultInitToolsListener.mTitle!=null){
			mDefaultInitToolsListener.mTitle.setText(title);
		}
	}

	public CharSequence getTitle() {
		return msTitle;
	}

	public void setShowBack(boolean show) {
		mbShowBack = show;
		// Before onFinishInflate these views are still null and only the flag is kept.
		if (mBackContainer != null && mBack != null) {
			mBackContainer.setOnClickListener(mbShowBack?this:null);
			mBackContainer.setClickable(mbShowBack);
			mBack.setVisibility(mbShowBack ? VISIBLE : GONE);
		}
	}

	private void initView(AttributeSet attrs) {
		Context ctx = getContext();
		initAttrs(ctx, attrs);
		mDefaultInitToolsListener = new MOnInitToolsListener();
		inflate(getContext(), R.layout.view_actionbar, this);
	}

	private void initAttrs(Context ctx, AttributeSet attrs) {
		// With no attributes, as in the code-only constructor, the field initial values stay.
		if (null != attrs) {
			TypedArray arr = ctx.obtainStyledAttributes(attrs,
					R.styleable.ActionBar);
			// getText gives null when the title is absent.
			mbShowBack = arr.getBoolean(R.styleable.ActionBar_ux_back, false);

			msTitle = arr.getText(R.styleable.ActionBar_ux_title);

			mnToolsLayout = arr
					.getResourceId(R.styleable.ActionBar_ux_content, TOOLSLAYOUT_DEFAULT);
			mnIcon = arr.getResourceId(R.styleable.ActionBar_ux_icon,
					R.drawable.ic_launcher);

			arr.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Context ctx = getContext();
	
		mContainer = (ViewGroup) findViewById(R.id.actionbar_ctn_op);
		mBackContainer = (ViewGroup) findViewById(R.id.actionbar_back);
		mIcon = (ImageView) findViewById(R.id.actionbar_iv_icon);
		mBack = (ImageView) findViewById(R.id.actionbar_iv_back);
		mIcon.setImageResource(mnIcon);
		
		// 需要再取一次值，以便setShowBack进行控件的初始化
		setShowBack(mbShowBack);
		initToolsLayout(ctx);
	}
	
	@Override
	public void onClick(View v) {
		if(mOnActionListener!=null){
			switch(v.getId()){
			// Only the back area is registered with this listener, through setShowBack.
			case R.id.actionbar_back:
				mOnActionListener.onAction(this,v,ACTION_BACK);
				break;
			}
		}
	}

	/**
	 * Inflates the chosen tools layout into mContainer. The custom listener then sets it up; when
	 * there is none and the default layout was used, the title is filled in instead.
	 */
	protected void initToolsLayout(Context ctx) {
		int nId = mnToolsLayout;
		if(nId<=0){
			nId = R.layout.view_def_tools;
		}
		inflate(ctx, nId, mContainer);

		if (mOnInitToolsListener != null) {
			mOnInitToolsListener.OnInitTools(this, mContainer, mnToolsLayout);
		}else{
			if(mDefaultInitToolsListener!=null && mnToolsLayout<=0){
				mDefaultInitToolsListener.OnInitTools(this, mContainer, mnToolsLayout);
			}
		}
	}

	public void initTools() {
		// Clears the old tools first, since inflate appends to mContainer and would otherwise
		// leave two sets.
		mContainer.removeAllViews();
		initToolsLayout(getContext());
	}

	public static interface OnActionListener {
		void onAction(ActionBar bar,
				View v, int action);
	}

	public static interface OnInitToolsListener {
		void OnInitTools(ActionBar bar,ViewGroup clayout,
				int layout);
	}
	
	/**
	 * Finds the tools_title view in the default tools layout and shows the stored title, keeping
	 * the view for later setTitle calls.
	 */
	private class MOnInitToolsListener implements OnInitToolsListener{

		TextView mTitle;
		@Override
		public void OnInitTools(ActionBar bar, ViewGroup clayout,
				int layout) {
			if(clayout!=null){
				mTitle = (TextView) clayout
						.findViewById(R.id.tools_title);
				
				if(mTitle!=null && msTitle!=null){
					mTitle.setText(msTitle);
				}
			}
		}
		
	}
}
