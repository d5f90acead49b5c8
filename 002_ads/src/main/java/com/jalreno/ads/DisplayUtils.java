/*
 * Converts dp to pixels and reads the screen width. Both methods first refill one shared
 * DisplayMetrics from the default display.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

class DisplayUtils {
    static final DisplayMetrics metrics = new DisplayMetrics();

    static int dpToPx(Context context, int dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 1.5 gives 15.5, which
        // becomes 15, and at density 2.625 gives 26.75, which becomes 26.
        return (int) (dp * metrics.density + 0.5f);
    }

    static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }
}
