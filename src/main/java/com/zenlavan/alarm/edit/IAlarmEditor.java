/*
 * Contract that each dial editing step implements for the shared AlarmEditor.
 */
package com.zenlavan.alarm.edit;

public interface IAlarmEditor {
	void reset();
	void edit();
	void onMarked(int pos);
	void onMarkChange(int pos);
	boolean next();
	void over();
}
