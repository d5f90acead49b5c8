/*
 * Public static helpers for apps using the SDK: network checks, screen and device queries, bitmap
 * flipping and tinting, hex color checks and conversion, and dp/px conversion. Several of them
 * only forward to AdViewUtils; the others use Android APIs directly.
 */
package com.jalreno.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Miscellaneous functions for developers.
 */
public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = AdViewUtils.getActiveNetwork(context);
        // False when there is no active network at all, or when it is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo networkInfo = AdViewUtils.getActiveNetwork(context);
        // A connected mobile-data network returns false; only a connected active Wi-Fi network
        // counts.
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getScreenDensityAbbr(Context context) {
        return AdViewUtils.getDensityName(context);
    }

    public static Bitmap flipImage(Bitmap source, boolean vertical, boolean horizontal) {
        Matrix matrix = new Matrix();

        // A scale of -1 mirrors that axis, so horizontal negates X and vertical negates Y; with
        // both false the matrix is identity.
        float scaleX = horizontal ? -1 : 1;
        float scaleY = vertical ? -1 : 1;

        matrix.preScale(scaleX, scaleY);

        return Bitmap.createBitmap(source, 0, 0,
                source.getWidth(),
                source.getHeight(), matrix, true);
    }

    public static void startMarket(Context context, String packageName) {
        AdViewUtils.openUrl(context, packageName);
    }

    public static String getApplicationName(android.content.Context context) {
        return AdViewUtils.getAppLabel(context);
    }

    public static boolean validateHexColor(String color)
    {
        // Accepts only "#" followed by exactly six hex digits, so "#FFF", "#FF336699" or "336699"
        // fail; a null color throws NullPointerException.
        Pattern pattern = Pattern.compile("^#([A-Fa-f0-9]{6})$");
        Matcher matcher = pattern.matcher(color);
        return matcher.matches();
    }

    public static String colorToHex(int color)
    {
        // The mask drops the alpha byte, so 0xFF336699 gives "#336699", always as six uppercase
        // digits.
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static int getForegroundColorBasedOnBrightness(int color)
    {
        double brightness = AdViewUtils.getBrightness(color);

        // Brightness of 0.5 or more gets black foreground text, anything lower gets white.
        if(brightness >= 0.5)
            return Color.BLACK;
        else
            return Color.WHITE;
    }

    public static Bitmap changeBitmapColor(Bitmap iSource, int iColor, int iStrength) {
        return AdViewUtils.tintBitmap(iSource, iColor, iStrength);
    }

    public static boolean isTablet(Context context) {
        return AdViewUtils.isTablet(context);
    }

    public static boolean isLandscapeOrientation(Context context) {
        // Square or undefined orientations return false, as do portrait ones.
        Configuration config = context.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static List getInstalledPackageList(Context context, boolean userOnly) {
        return AdViewUtils.getUserInstalledPackages(context, userOnly);
    }

    public static int pxToDp(int px)
    {
        // Uses the system display density, not that of a context, and truncates toward zero: 3 px
        // at density 2.0 gives 1 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp)
    {
        // Also truncated: 3 dp at density 1.5 is 4.5 and gives 4 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
