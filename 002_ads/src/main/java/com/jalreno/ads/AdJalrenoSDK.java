package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.ListView;

import java.util.Locale;
import java.util.Random;

/**
 * The main class which gives access to the SDK functions: videos, interstitials, offerwalls,
 * embedded hidden offerwalls, offers inside a list view and notification ads.
 */
public class AdJalrenoSDK {

    static final String LOG_TAG = "AdJalreno SDK";
    /**
     * The single SDK instance. It is null until initialize, and while it is null every
     * availability query returns false.
     */
    static AdConfig core;

    /**
     * Initializes the AdJalreno SDK.
     * @param activity A reference to your launcher activity.
     * @param debugMode If true, the AdJalreno SDK runs in debug mode.
     */
    public static void initialize(Activity activity, boolean debugMode) {
        initialize(activity, debugMode, null);
    }

    /**
     * Initializes the AdJalreno SDK. If it is already initialized, the given activity is passed to the existing instance.
     * @param activity A reference to your launcher activity.
     * @param debugMode If true, the AdJalreno SDK runs in debug mode.
     * @param events Initialization event callbacks.
     */
    public static void initialize(Activity activity, boolean debugMode, IInitSDKEvents events) {
        // Repeated calls reuse the instance and only hand it the new activity and resume it.
        // debugMode and events are then ignored.
        if (core != null) {
            AdHelper.log(Log.INFO, "The SDK is already initialized");
            core.onActivityChanged(activity);
            core.onActivityResume(activity);
            return;
        }
        core = new AdConfig(activity, debugMode, events);
    }

    /**
     * Sets an event handler that receives the install referrer intent.
     * @param receiver An event handler that will receive the referrer intent.
     */
    public static void interceptInstallReferrerIntent(IInstallReferrerReceiver receiver) {
        AdConfig.installReferrerReceiver = receiver;
    }

    static Activity currentActivity() {
        if (core == null)
            return null;
        return core.activity;
    }

    /**
     * Reports core.adFlowActive. AdJalrenoBannerPreference keeps non-persistent banners collapsed
     * while it is true.
     */
    static boolean isAdFlowActive() {
        if (core == null)
            return false;
        return core.adFlowActive;
    }

    /**
     * Has no effect before initialize.
     */
    static void setAdFlowActive(boolean value) {
        if (core == null)
            return;
        core.adFlowActive = value;
    }

    /**
     * @return True if notification ads are available, false otherwise or when the SDK is not initialized.
     */
    public static boolean areNotificationsAvailable() {
        if (core == null)
            return false;
        return core.notificationsEnabled;
    }

    /**
     * @return True if offerwalls are available, false otherwise or when the SDK is not initialized.
     */
    public static boolean areOfferwallsAvailable() {
        if (core == null)
            return false;
        return core.offerwallsEnabled;
    }

    /**
     * @return True if banners are available, false otherwise or when the SDK is not initialized.
     */
    public static boolean areBannersAvailable() {
        if (core == null)
            return false;
        return core.bannersEnabled;
    }

    /**
     * @return True if interstitials are available, false otherwise or when the SDK is not initialized.
     */
    public static boolean areInterstitialsAvailable() {
        if (core == null)
            return false;
        return core.interstitialsEnabled;
    }

    /**
     * @return True if videos are available, false otherwise or when the SDK is not initialized.
     */
    public static boolean areVideosAvailable() {
        if (core == null)
            return false;
        return core.videosEnabled;
    }

    /**
     * @return True if videos can be skipped, false otherwise or when the SDK is not initialized.
     */
    public static boolean canSkipVideo() {
        if (core == null)
            return false;
        return core.skipVideo;
    }

    /**
     * @return True if the AdJalreno SDK is in debug mode, false otherwise.
     */
    public static boolean isDebug() {
        // Reads the stored setting, not the debugMode argument. Before initialize it passes a null
        // activity.
        return SettingsStore.isDebugMode(currentActivity());
    }

