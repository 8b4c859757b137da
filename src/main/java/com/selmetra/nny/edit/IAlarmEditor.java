package com.selmetra.nny.edit;

/**
 * One step of the alarm editor. Each implementation drives the shared dial.
 */
public interface IAlarmEditor {
	//初始化编辑器
	public void edit() ; 
	//步进
	public boolean next() ; 
	//选择目标
	public void onMarked(int value) ; 
	//选择目标改变
	public void onMarkChange(int value) ; 
	//重置
	public void reset() ;
	//清理
	public void over() ; 
}
