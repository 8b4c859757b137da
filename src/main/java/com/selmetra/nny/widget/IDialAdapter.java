/*
 * Contract for a dial's data source: a position up to a maximum, per-mark color, text and value,
 * and a view notified when data changes.
 */
package com.selmetra.nny.widget;

public interface IDialAdapter {
	
	public interface AdapterView {
		public void notifyDataSetChanged();
	}
	
	public void setView(AdapterView view);
	
	public int getMax();

	public void setMax(int count);
	public void setPosition(int n);

	public int getPosition();
	

	public int getDialDrawable();
	public int getBtnDrawable();

	public int getMarkCount();
	public int getMarkColor(int i);
	public String getMarkText(int n);
	public long getValue(int n);
	
	public void notifyDataSetChanged();
	
}
