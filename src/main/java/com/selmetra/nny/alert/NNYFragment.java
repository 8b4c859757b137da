/*
 * Shows three images, nao, na and yang, in shuffled positions; the user must tap them in that
 * order, and tapping yang once nao and na are selected sends ACTION_DISMISS to the listener. Each
 * image's tag holds its type, so onClick routes taps to updateImages, which tracks progress
 * through the images' selected state and plays one shared hint animation on the image expected
 * next. mivNNY is indexed by type, not by screen position.
 */
package com.selmetra.nny.alert;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.zenlavan.alarm.R;
import com.brabelor.cmm.BaseFragment;
import com.brabelor.util.UxToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NNYFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Types double as indexes into mnImageIds and mivNNY.
	 */
	final static int TYPE_NAO = 0;
	final static int TYPE_NA = 1;
	final static int TYPE_YANG = 2;
	
	ImageView[] mivNNY;
	int[] mnImageIds;
	Context mCtx;
	Animation mAnimation;
	Button mbtnSnooze;
	OnActionListener mOnActionListener;
	View mView;

	public void setOnActionListener(OnActionListener l) {
		mOnActionListener = l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_alert_nny, null);
		mnImageIds = new int[] {
				R.drawable.alert_btn_nao, 
				R.drawable.alert_btn_na,
				R.drawable.alert_btn_yang 
		};
		mAnimation = AnimationUtils.loadAnimation(mCtx, R.anim.alert_btn);
		// A repeat count of 2 makes each hint play three times.
		mAnimation.setRepeatCount(2);
		
		initNNY(getResources(), mCtx.getPackageName());
		
		return mView;
	}
	
	/**
	 * n is a type. A tap out of order selects nothing and animates the image due next; for
	 * example, tapping na before nao animates nao.
	 */
	protected void updateImages( int n ) {
		ImageView iv = mivNNY[n];
		if (n == TYPE_YANG) {
			if (!iv.isSelected()) {
				boolean bNaSelected = false;
				boolean bSet = true;
				for (int i = n - 1; i >= 0; --i) {
					ImageView ivTmp = mivNNY[i];
					// Na selected means the whole sequence is done; a lone nao selection instead
					// hints na.
					if (ivTmp.isSelected() && n-1 == i) {
						bNaSelected = true;
						break;
					} else if (ivTmp.isSelected()) {
						ivTmp = mivNNY[i+1];
						ivTmp.startAnimation(mAnimation);
						bSet = false;
					}
				}
				
				if (bNaSelected) {
					action(OnActionListener.ACTION_DISMISS);
				} else if (bSet) { // 都未选中，提示第一个
					mivNNY[0].startAnimation(mAnimation);
				}
			} else {
				UxToast.sshow(mCtx, "error");
			}
		} else  if (n == TYPE_NA) {
			// Tapping na again clears any yang selection and hints yang.
			if (iv.isSelected()) { // na happened
				ImageView ivYang = mivNNY[n+1];
				if (ivYang.isSelected()) {
					ivYang.setSelected(false);
				}
				ivYang.startAnimation(mAnimation);
			} else {
				ImageView ivNao = mivNNY[n-1];
				if (ivNao.isSelected()) {
					iv.setSelected(true);
					ImageView ivYang = mivNNY[n+1];
					ivYang.startAnimation(mAnimation);
				} else {
					ivNao.startAnimation(mAnimation);
				}
			}
		} else  if (n == TYPE_NAO) {
			if (iv.isSelected()) {
				ImageView ivCur = null;
				boolean bNaSelected = false;
				// Hints the first of na and yang that is still unselected.
				for (int i = n+1; i < 3; ++i) {
					ivCur = mivNNY[i];
					if (!bNaSelected && !ivCur.isSelected()) {
						ivCur.startAnimation(mAnimation);
						bNaSelected = true;
					}
				}
			} else {
				iv.setSelected(true);
				ImageView ivNa = mivNNY[n+1];
				ivNa.startAnimation(mAnimation);
			}
		}
	}
	
	protected void initNNY(Resources res, String szPkgName) {
		// random
		Random rand = new Random(System.currentTimeMillis());
		List<Integer> listTypes = new ArrayList<Integer>();
		listTypes.add(TYPE_NAO);listTypes.add(TYPE_NA);listTypes.add(TYPE_YANG);
		int nPlaceCnt = 3;
		int[] nTypeIds = new int[nPlaceCnt];
		for (int i = 0; i < nPlaceCnt; ++i) {
			int n = Math.abs(rand.nextInt()) % listTypes.size();
			nTypeIds[i] = listTypes.get(n);
			listTypes.remove(n);
		}
		mivNNY = new ImageView[nPlaceCnt];
		
		for (int i = 0; i < nPlaceCnt; ++i) {
			// View ids are looked up by name, so the layout must define alert_iv_nny0 to
			// alert_iv_nny2.
			int nImg = res.getIdentifier("alert_iv_nny" + i, "id", szPkgName);
			
			ImageView iv = (ImageView) mView.findViewById(nImg);
			mivNNY[nTypeIds[i]] = iv;
			initImages(iv, nTypeIds[i]);
		}
	}
	
	protected void initImages ( ImageView iv, int i ) {
		iv.setImageResource(mnImageIds[i]);
		iv.setClickable(true);
		iv.setOnClickListener(this);
		iv.setTag(Integer.valueOf(i));
	}
	
	/**
	 * Returns false when no listener is set.
	 */
	protected boolean action ( int nAction ) {
		if (mOnActionListener != null) {
			return mOnActionListener.onAction(nAction);
		} else {
			return false;
		}
	}

	public void onClick ( View v ) {
		Object obj = v.getTag();
		if (obj != null && obj instanceof Integer ) {
			int n = (Integer) obj;
			updateImages(n);
		}
	}

}
