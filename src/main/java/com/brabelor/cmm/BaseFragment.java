/*
 * Fragment base class whose back-press hook returns false unless a subclass overrides it.
 */
package com.brabelor.cmm;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	public boolean onBackPressed() {
		return false;
	}
}