    /**
     * Schedules a notification ad. Requires Android version 16 and up.
     * @param hourOfDay The hour of the day.
     * @param minutes The minutes.
     * @param delay The delay.
     * @param interval The interval.
     * @param reset Whether to reset the schedule.
     * @param icon A resource ID of the drawable for the notification icon.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setNotification(int hourOfDay, int minutes, int delay, long interval, boolean reset, int icon) {
        // @TargetApi only silences lint, so the runtime check is what stops older devices. They
        // get an error log and nothing is scheduled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            AdHelper.log(Log.ERROR, "Notification ad unit requires Android version 16 and up");
            return;
        }

        scheduleNotification(hourOfDay, minutes, delay, interval, reset, icon);
    }

    /**
     * Schedules a notification ad with the default icon. Requires Android version 23 and up.
     * @param hourOfDay The hour of the day.
     * @param minutes The minutes.
     * @param delay The delay.
     * @param interval The interval.
     * @param reset Whether to reset the schedule.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setNotification(int hourOfDay, int minutes, int delay, long interval, boolean reset) {
        // The default icon needs API 23, a higher minimum than the overload taking an icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AdHelper.log(Log.ERROR, "Notification ad unit with default icon requires Android version 23 and up");
            return;
        }

        // An icon of 0 selects the default icon.
        scheduleNotification(hourOfDay, minutes, delay, interval, reset, 0);
    }

    // Internal
    // If resourceIcon == 0, the default icon is used
    private static void scheduleNotification(int hour, int minute, int delay, long interval, boolean reset, int resourceIcon) {
        // When the SDK is not ready, all arguments are captured and the call is queued. Otherwise
        // it runs at once.
        if (AdHelper.isSdkReady()) {
            scheduleNotificationNow(hour, minute, delay, interval, reset, resourceIcon);
            return;
        }

        AdHelper.runInBackground(new ScheduleNotificationCallable(hour, minute, delay, interval, reset, resourceIcon));
    }

    static void scheduleNotificationNow(int hour, int minute, int delay, long interval, boolean reset, int resourceIcon) {
        if (!areNotificationsAvailable()) {
            AdHelper.log(Log.DEBUG, "Notifications are disabled");
            return;
        }

        NotificationScheduler scheduler = new NotificationScheduler();
        // Needs a current activity. The client id comes from core.
        scheduler.scheduleNotification(
                currentActivity().getApplicationContext(), resourceIcon, hour, minute, delay, interval, core.clientId, reset, true);
    }

    /**
     * Cancels the scheduled notification. Requires Android version 16 and up.
     * @param ctx A reference to your application context
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void cancelNotification(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            AdHelper.log(Log.ERROR, "Notification ad unit requires Android version 16 and up");
            return;
        }

        // Uses only the stored notification id, not core, so cancelling does not depend on
        // initialize.
        NotificationScheduler.cancelNotification(ctx, SettingsStore.getNotificationId(ctx));
    }

    /**
     * Shows a video, an interstitial or an offerwall, trying them in a random order.
     * @param offerwallTitle An optional offerwall title.
     * @param onDoneCallback A callback to invoke when closing the ad.
     * @return True if an ad was shown, false otherwise.
     */
    public static boolean showRandomInterstitialAd(String offerwallTitle, Runnable onDoneCallback) {
        boolean result;
        // Picks the first ad type uniformly from 0 to 2. The others follow as fallbacks, each
        // tried only if the previous one failed, so at most one ad is shown. For example, 2 tries
        // the offerwall, then the interstitial, then the video.
        switch (new Random().nextInt(3)) {
            case 0:
                result = showVideo(onDoneCallback);
                if (!result)
                    result = showInterstitial(onDoneCallback);
                if (!result)
                    result = showOfferwall(offerwallTitle, onDoneCallback);
                break;
            case 1:
                result = showInterstitial(onDoneCallback);
                if (!result)
                    result = showVideo(onDoneCallback);
                if (!result)
                    result = showOfferwall(offerwallTitle, onDoneCallback);
                break;
            default:
                result = showOfferwall(offerwallTitle, onDoneCallback);
                if (!result)
                    result = showInterstitial(onDoneCallback);
                if (!result)
                    result = showVideo(onDoneCallback);
        }
        return result;
    }

