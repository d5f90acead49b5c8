/*
 * Coordinates the ad SDK. The constructor resets shared state, stores the debug flag and starts a
 * one-second polling timer around an InitCallable. The init and reinit POSTs send identity,
 * package, debug, date and installed-package parameters, and InitRequestCallback or
 * SettingsRequestCallback receives the replies. applySettings turns a settings response into
 * display flags and preferences, starts interstitial polling and broadcasts the initialized action
 * that InitReceiver instances listen for. Static state such as lock, instance, initialized and
 * installDetectionMode is shared with background tasks like ReceiverRegistrationTask. shutdown()
 * releases timers, receivers and views and sets needsReinit, so the next onActivityResumed
 * schedules polling again with a ManagerCallable.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core SDK manager. Singleton that handles:
 * <ul>
 *   <li>SDK initialization and remote settings fetching</li>
 *   <li>Activity tracking and per-activity banner timers</li>
 *   <li>Impression/click/install registration</li>
 * </ul>
 */
class AdJalrenoManager {

    /** SDK version sent with every API request. */
    static final String sdkVersion = "1.0";
    /** Install detection mode from the server settings. */
    static int installDetectionMode;
    /** Time offset from the server settings, used for the referrer timestamp. */
    static int timeOffset;
    /** API base URL, over HTTPS on every API level. */
    static String getApiBaseUrl() {
        return "https://ads-api.example/api/";
    }

    /** Lock object for wait/notify coordination between threads. */
    static final Object lock = new Object();
    /** Singleton instance. Set in constructor. */
    static AdJalrenoManager instance = null;
    /**
     * Separate from instance. The constructor sets it to null, yet AdActivityListener reads its
     * videoManager, so it must be assigned elsewhere before that callback fires.
     */
    static AdJalrenoManager currentInstance;
    /** True once the receivers have been unregistered. */
    static volatile boolean receiversUnregistered = false;

    /** True once remote settings have been applied. */
    static volatile boolean initialized = false;
    /** Set by shutdown(), checked by onActivityResumed() to trigger reinit. */
    private static boolean needsReinit = false;
    /** True when debug mode is OFF (clickTracking is always opposite of debugEnabled). */
    static volatile boolean clickTracking = false;
    /** Cleared when remote settings have been applied. */
    static volatile boolean fetchInProgress = false;
    /** Optional callback for reading the install referrer. */
    static IInstallReferrerReceiver installReferrerReceiver;
    /** API token sent with requests. */
    static String deviceId;

    /** Current host activity. */
    Activity activity;
    /** Tracks the current activity. */
    private ActivityLifecycleTracker lifecycleHelper;
    /** Wrappers that manage overlay views per activity. */
    List activityWrappers;
    /** 1-second polling timer. */
    private Timer fetchTimer;
    /** Handler for getting back to the UI thread from background callbacks. */
    Handler handler;
    /**
     * Both caches are set to null by the constructor and again by fetchRemoteSettings, so a reinit
     * never starts with cached data from the previous response.
     */
    JSONArray offersCache;
    JSONArray cachedResponse;

    /** BroadcastReceivers for the "initialized" action. */
    List receivers;

    /** Enables notifications when true. */
    boolean displayNotifications;
    /** Enables offerwalls when true. */
    boolean displayOfferwalls;
    /** Enables banners when true. */
    boolean displayBanners;
    /** Enables interstitial loading when true. */
    boolean displayInterstitials;
    /** Enables videos when true. */
    boolean displayVideos;
    /** Whether videos may be skipped. */
    boolean skipVideo;
    /** Installed app ids from the server settings. */
    private JSONArray installedAppIds;
    /** Notification id passed to NotificationScheduler when notifications are disabled. */
    int notificationId;
    /**
     * Set to false by the constructor and again by applySettings once a settings response has been
     * applied.
     */
    boolean reinitPending;

    /** Video interstitial content and playback state. */
    VideoInterstitial videoManager;
    /** Interstitial polling and loading state. */
    InterstitialController interstitialManager;
    /** Wrapper for the current activity. */
    SlideDrawerLayout currentWrapper;
    /** Per-Activity timers for banner visibility tracking. */
    HashMap viewTimers;
    /** Runs the init/reinit request; shutdown() interrupts it. */
    private Thread initThread;

