/*
 * Detects a double tap. trace returns true when called twice within 300 milliseconds, then starts
 * counting again, and a slower second call becomes the new first tap.
 */
package com.brabelor.widget;

public class DoubleClick {
    int count = 0;
    long time = 0;

    public synchronized boolean trace() {
	boolean ret = false;
	if (0 == count) {
	    count = 1;
	    time = System.currentTimeMillis();
	} else if (1 == count) {
	    long gap = System.currentTimeMillis() - time;
	    if (gap <= 300) {
	    count = 0;
	    ret = true;
	    } else {
	    time = System.currentTimeMillis();
	    }
	}

	return ret;
    }

}