    /**
     * Enables or disables the persistent video request mode. When enabled, a video is requested if none is ready.
     * @param enabled Enables or disables the persistent video request mode.
     */
    public static void setPersistentVideoRequestMode(boolean enabled) {
        if (AdHelper.isSdkReady()) {
            applyPersistentVideoMode(enabled);
            return;
        }

        AdHelper.runInBackground(new PersistentVideoModeCallable(enabled));
    }


    static void applyPersistentVideoMode(boolean enabled) {
        // Enabling the mode also requests a video immediately if none is ready.
        core.videoManager.setPersistentMode(enabled);
        if (enabled)
            requestPersistentVideo();
    }

    /**
     * If true, the persistent video request mode is enabled.
     * @see #setPersistentVideoRequestMode(boolean)
     * @return True if the persistent video request mode is enabled, false otherwise.
     */
    public static boolean isPersistentVideoRequestMode() {
        if (core == null)
            return false;
        return core.videoManager.isPersistentMode();
    }


    /**
     * Starts loading a video. To display it, call the showVideo method.
     * Has no effect in the persistent video request mode.
     */
    public static void requestVideo() {
        requestVideo(null);
    }

    /**
     * Starts loading a video. To display it, call the showVideo method.
     * Has no effect in the persistent video request mode.
     * @param events A reference to a IVideoStateEvents object that will handle video state events.
     */
    public static void requestVideo(IVideoStateEvents events) {
        if (AdHelper.isSdkReady()) {
            requestVideoNow(events);
            return;
        }

        AdHelper.runInBackground(new RequestVideoCallable(events));
    }

    static void requestVideoNow(IVideoStateEvents listener) {
        // In persistent mode videos are requested automatically, so explicit requests are ignored.
        if (isPersistentVideoRequestMode()) {
            AdHelper.log(Log.DEBUG, "No need to call the 'requestVideo' method because it's already set in persistent mode. Use the 'showVideo' method instead");
            return;
        }

        if (!areVideosAvailable()) {
            AdHelper.log(Log.DEBUG, "Video is disabled");
            return;
        }

        core.videoManager.startDownload(currentActivity(), listener);
    }

    private static void requestPersistentVideo() {
        if (!areVideosAvailable()) {
            AdHelper.log(Log.DEBUG, "Video is disabled");
            return;
        }

        // No new request while a video is already ready.
        if (core.videoManager.isVideoReady())
            return;

        core.videoManager.startDownload(currentActivity(), null);
    }


    /**
     * Checks whether a video is ready for displaying and shows the video player if it is.
     */
    public static boolean showVideo() {
        return showVideoNow(null);
    }

    /**
     * Checks whether a video is ready for displaying and shows the video player if it is.
     * @param onDoneCallback A callback to invoke when closing the player.
     */
    public static boolean showVideo(Runnable onDoneCallback) {
        return showVideoNow(onDoneCallback);
    }

    private static boolean showVideoNow(Runnable onDismiss) {
        // The gate is given the calling method's name and is checked before availability.
        if (!AdHelper.canShowInterstitial(currentActivity(), "showVideo"))
            return false;

        if (!areVideosAvailable()) {
            AdHelper.log(Log.DEBUG, "Video is disabled");
            return false;
        }

        if (!core.videoManager.isVideoReady()) {
            if (!core.videoManager.isPersistentMode())
                AdHelper.log(Log.DEBUG, "Video is not ready. Did you call 'requestVideo' method?");
            else
                AdHelper.log(Log.DEBUG, "Video is not ready yet.");
            return false;
        }

        // pendingAction is one static slot, so a second show before dismissal replaces the first
        // callback.
        AdConfig.adOnScreen = true;
        AdJalrenoActivity.pendingAction = onDismiss;

        Intent myIntent = new Intent(currentActivity(), AdJalrenoActivity.class);
        // The type extra selects the screen: 1 video, 2 interstitial, 3 offerwall. The caller's
        // current orientation is passed along.
        myIntent.putExtra("type", 1);
        myIntent.putExtra("orientation", currentActivity().getResources().getConfiguration().orientation);

        currentActivity().startActivity(myIntent);

        return true;
    }


