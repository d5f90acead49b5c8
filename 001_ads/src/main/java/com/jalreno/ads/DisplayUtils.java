/*
 * Converts dp to pixels and reads the screen width, both from the default display's metrics.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

class DisplayUtils {
    /**
     * One shared instance, refilled by every call before it is read, so no value carries over
     * between calls.
     */
    static final DisplayMetrics metrics = new DisplayMetrics();

    static int dpToPx(Context ctx, int dp) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);

        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25, and 26.75 truncates to 26.
        return (int) ((dp * metrics.density) + 0.5f);
    }

    static int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }
}
