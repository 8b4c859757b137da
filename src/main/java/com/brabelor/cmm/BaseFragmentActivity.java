/*
 * A support-library FragmentActivity subclass that adds no members of its own.
 */
package com.brabelor.cmm;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
