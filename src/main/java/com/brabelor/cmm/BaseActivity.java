/*
 * An Activity subclass that adds no members of its own.
 */
package com.brabelor.cmm;

import android.app.Activity;

public class BaseActivity extends Activity {
}
