/*
 * A static facade over the single manager held in instance. initialize creates that manager once,
 * and the other entry points read its flags to decide whether banners, interstitials, videos,
 * offerwalls or notifications may run. Calls that need a ready SDK check AdViewUtils.isReady; when
 * it is not ready, they wrap the same arguments in a task for AdViewUtils.runInBackground.
 * Full-screen units launch AdJalrenoActivity with a type extra, after setting
 * AdJalrenoManager.fetchInProgress and the shared pendingCallback. Before initialize, every
 * availability query returns false.
 */
package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.Log;
import android.widget.ListView;

import java.util.Locale;
import java.util.Random;

public class AdJalrenoSDK {
    static final String LOG_TAG = "AdJalreno SDK";
    /**
     * Set only by initialize, and only while it is still null.
     */
    static AdJalrenoManager instance;

    public static void initialize(Activity activity, boolean debugMode) {
        initialize(activity, debugMode, null);
    }

    public static void initialize(Activity activity, boolean debugMode, IInitSDKEvents callback) {
        // A repeated initialize keeps the existing manager, rebinds it to the new activity and
        // replays onActivityResumed. The debugMode and callback of the later call are not used.
        if (instance != null) {
            AdViewUtils.log(Log.INFO, "The SDK is already initialized");
            instance.setActivity(activity);
            instance.onActivityResumed(activity);
            return;
        }
        instance = new AdJalrenoManager(activity, debugMode, callback);
    }

    public static void interceptInstallReferrerIntent(IInstallReferrerReceiver receiver) {
        // Stored in a static field without touching instance, so it works before initialize.
        AdJalrenoManager.installReferrerReceiver = receiver;
    }

    static Activity currentActivity() {
        if (instance == null) {
            return null;
        }
        return instance.activity;
    }

    /**
     * Returns the manager's reinitPending, or false before initialization.
     * AdJalrenoBannerPreference checks it before loading.
     */
    static boolean isFlagSet() {
        if (instance == null) {
            return false;
        }
        return instance.reinitPending;
    }

    static void setFlag(boolean value) {
        // Ignored before initialization.
        if (instance != null) {
            instance.reinitPending = value;
        }
    }

    public static boolean areNotificationsAvailable() {
        if (instance == null) {
            return false;
        }
        return instance.displayNotifications;
    }

    public static boolean areOfferwallsAvailable() {
        if (instance == null) {
            return false;
        }
        return instance.displayOfferwalls;
    }

    public static boolean areBannersAvailable() {
        if (instance == null) {
            return false;
        }
        return instance.displayBanners;
    }

    public static boolean areInterstitialsAvailable() {
        if (instance == null) {
            return false;
        }
        return instance.displayInterstitials;
    }

    public static boolean areVideosAvailable() {
        if (instance == null) {
            return false;
        }
        return instance.displayVideos;
    }

    public static boolean canSkipVideo() {
        if (instance == null) {
            return false;
        }
        return instance.skipVideo;
    }

    public static boolean isDebug() {
        // Passes currentActivity, which is null before initialize.
        return AdPreferences.isDebugMode(currentActivity());
    }