    /**
     * Enables or disables interstitials.
     * @param enabled If true, interstitial loading starts when the SDK is initialized and interstitials are available.
     */
    public static void enableInterstitials(boolean enabled) {
        // The preload flag is stored even before initialize. Polling starts only once the SDK is
        // initialized and interstitials are available.
        InterstitialManager.setPreloaded(enabled);
        if (enabled && AdHelper.isSdkInitialized() && areInterstitialsAvailable())
            core.interstitialManager.startPolling(currentActivity());
    }

    /**
     * Checks whether an interstitial is ready for displaying and shows it if it is.
     */
    public static boolean showInterstitial() {
        return showInterstitialNow(null);
    }

    /**
     * Checks whether an interstitial is ready for displaying and shows it if it is.
     * @param onDoneCallback A callback to invoke when closing the interstitial.
     */
    public static boolean showInterstitial(Runnable onDoneCallback) {
        return showInterstitialNow(onDoneCallback);
    }

    private static boolean showInterstitialNow(Runnable onDismiss) {
        if (!AdHelper.canShowInterstitial(currentActivity(), "showInterstitial"))
            return false;

        // Interstitials also need enableInterstitials(true). Without it they are reported as
        // disabled.
        if (!areInterstitialsAvailable() || !InterstitialManager.isPreloaded()) {
            AdHelper.log(Log.DEBUG, "Interstitials are disabled");
            return false;
        }

        if (!core.interstitialManager.isReady()) {
            AdHelper.log(Log.DEBUG, "Interstitial is not ready");
            return false;
        }

        AdConfig.adOnScreen = true;
        AdJalrenoActivity.pendingAction = onDismiss;

        Intent myIntent = new Intent(currentActivity(), AdJalrenoActivity.class);
        myIntent.putExtra("type", 2);
        myIntent.putExtra("orientation", currentActivity().getResources().getConfiguration().orientation);

        currentActivity().startActivity(myIntent);

        return true;
    }


    /**
     * Displays the offerwall screen with the default title.
     */
    public static boolean showOfferwall() {
        // An empty title is replaced by the default in normalizeTitle.
        return showOfferwall("", null);
    }

    /**
     * Displays the offerwall screen.
     * @param title A title for the offers list, shown in upper case.
     */
    public static boolean showOfferwall(String title) {
        return showOfferwall(title, null);
    }

    /**
     * Displays the offerwall screen.
     * @param title A title for the offers list, shown in upper case.
     * @param onDoneCallback A callback to invoke when closing the offerwall activity.
     */
    public static boolean showOfferwall(String title, Runnable onDoneCallback) {
        return showOfferwallNow(title, onDoneCallback);
    }

    private static String normalizeTitle(String title) {
        if (title == null || title.isEmpty())
            title = "recommended apps";
        // Upper-cased by the device locale's rules, e.g. "top games" becomes "TOP GAMES". Null or
        // empty becomes "RECOMMENDED APPS".
        return title.toUpperCase(Locale.getDefault());
    }

    private static boolean showOfferwallNow(String title, Runnable onDismiss) {
        if (!AdHelper.canShowInterstitial(currentActivity(), "showOfferwall"))
            return false;

        if (!areOfferwallsAvailable()) {
            AdHelper.log(Log.DEBUG, "Offerwall is disabled");
            return false;
        }

        // Unlike video and interstitial, the offerwall has no readiness check before the activity
        // starts.
        AdConfig.adOnScreen = true;

        title = normalizeTitle(title);

        AdJalrenoActivity.pendingAction = onDismiss;

        Intent myIntent = new Intent(currentActivity(), AdJalrenoActivity.class);
        myIntent.putExtra("type", 3);
        myIntent.putExtra("orientation", currentActivity().getResources().getConfiguration().orientation);
        myIntent.putExtra("title", title);

        currentActivity().startActivity(myIntent);

        return true;
    }

