/*
 * Shows toasts from a string or a string resource id. lshow uses the long duration, sshow the
 * short one, and both end in Toast.makeText.
 */
package com.brabelor.util;

import android.content.Context;
import android.widget.Toast;

public class UxToast {

    public static void lshow(Context ctx, int textId) {
	show(ctx, textId, Toast.LENGTH_LONG);
    }

    public static void sshow(Context ctx, int textId) {
	show(ctx, textId, Toast.LENGTH_SHORT);
    }

    public static void lshow(Context ctx, String text) {
	show(ctx, text, Toast.LENGTH_LONG);
    }

    public static void sshow(Context ctx, String text) {
	show(ctx, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context ctx, String text, int duration) {
	Toast.makeText(ctx, text, duration).show();
    }

    public static void show(Context ctx, int textId, int duration) {
	// The id is resolved to text first, so an unknown id throws Resources.NotFoundException.
	Toast.makeText(ctx, ctx.getResources().getString(textId), duration)
			.show();
    }
}
