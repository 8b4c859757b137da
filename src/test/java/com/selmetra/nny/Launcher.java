package com.selmetra.nny;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetra.nny.widget.DigitalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host the way the launcher does and prints what the screen shows. Run by
 * README's start command only (its name keeps it out of the suite).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("== " + act.getTitle() + " ==");
		print(act.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String name = v.getClass().getSimpleName();
		String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
				: v instanceof DigitalView ? " " + ((DigitalView) v).getValue() : "";
		if (!id.isEmpty() || !text.isEmpty())
			System.out.println(indent + name + id + text);
		if (v instanceof ViewGroup && !(v instanceof DigitalView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
	}
}