    /**
     * Displays the offerwall offers inside a ListView control.
     * @param listView A reference to a ListView object to display the offers in.
     */
    public static void showOfferwall(ListView listView) {
        if (AdHelper.isSdkReady()) {
            attachOfferwallToList(listView);
            return;
        }

        AdHelper.runInBackground(new ListViewCallable(listView));
    }

    static void attachOfferwallToList(ListView list) {
        if (!areOfferwallsAvailable())
            return;

        // The created view is not kept here.
        new OfferwallView(currentActivity(), list, true);
    }

    /**
     * Embeds a hidden offerwall into the activity.
     * @param activity A reference to the host activity.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void embedHiddenOfferwall(Activity activity) {
        // normalizeTitle("") yields the default title.
        embedOfferwall(activity, normalizeTitle(""), false);
    }

    /**
     * Embeds a hidden offerwall into the activity.
     * @param activity A reference to the host activity.
     * @param alignToRightSide If true, the offerwall is aligned to the right side.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void embedHiddenOfferwall(Activity activity, boolean alignToRightSide) {
        embedOfferwall(activity, normalizeTitle(""), alignToRightSide);
    }

    /**
     * Embeds a hidden offerwall into the activity.
     * @param activity A reference to the host activity.
     * @param alignToRightSide If true, the offerwall is aligned to the right side.
     * @param title A title for the offers list, shown in upper case.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void embedHiddenOfferwall(Activity activity, boolean alignToRightSide, String title) {
        title = normalizeTitle(title);
        embedOfferwall(activity, title, alignToRightSide);
    }

    /**
     * Opens or closes the embedded hidden offerwall.
     * Does nothing when the embedded offerwall wasn't initialized or is already in the requested state.
     * @param opened If true, the embedded offerwall is opened, otherwise - closed.
     * @param animated If true, the change is animated.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void hiddenOfferwallSetState(boolean opened, boolean animated) {
        // Checks isSdkInitialized rather than isSdkReady, and the call is never queued for later.
        if (!AdHelper.isSdkInitialized()) {
            AdHelper.log(Log.ERROR, "hiddenOfferwallSetState: The SDK in not initialized");
            return;
        }

        if (!areOfferwallsAvailable())
            return;

        if (core.currentOfferwall == null) {
            AdHelper.log(Log.DEBUG, "Embedded offerwall is not initialized! Did you call 'embedHiddenOfferwall' method?");
            return;
        }

        // Requesting the current state is a no-op.
        if (core.currentOfferwall.isOpenState == opened)
            return;

        core.currentOfferwall.setOpen(opened, animated);
    }

    /**
     * Checks whether the embedded hidden offerwall is opened.
     * @return True if the embedded offerwall is opened, false otherwise.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isHiddenOfferwallOpened() {
        if (!AdHelper.isSdkInitialized()) {
            AdHelper.log(Log.ERROR, "isHiddenOfferwallOpened: The SDK in not initialized");
            return false;
        }

        if (!areOfferwallsAvailable())
            return false;

        if (core.currentOfferwall == null) {
            AdHelper.log(Log.DEBUG, "Embedded offerwall is not initialized! Did you call 'embedHiddenOfferwall' method?");
            return false;
        }

        return core.currentOfferwall.isOpenState;
    }

    // Internal
    private static void embedOfferwall(Activity activity, String title, boolean alignToRightSide) {

        if (AdHelper.isSdkReady()) {
            embedOfferwallNow(activity, title, alignToRightSide);
            return;
        }

        AdHelper.runInBackground(new EmbedOfferwallCallable(activity, title, alignToRightSide));
    }

    static void embedOfferwallNow(Activity activity, String title, boolean alignToRightSide) {
        // Only one embedded offerwall per activity. This is checked before availability.
        if (core.isOfferwallEmbedded(activity)) {
            AdHelper.log(Log.ERROR, "An embedding of multiple offerwalls into the same activity is not allowed");
            return;
        }

        if (!areOfferwallsAvailable()) {
            AdHelper.log(Log.DEBUG, "Offerwall is disabled");
            return;
        }

        // Delegates placement of the embedded offerwall to core.
        core.scheduleOfferwallEmbed(activity, title, alignToRightSide);
    }
}
