/*
 * Action codes sent from the alert controls to the screen.
 */
package com.selmetra.nny.alert;

// 提醒页面动作回调
public interface OnActionListener {

	public final static int ACTION_DISMISS = 1;
	public final static int ACTION_SNOOZE = 2;
	
	public boolean onAction(int nAction);
	
}
