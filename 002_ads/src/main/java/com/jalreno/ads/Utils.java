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
import java.util.regex.Pattern;

/**
 * Static helpers; most delegate to AdHelper.
 */
public class Utils {
	/**
	 * Check if the network is available
	 * 
	 * @param context - The context instance
	 * @return Returns TRUE or FALSE on network availability
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo activeNetworkInfo;
		// False when there is no active network info or it is not connected.
		return (activeNetworkInfo = AdHelper.getActiveNetworkInfo(context)) != null && activeNetworkInfo.isConnected();
	}


	/**
	 * Check if the device is connected over WiFi
	 *  
	 * @param context - The context instance
	 * @return Returns if connected to WiFi
	 */
	public static boolean isWifiAvailable(Context context) {
		NetworkInfo activeNetworkInfo;
		// True only when the active network is connected and of type Wi-Fi. Other transports give
		// false.
		return (activeNetworkInfo = AdHelper.getActiveNetworkInfo(context)) != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}


	/**
	 * Get the screen density abbreviation
	 * 
	 * @param context - The context instance
	 * @return Returns a screen density abbreviation (e.g., mdpi)
	 */
	@SuppressWarnings("deprecation")
	public static String getScreenDensityAbbr(Context context) {
		return AdHelper.getDensityBucket(context);
	}


	/**
	 * Flip an image
	 *
	 * @param bitmap - The image
	 * @param vertical - Whether to flip or not vertically
	 * @param horizontal - Whether to flip or not horizontally
	 * @return The flipped image
	 */
	public static Bitmap flipImage(Bitmap bitmap, boolean vertical, boolean horizontal) {
		Matrix matrix = new Matrix();
		// A -1 scale mirrors that axis. With both flags false, the matrix is identity. The last
		// createBitmap argument enables filtering.
		matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}


	/**
	 * Open the market with the given url
	 * 
	 * @param context - The context instance
	 * @param url - The url to be launched
	 */
	public static void startMarket(Context context, String url) {
		AdHelper.openUrl(context, url);
	}


	/**
	 * Get the application name
	 *
	 * @param context - The context instance
	 * @return The application name
	 */
	public static String getApplicationName(Context context) {
		return AdHelper.getAppName(context);
	}


	/**
	 * Validate a HEX color code
	 *
	 * @param colorCode - The hex color code
	 * @return TRUE or FALSE if valid
	 */
	public static boolean validateHexColor(String colorCode) {
		// Accepts only '#' plus exactly six hex digits, in either case, such as "#1A2b3C". "#FFF"
		// and 8-digit ARGB are rejected. colorCode must not be null, because Pattern.matcher
		// throws NullPointerException.
		return Pattern.compile("^#([A-Fa-f0-9]{6})$").matcher(colorCode).matches();
	}


	/**
	 * Translate a color as an integer to hex format
	 *
	 * @param color - The color int
	 * @return The color
	 */
	public static String colorToHex(int color) {
		// Drops the alpha byte and pads to six digits: 0xFF00FF00 gives "#00FF00", and 0x80000001
		// gives "#000001".
		return String.format("#%06X", (0xFFFFFF & color));
	}


	public static int getForegroundColorBasedOnBrightness(int color) {
		// Black is chosen for luminance of 0.5 and above, white below.
		if (AdHelper.getLuminance(color) >= 0.5) {
			return Color.BLACK;
		}
		return Color.WHITE;
	}


	/**
	 * Create a recolored copy of a bitmap
	 *
	 * @param bitmap - The source bitmap
	 * @param color - The color to apply
	 * @param addColor - The color to add
	 * @return The new bitmap
	 */
	public static Bitmap changeBitmapColor(Bitmap bitmap, int color, int addColor) {
		return AdHelper.applyLightingFilter(bitmap, color, addColor);
	}


	/**
	 * Check if we are in a tablet
	 *
	 * @param context - The context instance
	 * @return The decision
	 */
	public static boolean isTablet(Context context) {
		return AdHelper.isTablet(context);
	}


	/**
	 * Check if we are in landscape orientation
	 *
	 * @param context - The context instance
	 * @return The decision
	 */
	public static boolean isLandscapeOrientation(Context context) {
		// Square or undefined orientation counts as not landscape.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}


	/**
	 * Get a list of installed packages
	 *
	 * @param context - The context instance
	 * @param excludeItself - If set to TRUE, the package of this application is left out
	 * @return A list of installed packages
	 */
	public static List getInstalledPackageList(Context context, boolean excludeItself) {
		return AdHelper.getInstalledPackages(context, excludeItself);
	}


	/**
	 * Convert from pixels to dp (density independent pixels), ideal for view heights
	 *
	 * @param pixels - The pixel value to convert to dp
	 * @return dp value
	 */
	public static int pxToDp(int pixels) {
		// Uses the system display metrics, not a context's, and truncates: 100 px at density 2.75
		// gives 36 dp.
		return (int)(pixels / Resources.getSystem().getDisplayMetrics().density);
	}


	/**
	 * Convert from dp (density independent pixels) to pixels
	 *
	 * @param dp - The density-independent pixel value to be converted to pixels
	 * @return pixels value
	 */
	public static int dpToPx(int dp) {
		// Truncates: 104 dp at density 2.75 gives 286 px.
		return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
