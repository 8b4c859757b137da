/*
 * Shows first-run guide screens and decides when they are due. guide() checks Settings and
 * launches this activity for a result, with the guide type as request code. It launches the edit
 * guide whenever the stored version code differs from the installed one, and the list guide only
 * once. The edit guide is a three-page pager whose last-page button stores the current version
 * code and returns RESULT_OK. The list guide is a single layout that a touch no view consumes will
 * close.
 */
package com.selmetra.nny;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selmetra.nny.widget.ViewPager;
import com.zenlavan.alarm.R;
import com.brabelor.cmm.BaseFragment;
import com.brabelor.cmm.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GuideActivity extends BaseFragmentActivity {

	public static final int GUIDE_EDIT = 1;
	public static final int GUIDE_LIST = 2;

	static final String KEY = "guide";

	/**
	 * True by default, so the list guide closes on touch; setupEdit clears it so the pager guide
	 * ends only through its button.
	 */
	boolean mbFinishedOnTouch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter builds the pages with their layouts and listeners, so saved pages are not
		// restored: they would come back without either.
		super.onCreate(null);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing extra gives -1, which matches neither type, so the activity finishes at once.
		int type = getIntent().getIntExtra(KEY, -1);
		overridePendingTransition(-1, -1);
		if (type == GUIDE_EDIT) {
			setupEdit();
		} else if (type == GUIDE_LIST) {
			setContentView(R.layout.guide_list);
		} else {
			finish();
		}
	}

	protected void setupEdit() {
		mbFinishedOnTouch = false;
		setContentView(R.layout.guide_edit);
		final RadioGroup rg = (RadioGroup) findViewById(R.id.guide_edit_rg);
		ViewPager vp = (ViewPager) findViewById(R.id.guide_edit_vp);
		vp.setAdapter(new MVPAdapter(this.getSupportFragmentManager()));
		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page position indexes the RadioGroup's children directly, so the layout needs
				// one RadioButton per page, in page order.
				RadioButton rb = (RadioButton) rg.getChildAt(position);
				rb.setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mbFinishedOnTouch)
			finish();
		return true;
	}

	public static final boolean guide(Activity act, int type) {
		// Returns whether a guide was started. For example, a stored version code of -1 (never
		// saved) against an installed code of 12 starts the edit guide.
		boolean shown = true;
		Settings settings = Settings.getInstance(act);
		if (type == GUIDE_EDIT) {
			int verCode = getVersionCode(act);
			int code = settings.getInt(Settings.KEY_VERSION_CODE, -1);
			if (verCode != code) {
				GuideActivity.start(act, type);
			} else {
				shown = false;
			}
		} else if (type == GUIDE_LIST) {
			boolean shownList = settings.getBoolean(Settings.KEY_GUIDE_LIST,
					false);
			if (shownList) {
				shown = false;
			} else {
				// The flag is saved before starting, so the list guide never shows again, even if
				// it is left without a touch.
				settings.set(Settings.KEY_GUIDE_LIST, true);
				GuideActivity.start(act, type);
			}
		} else {
			shown = false;
		}
		return shown;
	}

	protected static int getVersionCode(Context ctx) {
		// Stays 0 when the package lookup throws.
		int ver = 0;
		try {
			ver = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ver;
	}

	protected static void start(Activity act, int type) {
		Intent intent = new Intent(act, GuideActivity.class);
		intent.putExtra(KEY, type);
		// The request code equals the type, which is how MainActivity.onActivityResult recognises
		// the edit guide.
		act.startActivityForResult(intent, type);
	}

	public static class LayoutFragment extends BaseFragment {
		View mView;
		int mnLayoutId;

		/**
		 * Listeners are kept by view id and attached in onCreateView, because bindEvent runs
		 * before the view is inflated. Each bound id must exist in the layout, or findViewById
		 * returns null.
		 */
		Map<Integer, View.OnClickListener> mEvents = new HashMap<Integer, View.OnClickListener>();

		public static LayoutFragment create(int resId) {
			LayoutFragment lf = new LayoutFragment();
			lf.mnLayoutId = resId;
			return lf;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			mView = inflater.inflate(mnLayoutId, null);
			Set<Map.Entry<Integer, View.OnClickListener>> set = mEvents.entrySet();
			for (Map.Entry<Integer, View.OnClickListener> entry : set) {
				setupEvent(entry.getKey(), entry.getValue());
			}
			return mView;
		}

		protected void setupEvent(int id, View.OnClickListener l) {
			// Skips while the view is not built; the entry stays in mEvents and is attached on
			// inflation.
			if (null != mView) {
				mView.findViewById(id).setOnClickListener(l);
			}
		}

		protected LayoutFragment bindEvent(int id, View.OnClickListener l) {
			mEvents.put(id, l);
			return this;
		}
	}

	/**
	 * Inner rather than static, so onClick can set the result on the enclosing activity and finish
	 * it.
	 */
	class MVPAdapter extends FragmentPagerAdapter implements
			View.OnClickListener {

		BaseFragment[] mPages = new BaseFragment[3];

		public MVPAdapter(FragmentManager fm) {
			super(fm);
			mPages[0] = LayoutFragment.create(R.layout.fragment_guide_1);
			mPages[1] = LayoutFragment.create(R.layout.fragment_guide_2);
			mPages[2] = LayoutFragment.create(R.layout.fragment_guide_3)
					.bindEvent(R.id.guide_3_btn, this);
		}

		@Override
		public int getCount() {
			return mPages.length;
		}

		@Override
		public Fragment getItem(int position) {
			return mPages[position];
		}

		@Override
		public void onClick(View v) {
			// Saving the version code makes guide(GUIDE_EDIT) return false until the app's version
			// code changes. Leaving the guide any other way ends with the default RESULT_CANCELED.
			Settings s = Settings.getInstance(getBaseContext());
			int verCode = GuideActivity.getVersionCode(getBaseContext());
			s.set(Settings.KEY_VERSION_CODE, verCode);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