    /**
     * Creates the SDK manager, resets its state and starts initialization.
     *
     * @param callerActivity The host activity
     */
    AdJalrenoManager(final Activity callerActivity, boolean isDebugMode,
                    final IInitSDKEvents initCallback) {
        // Assigned first because ActivityLifecycleTracker, buildRequestParams, applySettings and
        // broadcastInitialized all read this field.
        activity = callerActivity;

        lifecycleHelper = new ActivityLifecycleTracker(activity);

        activityWrappers = new ArrayList();
        // The no-argument Handler binds to the Looper of the constructing thread, so the manager
        // has to be created on a thread that has one, normally the UI thread.
        handler = new Handler();
        deviceId = AdViewUtils.getApiToken(callerActivity);

        videoManager = new VideoInterstitial();
        interstitialManager = new InterstitialController();

        offersCache = null;
        cachedResponse = null;
        receivers = new ArrayList();

        // instance must be published before notifyWaiters runs. ReceiverRegistrationTask waits on
        // lock until instance and instance.activity are non-null, and the wake-up below makes it
        // check again.
        instance = this;
        currentInstance = null;
        // Reset the receiver guard and wake any waiting threads
        receiversUnregistered = false;
        notifyWaiters();

        // Initialize display flags (overwritten by applySettings)
        displayNotifications = false;
        displayOfferwalls = false;
        displayBanners = false;
        displayInterstitials = false;
        displayVideos = false;
        skipVideo = false;
        installedAppIds = new JSONArray();

        reinitPending = false;

        // Persist debug mode and clear notification overrides before the request.
        AdPreferences.setDebugMode(callerActivity, isDebugMode);
        AdPreferences.setNotificationTitle(callerActivity, null);
        AdPreferences.setNotificationText(callerActivity, null);

        // Polling is started last, after every field it might read has been set. The task runs
        // immediately, with delay 0, and then every 1000 ms.
        schedulePolling(new InitCallable(this, initCallback));
    }

    /** Starts a 1-second polling timer that runs the given callable. */
    private void schedulePolling(Callable callable) {
        // Cancelling first keeps at most one polling timer alive. A second schedulePolling call
        // replaces the earlier callable instead of running both side by side.
        cancelPolling();
        fetchTimer = new Timer();
        fetchTimer.scheduleAtFixedRate(new NetworkTimerTask(this, callable), 0L, 1000L);
    }

    /** Cancels the polling timer. */
    final void cancelPolling() {
        // This is also reached when fetchTimer has never been set, as on the first schedulePolling
        // call. Clearing the field afterwards leaves no reference to the cancelled timer.
        AdViewUtils.cancelTimerInstance(fetchTimer);
        fetchTimer = null;
    }

    /** Wakes threads waiting on the lock. */
    final void notifyWaiters() {
        // notifyAll and notify may only be called while holding lock, or
        // IllegalMonitorStateException is thrown. Woken threads must check their conditions again
        // in a loop, as ReceiverRegistrationTask does.
        synchronized (lock) {
            lock.notifyAll();
            lock.notify();
        }
    }

    /** Notifies InitReceiver instances that the current manager is ready. */
    private void broadcastInitialized() {
        // The action string has to equal InitReceiver.INITIALIZED_ACTION, the filter that
        // ReceiverRegistrationTask registers, or no receiver runs its callable.
        Intent intent = new Intent();
        intent.setAction("com.jalreno.ads.initialized");
        // The broadcast is sent through the current activity, so activity must be non-null here;
        // shutdown() sets it to null.
        activity.sendBroadcast(intent);
    }

    /** Handles a 401 response: unregisters receivers and reports the reason. */
    private boolean handleInitResponse(String responseBody, int statusCode,
                                       IInitSDKEvents initCallback) throws JSONException {
        // Only status 401 counts as a failure. In that case the receivers are unregistered, the
        // body's Reason field is logged and passed to onError, and false is returned. Any other
        // status returns true without parsing the body. A 401 body without Reason throws
        // JSONException to the caller.
        if (statusCode == 401) {
            unregisterReceivers();
            String reason = new JSONObject(responseBody).get("Reason").toString();
            AdViewUtils.log(Log.ERROR, reason);
            if (initCallback != null)
                initCallback.onError(reason);
            return false;
        }
        return true;
    }