    @TargetApi(VERSION_CODES.JELLY_BEAN)
    public static void setNotification(int hour, int minute, int delay, long interval, boolean reset, int smallIconId) {
        // This variant takes an explicit small icon and needs API 16. The variant below needs API
        // 23 and passes 0 as the icon id.
        if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN) {
            AdViewUtils.log(Log.ERROR, "Notification ad unit requires Android version 16 and up");
        } else {
            queueNotification(hour, minute, delay, interval, reset, smallIconId);
        }
    }

    @TargetApi(VERSION_CODES.M)
    public static void setNotification(int hour, int minute, int delay, long interval, boolean reset) {
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            AdViewUtils.log(Log.ERROR, "Notification ad unit with default icon requires Android version 23 and up");
        } else {
            queueNotification(hour, minute, delay, interval, reset, 0);
        }
    }

    private static void queueNotification(int hour, int minute, int delay, long interval, boolean reset, int smallIconId) {
        // Schedules now when the SDK is ready; otherwise the same arguments are deferred in a
        // NotificationSetupTask.
        if (AdViewUtils.isReady()) {
            scheduleNotification(hour, minute, delay, interval, reset, smallIconId);
        } else {
            AdViewUtils.runInBackground(new NotificationSetupTask(hour, minute, delay, interval, reset, smallIconId));
        }
    }

    static void scheduleNotification(int hour, int minute, int delay, long interval, boolean reset, int smallIconId) {
        // areNotificationsAvailable is false while instance is null, so the read of
        // instance.notificationId below only happens after initialization.
        if (areNotificationsAvailable()) {
            new NotificationScheduler().scheduleInBackground(currentActivity().getApplicationContext(), smallIconId, hour, minute, delay, interval, instance.notificationId, reset, true);
        } else {
            AdViewUtils.log(Log.DEBUG, "Notifications are disabled");
        }
    }

    @TargetApi(VERSION_CODES.JELLY_BEAN)
    public static void cancelNotification(Context context) {
        if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN) {
            AdViewUtils.log(Log.ERROR, "Notification ad unit requires Android version 16 and up");
        } else {
            // Reads the stored notification id through the given context, so cancelling does not
            // use the manager instance.
            NotificationScheduler.cancelNotification(context, AdPreferences.getNotificationId(context));
        }
    }

    public static boolean showRandomInterstitialAd(String offerwallTitle, Runnable callback) {
        boolean result;
        // nextInt(3) yields 0, 1 or 2, each order coming up about a third of the time. Order 0
        // tries video, then interstitial, then offerwall; order 1 tries interstitial, video,
        // offerwall; order 2 tries offerwall, interstitial, video. Each unit is tried at most
        // once, and the same callback goes to every attempt.
        switch (new Random().nextInt(3)) {
            case 0:
                result = showVideoInternal(callback);
                if (!result) {
                    result = showInterstitialInternal(callback);
                }
                if (result) {
                    return result;
                }
                break;
            case 1:
                result = showInterstitialInternal(callback);
                if (!result) {
                    result = showVideoInternal(callback);
                }
                if (result) {
                    return result;
                }
                break;
            default:
                result = openOfferwall(offerwallTitle, callback);
                if (!result) {
                    result = showInterstitialInternal(callback);
                }
                if (!result) {
                    result = showVideoInternal(callback);
                }
                // The offerwall-first order returns here, so it never reaches the offerwall
                // fallback a second time.
                return result;
        }
        // Fall back to the offerwall when neither video nor interstitial could be shown
        return openOfferwall(offerwallTitle, callback);
    }

    public static void setPersistentVideoRequestMode(boolean value) {
        // If the SDK is not ready, the value is deferred in a SetFlagTask.
        if (AdViewUtils.isReady()) {
            setPersistentMode(value);
        } else {
            AdViewUtils.runInBackground(new SetFlagTask(value));
        }
    }

    static void setPersistentMode(boolean value) {
        // Turning persistent mode on also requests a video unless one is already ready. Turning it
        // off only updates the video manager.
        instance.videoManager.setPersistentMode(value);
        if (value) {
            requestVideoIfNotReady();
        }
    }

    public static boolean isPersistentVideoRequestMode() {
        if (instance == null) {
            return false;
        }
        return instance.videoManager.isPersistentMode();
    }

    public static void requestVideo() {
        requestVideo(null);
    }

    public static void requestVideo(IVideoStateEvents callbackHandler) {
        if (AdViewUtils.isReady()) {
            requestVideoInternal(callbackHandler);
        } else {
            AdViewUtils.runInBackground(new VideoEventsTask(callbackHandler));
        }
    }

    private static void requestVideoInternal(IVideoStateEvents callbackHandler) {
        // In persistent mode the request is skipped and callbackHandler is dropped.
        if (isPersistentVideoRequestMode()) {
            AdViewUtils.log(Log.DEBUG, "No need to call the 'requestVideo' method because it's already set in persistent mode. Use the 'showVideo' method instead");
        } else if (areVideosAvailable()) {
            instance.videoManager.requestVideo(currentActivity(), callbackHandler);
        } else {
            AdViewUtils.log(Log.DEBUG, "Video is disabled");
        }
    }

    private static void requestVideoIfNotReady() {
        if (!areVideosAvailable()) {
            AdViewUtils.log(Log.DEBUG, "Video is disabled");
        } else if (!instance.videoManager.isVideoReady()) {
            // Requests without a state callback.
            instance.videoManager.requestVideo(currentActivity(), null);
        }
    }

    public static boolean showVideo() {
        return showVideoInternal(null);
    }

    public static boolean showVideo(Runnable callback) {
        return showVideoInternal(callback);
    }

    private static boolean showVideoInternal(Runnable callback) {
        // Every show path first asks AdViewUtils.canShowInterstitial, passing the method name, and
        // returns false if it refuses.
        if (!AdViewUtils.canShowInterstitial(currentActivity(), "showVideo")) {
            return false;
        }
        if (!areVideosAvailable()) {
            AdViewUtils.log(Log.DEBUG, "Video is disabled");
            return false;
        } else if (instance.videoManager.isVideoReady()) {
            // fetchInProgress and pendingCallback are static, so the latest show call's callback
            // replaces any earlier one. The orientation extra carries the caller's current
            // configuration.
            AdJalrenoManager.fetchInProgress = true;
            AdJalrenoActivity.pendingCallback = callback;
            Intent intent = new Intent(currentActivity(), AdJalrenoActivity.class);
            // The type extra selects the unit in AdJalrenoActivity: 1 here, 2 for interstitials, 3
            // for the offerwall.
            intent.putExtra("type", 1);
            intent.putExtra("orientation", currentActivity().getResources().getConfiguration().orientation);
            currentActivity().startActivity(intent);
            return true;
        } else {
            if (instance.videoManager.isPersistentMode()) {
                AdViewUtils.log(Log.DEBUG, "Video is not ready yet.");
            } else {
                AdViewUtils.log(Log.DEBUG, "Video is not ready. Did you call 'requestVideo' method?");
            }
            return false;
        }
    }

    public static void enableInterstitials(boolean enable) {
        // The polling flag is set even before initialization. An interstitial load starts only
        // when enabling on an initialized SDK with interstitials available.
        InterstitialController.setPollingEnabled(enable);
        if (enable && AdViewUtils.isInitialized() && areInterstitialsAvailable()) {
            instance.interstitialManager.loadInterstitial(currentActivity());
        }
    }

    public static boolean showInterstitial() {
        return showInterstitialInternal(null);
    }

    public static boolean showInterstitial(Runnable callback) {
        return showInterstitialInternal(callback);
    }

    private static boolean showInterstitialInternal(Runnable callback) {
        if (!AdViewUtils.canShowInterstitial(currentActivity(), "showInterstitial")) {
            return false;
        }
        // Either the manager flag or a disabled polling flag makes interstitials count as
        // disabled.
        if (!areInterstitialsAvailable() || !InterstitialController.isPollingEnabled()) {
            AdViewUtils.log(Log.DEBUG, "Interstitials are disabled");
            return false;
        } else if (instance.interstitialManager.isInterstitialReady()) {
            AdJalrenoManager.fetchInProgress = true;
            AdJalrenoActivity.pendingCallback = callback;
            Intent intent = new Intent(currentActivity(), AdJalrenoActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("orientation", currentActivity().getResources().getConfiguration().orientation);
            currentActivity().startActivity(intent);
            return true;
        } else {
            AdViewUtils.log(Log.DEBUG, "Interstitial is not ready");
            return false;
        }
    }

    public static boolean showOfferwall() {
        return openOfferwall("", null);
    }

    public static boolean showOfferwall(String title) {
        return openOfferwall(title, null);
    }

    public static boolean showOfferwall(String title, Runnable callback) {
        return openOfferwall(title, callback);
    }

    private static String toUpperTitle(String title) {
        // Null or empty titles become the default, and upper-casing uses the device locale. An
        // empty title gives "RECOMMENDED APPS", while under a Turkish locale a lower-case i maps
        // to a dotted capital I.
        if (title == null || title.isEmpty()) {
            title = "recommended apps";
        }
        return title.toUpperCase(Locale.getDefault());
    }

    private static boolean openOfferwall(String title, Runnable callback) {
        if (!AdViewUtils.canShowInterstitial(currentActivity(), "showOfferwall")) {
            return false;
        }
        // Only availability is checked here; unlike video and interstitial, there is no ready
        // check.
        if (areOfferwallsAvailable()) {
            AdJalrenoManager.fetchInProgress = true;
            String upperTitle = toUpperTitle(title);
            AdJalrenoActivity.pendingCallback = callback;
            Intent intent = new Intent(currentActivity(), AdJalrenoActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("orientation", currentActivity().getResources().getConfiguration().orientation);
            intent.putExtra("title", upperTitle);
            currentActivity().startActivity(intent);
            return true;
        }
        AdViewUtils.log(Log.DEBUG, "Offerwall is disabled");
        return false;
    }

    public static void showOfferwall(ListView listView) {
        if (AdViewUtils.isReady()) {
            showOfferwallInternal(listView);
        } else {
            AdViewUtils.runInBackground(new ListViewCallable(listView));
        }
    }

    private static void showOfferwallInternal(ListView listView) {
        if (areOfferwallsAvailable()) {
            // Nothing is logged when offerwalls are off, unlike the other offerwall paths.
            new OfferwallView(currentActivity(), listView, true);
        }
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    public static void embedHiddenOfferwall(Activity activityToEmbed) {
        // The title is normalized before queueing, so a deferred task already holds the
        // upper-cased default.
        queueEmbedOfferwall(activityToEmbed, toUpperTitle(""), false);
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    public static void embedHiddenOfferwall(Activity activityToEmbed, boolean alignToRightSide) {
        queueEmbedOfferwall(activityToEmbed, toUpperTitle(""), alignToRightSide);
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    public static void embedHiddenOfferwall(Activity activityToEmbed, boolean alignToRightSide, String title) {
        queueEmbedOfferwall(activityToEmbed, toUpperTitle(title), alignToRightSide);
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    public static void hiddenOfferwallSetState(boolean open, boolean animate) {
        if (!AdViewUtils.isInitialized()) {
            AdViewUtils.log(Log.ERROR, "hiddenOfferwallSetState: The SDK in not initialized");
        } else if (areOfferwallsAvailable()) {
            if (instance.currentWrapper == null) {
                AdViewUtils.log(Log.DEBUG, "Embedded offerwall is not initialized! Did you call 'embedHiddenOfferwall' method?");
            } else if (instance.currentWrapper.opened != open) {
                instance.currentWrapper.updateOpened(open, animate);
            }
        }
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    public static boolean isHiddenOfferwallOpened() {
        if (!AdViewUtils.isInitialized()) {
            AdViewUtils.log(Log.ERROR, "isHiddenOfferwallOpened: The SDK in not initialized");
            return false;
        } else if (!areOfferwallsAvailable()) {
            return false;
        } else {
            if (instance.currentWrapper != null) {
                return instance.currentWrapper.opened;
            }
            AdViewUtils.log(Log.DEBUG, "Embedded offerwall is not initialized! Did you call 'embedHiddenOfferwall' method?");
            return false;
        }
    }

    private static void queueEmbedOfferwall(Activity activity, String title, boolean alignToRightSide) {
        if (AdViewUtils.isReady()) {
            embedOfferwall(activity, title, alignToRightSide);
        } else {
            AdViewUtils.runInBackground(new ActivityCallable(activity, title, alignToRightSide));
        }
    }

    static void embedOfferwall(Activity activity, String title, boolean alignToRightSide) {
        // Only one embedded offerwall is allowed per activity. An activity the manager already
        // tracks is refused before availability is checked.
        if (instance.isActivityTracked(activity)) {
            AdViewUtils.log(Log.ERROR, "An embedding of multiple offerwalls into the same activity is not allowed");
        } else if (areOfferwallsAvailable()) {
            instance.startViewTimer(activity, title, alignToRightSide);
        } else {
            AdViewUtils.log(Log.DEBUG, "Offerwall is disabled");
        }
    }
}
