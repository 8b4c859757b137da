/*
 * Thin wrappers over android.util.Log, plus f variants that write to a text file named after the
 * day and tag under the external storage root. The f variants run only when the DEBUG constant is
 * true, and it is false here, so they write nothing. File writes that fail with an IOException are
 * silently skipped.
 */
package com.brabelor.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    public static final String TAG = "cleaner.LOG";
    private static final boolean DEBUG = false;

    public static void d(String tag, String msg) {
	android.util.Log.d(tag, msg);
    }

    public static void d(Exception e) {
	e.printStackTrace();
    }

    public static void e(Exception e) {
	e.printStackTrace();
    }

    public static void e(String tag, String msg) {
	android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
	android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
	android.util.Log.w(tag, msg);
    }

    public static synchronized void f(String tag, String msg) {
	if (DEBUG) writeToFile(tag, msg);
    }

    public static synchronized void f(String tag, Exception e) {
	if (DEBUG) writeToFile(tag, e);
    }

    /**
     * These formatters are used only from the synchronized f methods, so the non-thread-safe
     * SimpleDateFormat instances are never used concurrently.
     */
    final static SimpleDateFormat FMT_HMS = new SimpleDateFormat("HH:mm:ss");
    final static SimpleDateFormat FMT_YMD = new SimpleDateFormat("yyyy-MM-dd");
    final static File ROOT = Environment.getExternalStorageDirectory();

    private static void writeToFile(String tag, Exception e) {

	Date now = new Date();
	String ymd = FMT_YMD.format(now);

	if (ROOT.exists()) {

	    File file = new File(ROOT, ymd + "." + tag + ".txt");

	    try {
	    // PrintWriter opens the file from the start rather than appending, so a stack trace
	    // replaces that day's file for the tag.
	    PrintWriter wrt = new PrintWriter(file, "UTF-16");
	    e.printStackTrace(wrt);
	    wrt.close();
	    } catch (IOException ex) {
	    }
	}
    }

    private static void writeToFile(String tag, String msg) {

	Date now = new Date();
	String ymd = FMT_YMD.format(now);
	// Each entry is the time of day, a tab and the message, ended by CRLF.
	String txt = FMT_HMS.format(now) + "\t" + msg;

	if (ROOT.exists()) {

	    File file = new File(ROOT, ymd + "." + tag + ".txt");

	    try {
	    Writer wrt = new BufferedWriter(new OutputStreamWriter(
	    new FileOutputStream(file, true), "UTF-16"));

	    wrt.write(txt);
	    wrt.write("\r\n");
	    wrt.close();
	    } catch (IOException e) {
	    }
	}
    }

}