    /** Sends the init request. */
    private void initialize(IInitSDKEvents initCallback) {
        AdViewUtils.log(Log.DEBUG, "Initializing the SDK...");
        HttpRequester requester = new HttpRequester();
        // The returned thread is kept so shutdown() can interrupt a request that is still running.
        initThread = requester.postAsync(
                activity,
                getApiBaseUrl() + "init",
                new InitRequestCallback(this, initCallback),
                buildRequestParams()
        );
    }

    /** Sends the reinit request to fetch fresh settings. */
    final void fetchRemoteSettings() {
        AdViewUtils.log(Log.DEBUG, "Fetching remote settings...");
        // Clear both caches
        offersCache = null;
        cachedResponse = null;
        HttpRequester requester = new HttpRequester();
        // This overwrites initThread, so shutdown() can only interrupt the most recent init or
        // reinit request.
        initThread = requester.postAsync(
                activity,
                getApiBaseUrl() + "reinit",
                new SettingsRequestCallback(this),
                buildRequestParams()
        );
    }

    /** Builds identity, package, debug, date, and installed-package request parameters. */
    private KeyValuePair[] buildRequestParams() {
        // The debug value is read from the preferences of AdJalrenoSDK.currentActivity(), not
        // this.activity. Concatenating it with "" sends the text "true" or "false".
        return new KeyValuePair[]{
                new KeyValuePair("adnolesh_sdk", sdkVersion),
                new KeyValuePair("package", activity.getPackageName()),
                new KeyValuePair("debug", AdPreferences.isDebugMode(AdJalrenoSDK.currentActivity()) + ""),
                new KeyValuePair("date", AdViewUtils.formatDate(null)),
                new KeyValuePair("installed_packages", AdViewUtils.getInstalledPackagesJson(activity))
        };
    }

    /**
     * Applies display settings from the init/reinit response.
     *
     * Settings applied:
     * - displayNotifications/Offerwalls/Banners/Interstitials/Videos, skipVideo
     * - installDetectionMode, timeOffset
     * - privateApp (saved to SharedPreferences)
     * - installedAppIds (saved to SharedPreferences as JSON string)
     * - Starts interstitial polling if displayInterstitials is true
     * - Cancels notifications if displayNotifications is false
     * - Broadcasts "initialized" action
     */
    private void applySettings(JSONObject response) throws JSONException {
        // A flag is true only for the exact string "true". getString throws JSONException when a
        // key is missing, so an incomplete response stops here: flags assigned earlier keep their
        // new values, but initialized is never set and nothing is broadcast.
        displayNotifications = response.getString("displayNotifications").equals("true");
        displayOfferwalls = response.getString("displayOfferwalls").equals("true");
        displayBanners = response.getString("displayBanners").equals("true");
        displayInterstitials = response.getString("displayInterstitials").equals("true");
        displayVideos = response.getString("displayVideos").equals("true");
        skipVideo = response.getString("skipVideo").equals("true");
        installDetectionMode = response.getInt("installDetectionMode");
        timeOffset = response.getInt("timeOffset");

        // privateApp is not kept as a field; it is only persisted and logged below.
        boolean privateApp = response.getString("privateApp").equals("true");

        // Persist own-app preference
        AdPreferences.setPrivateApp(activity, privateApp);

        // Persist installed app ids as a JSON string
        installedAppIds = response.getJSONArray("installedAppIds");
        // The array is stored as its toString() text because the preference holds a string.
        AdPreferences.setInstalledAppIds(activity, installedAppIds.toString());

        // Log display flags
        if (!displayNotifications) {
            // Disabling notifications also writes the notification-enabled preference as false.
            // Enabling them here never sets that preference back to true.
            AdPreferences.setNotificationEnabled(activity, false);
            AdViewUtils.log(Log.WARN, "Notifications are disabled");
        } else AdViewUtils.log(Log.DEBUG, "Notifications are enabled");

        if (!displayOfferwalls) AdViewUtils.log(Log.WARN, "Offerwall is disabled");
        else AdViewUtils.log(Log.DEBUG, "Offerwall is enabled");

        if (!displayBanners) AdViewUtils.log(Log.WARN, "Banners are disabled");
        else AdViewUtils.log(Log.DEBUG, "Banners are enabled");

        if (!displayInterstitials) AdViewUtils.log(Log.WARN, "Interstitials are disabled");
        else AdViewUtils.log(Log.DEBUG, "Interstitials are enabled");

        if (!displayVideos) AdViewUtils.log(Log.WARN, "Video is disabled");
        else AdViewUtils.log(Log.DEBUG, "Video is enabled");

        AdViewUtils.log(Log.DEBUG, "Skip video parameter is set to " + skipVideo);

        if (privateApp)
            AdViewUtils.log(Log.WARN, "This app will promote only own user apps, if possible");
        else AdViewUtils.log(Log.DEBUG, "This app will promote all apps");

        // Start interstitial polling or release video resources if disabled
        if (displayInterstitials) interstitialManager.startPolling(activity);
        // Videos are released when disabled. The interstitial call on the line above only starts
        // polling if InterstitialController's static pollingEnabled is true and nothing is loaded
        // yet.
        if (!displayVideos) videoManager.release();

        // Cancel notifications if disabled
        if (!displayNotifications)
            NotificationScheduler.cancelNotification(activity, notificationId);

        // These assignments run only after every field was parsed without error, so initialized
        // becomes true only once a complete settings response has been applied.
        initialized = true;
        needsReinit = false;

        // Test mode is the inverse of the persisted debug flag
        clickTracking = !AdPreferences.isDebugMode(AdJalrenoSDK.currentActivity());

        // Both flags are cleared before broadcasting, so InitReceiver callbacks see the finished
        // state.
        fetchInProgress = false;
        reinitPending = false;

        broadcastInitialized();
    }

    /**
     * Removes wrappers for finished activities and finds the wrapper for the given activity.
     */
    private void removeFinishedActivities(Activity callerActivity) {
        // Identify finished activities
        List finishedWrappers = new ArrayList();

        // One pass does two jobs: it collects wrappers whose activity is finishing, and it records
        // the caller's wrapper as currentWrapper. currentWrapper changes only on a match, so it
        // keeps its old value when the caller has no wrapper. A matching wrapper that is also
        // finishing is still chosen, and then removed from the list below.
        for (int i = 0; i < activityWrappers.size(); ++i) {
            SlideDrawerLayout wrapper = (SlideDrawerLayout) activityWrappers.get(i);
            Activity wrappedActivity = wrapper.getActivity();

            if (wrappedActivity.isFinishing())
                finishedWrappers.add(activityWrappers.get(i));

            if (wrappedActivity == callerActivity)
                currentWrapper = wrapper;
        }

        // Wrappers are removed after the loop so the indices stay valid while iterating.
        activityWrappers.removeAll(finishedWrappers);
    }

    /**
     * Unregisters all InitReceivers and marks the receivers as unregistered.
     */
    final void unregisterReceivers() {
        // The flag is set before the early returns, so it is true after every call, even when
        // nothing was registered.
        receiversUnregistered = true;
        if (instance == null || activity == null) return;
        if (receivers.size() == 0) return;

        AdViewUtils.log(Log.DEBUG, "Unregister " + receivers.size() + " receiver(s)");

        Iterator iterator = receivers.iterator();
        // Each InitReceiver is unregistered from the current activity, the same one
        // ReceiverRegistrationTask registered it on through instance.activity.
        while (iterator.hasNext())
            AdViewUtils.unregisterSafely(activity, (InitReceiver) iterator.next());
        receivers.clear();
    }

    /**
     * Sends /register/impression without a callback. Skipped in debug mode.
     *
     * @param adType Ad type
     * @param adPackage Advertised package
     */
    static void registerImpression(Context context, String adType, String adPackage) {
        // Debug mode is read from AdJalrenoSDK.currentActivity(), not from the given context. In
        // debug mode no impression is sent.
        if (AdPreferences.isDebugMode(AdJalrenoSDK.currentActivity())) return;
        HttpRequester requester = new HttpRequester();
        // The request is sent without a callback, so a failed impression is never reported to the
        // caller.
        requester.postAsync(
                context,
                getApiBaseUrl() + "register/impression",
                null,  // No callback
                AdViewUtils.withDeviceParams(context,
                        new KeyValuePair("package_adv", adPackage),
                        new KeyValuePair("package_pub", context.getPackageName()),
                        new KeyValuePair("ad_type", adType)
                )
        );
    }

    /**
     * Track ad click. With install detection mode 0 the mode is requested from
     * the server first; otherwise the click is registered right away.
     *
     * @param context Context
     * @param adType Ad type
     * @param packageName Advertised package
     * @param targetUrl Target URL prefix the referrer parameter is appended to
     */
    static void trackAdClick(Context context, String adType, String packageName,
                             String targetUrl) {
        // Unlike registerImpression, this checks debug mode through the given context.
        if (AdPreferences.isDebugMode(context)) return;

        int detectionMode = AdJalrenoManager.installDetectionMode;
        // With mode 0 the click is handed off: the server is asked for the package's mode, and
        // InstallDetectionCallback continues the click. Any other value, for example 1 or 2, goes
        // straight to registerClick with a null timestamp.
        if (detectionMode == 0) {
            // Ask the server for the install detection mode of this package
            HttpRequester checkRequester = new HttpRequester();
            checkRequester.postAsync(
                    context,
                    getApiBaseUrl() + "installDetectionMode",
                    new InstallDetectionCallback(context, adType, packageName, targetUrl),
                    new KeyValuePair("package", packageName)
            );
        } else {
            registerClick(context, adType, packageName, detectionMode, targetUrl, null);
        }
    }

    /**
     * Register ad click and open the target URL with a referrer parameter.
     *
     * Flow:
     * 1. If detectionMode=2: store click data and schedule tracking
     * 2. POST /register/click with device params
     * 3. Open targetUrl + referrer parameter
     * 4. The timestamp is the given one, or computed from timeOffset
     */
    static void registerClick(Context context, String adType, String packageName,
                             int detectionMode, String targetUrl, String clickTimestamp) {
        // Mode 2 also stores the package and ad type as click data and schedules tracking under id
        // 2100. That is the id for which DelayedActionTask and JobRunnable clear the click data.
        if (detectionMode == 2) {
            AdPreferences.addClickData(context, packageName, adType);
            AdViewUtils.scheduleTracking(context, 2100);
        }

        // POST /register/click with ad metadata.
        HttpRequester requester = new HttpRequester();
        // This method does not check debug mode itself; trackAdClick makes that check before
        // calling it.
        requester.postAsync(
                context,
                getApiBaseUrl() + "register/click",
                null,  // No callback
                AdViewUtils.withDeviceParams(context,
                        new KeyValuePair("package_adv", packageName),
                        new KeyValuePair("package_pub", context.getPackageName()),
                        new KeyValuePair("ad_type", adType)
                )
        );

        // Open the target URL with the referrer tracking parameter
        StringBuilder sb = new StringBuilder();
        // The referrer parameter is appended with no separator added here, so targetUrl must
        // already end where a parameter can follow.
        sb.append(targetUrl);

        // Mode 2 uses the literal "IDM" as the referrer source; any other mode uses the ad type.
        // For example, mode 1 with adType "B" gives "B".
        String referrerSource = (detectionMode == 2) ? "IDM" : adType;
        // Timestamp: use provided value or compute from offset
        String timestamp = (clickTimestamp != null)
                ? clickTimestamp : AdViewUtils.getTimestampSecondsAgo(timeOffset);
        sb.append(AdViewUtils.buildReferrerParam(context, referrerSource, timestamp));

        AdViewUtils.openUrl(context, sb.toString());
    }

    /**
     * Sends /register/appInstall. Skipped in debug mode.
     *
     * @param context Context
     * @param packageAdv Advertised package
     * @param packagePub Publisher package
     * @param adType Ad type
     * @param adNetwork Ad network
     * @param referrer Referrer
     */
    static void registerAppInstall(Context context, String packageAdv, String packagePub,
                                   String adType, String adNetwork, String referrer) {
        // Debug mode is checked through the given context; the reply goes to InstallAppCallback.
        if (AdPreferences.isDebugMode(context)) return;

        HttpRequester requester = new HttpRequester();
        requester.postAsync(
                context,
                getApiBaseUrl() + "register/appInstall",
                new InstallAppCallback(),
                AdViewUtils.withDeviceParams(context,
                        new KeyValuePair("package_adv", packageAdv),
                        new KeyValuePair("package_pub", packagePub),
                        new KeyValuePair("ad_type", adType),
                        new KeyValuePair("ad_network", adNetwork),
                        new KeyValuePair("referrer", referrer)
                )
        );
    }

    /**
     * Ensures the lifecycle helper is set up and triggers reinit
     * if the SDK was shut down.
     */
    void onActivityResumed(Activity callerActivity) {
        // The helper is recreated after shutdown() has set it to null. It is given the caller's
        // activity when it has none.
        if (lifecycleHelper == null)
            lifecycleHelper = new ActivityLifecycleTracker(callerActivity);
        if (lifecycleHelper != null && !lifecycleHelper.hasActivity())
            lifecycleHelper.setActivity(callerActivity);

        // Reinit after shutdown
        if (!needsReinit) return;

        // needsReinit is set only by shutdown() and cleared only by applySettings, so every resume
        // before settings arrive calls schedulePolling again. That call cancels the previous
        // timer, so only one runs at a time.
        schedulePolling(new ManagerCallable(this));
    }

    /**
     * Starts a 1-second banner timer for the activity's content view.
     */
    void startViewTimer(Activity callerActivity, String title, boolean alignToRightSide) {
        // Timers are keyed by the activity's content view. A second call for the same view cancels
        // and replaces that view's timer instead of adding another.
        ViewGroup contentView = SlideDrawerLayout.getContentView(callerActivity);
        if (viewTimers == null)
            viewTimers = new HashMap();

        // Cancel any existing timer for this content view
        AdViewUtils.cancelTimerInstance((Timer) viewTimers.get(contentView));
        Timer timer = new Timer();
        viewTimers.put(contentView, timer);

        VisibilityCheckTask task = new VisibilityCheckTask(this, contentView, callerActivity,
                title, alignToRightSide);
        // VisibilityCheckTask runs immediately and then every second, until its timer is replaced
        // here or cancelled in shutdown().
        timer.scheduleAtFixedRate(task, 0L, 1000L);
    }

    /** Checks whether this manager still tracks an overlay hierarchy for the activity. */
    boolean isActivityTracked(Activity callerActivity) {
        // Activities are compared by identity. A finishing activity still counts as tracked until
        // removeFinishedActivities drops its wrapper.
        for (int i = 0; i < activityWrappers.size(); ++i)
            if (((SlideDrawerLayout) activityWrappers.get(i)).getActivity() == callerActivity)
                return true;
        return false;
    }

    /** Updates the host activity. */
    void setActivity(Activity newActivity) {
        // The field is updated before removeFinishedActivities, which also sets currentWrapper to
        // the new activity's wrapper if one exists.
        activity = newActivity;
        removeFinishedActivities(newActivity);
        // Update debug mode flag
        clickTracking = !AdPreferences.isDebugMode(AdJalrenoSDK.currentActivity());
    }

    /** Releases manager-owned resources and marks the SDK for reinit. */
    void shutdown() {
        if (videoManager != null) videoManager.release();

        if (interstitialManager != null) interstitialManager.reset();

        // Interrupt the init thread if it's still running
        if (initThread != null) { initThread.interrupt(); initThread = null; }

        // Cancel the polling timer
        cancelPolling();

        // Cancel all per-Activity banner timers
        if (viewTimers != null) {
            // Each per-view timer is cancelled before the map is cleared, so no
            // VisibilityCheckTask keeps running without a map entry.
            Iterator iterator = viewTimers.values().iterator();
            while (iterator.hasNext())
                AdViewUtils.cancelTimerInstance((Timer) iterator.next());
            viewTimers.clear();
        }

        // This must run before activity is set to null below. unregisterReceivers returns early
        // when activity is null, which would leave the receivers registered.
        unregisterReceivers();

        activityWrappers.clear();
        currentWrapper = null;
        // activity is set to null before the wake-up below. A woken ReceiverRegistrationTask then
        // returns from its network wait, or goes back to waiting in its first loop, instead of
        // registering.
        activity = null;
        // Wake any threads waiting on the lock
        notifyWaiters();

        lifecycleHelper = null;

        // Reset singleton state for clean restart
        receiversUnregistered = false;
        initialized = false;
        needsReinit = true;

        Log.d("Ads SDK", "The SDK is shutdown");
    }

}
