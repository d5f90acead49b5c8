/*
 * Holds the SDK's shared state and drives its startup. The constructor clears the feature flags
 * and starts a one-second poll that waits for a live activity and network, then posts the init
 * request, and InitCallback applies the server's settings. After shutdown, onActivityResume runs
 * the same poll with the reinit request instead. The class also keeps per-view timers that embed
 * offerwalls, tracks which embedded offerwall belongs to the current activity, and offers static
 * helpers that post impression, click and install events and open the market link. Static flags
 * such as initialized, shutDown and clickTracking are shared with the callbacks and web view
 * clients.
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

class AdConfig {

    /**
     * Sent as the adnolesh_sdk parameter of the init request only; the reinit request leaves it
     * out.
     */
    static final String SDK_VERSION = "1.0";

    /**
     * Overwritten by every settings or notification response. 0 makes handleInstallClick ask the
     * server for the mode, 2 records the click for later install tracking, and any other value
     * goes straight to click registration.
     */
    static int installDetectionMode;

    /**
     * Monitor signalled by wakeWaiters: on construction, whenever PollTask fires or gives up, and
     * on shutdown.
     */
    static final Object initLock = new Object();

    Handler handler;
	/**
	 * Holds InitReceiver objects; unregisterReceivers releases every one of them and empties the
	 * list.
	 */
	List pendingReceivers;
    /**
     * Thread of the latest init or reinit request; shutdown interrupts it and drops the reference.
     */
    private Thread requestThread;
	Activity activity;
    /**
     * Every constructor sets instance. InitCallback copies it into initializedInstance only after
     * a response passes its error checks, so initializedInstance stays null until then.
     */
    static AdConfig instance;
    static AdConfig initializedInstance;
    /**
     * Set true by unregisterReceivers even when there was nothing to release, and set back to
     * false by the constructor and by shutdown.
     */
    static volatile boolean receiversReleased;
    /**
     * Set true only at the end of applySettings and cleared by shutdown.
     */
    static volatile boolean initialized;
    static IInstallReferrerReceiver installReferrerReceiver;

	boolean notificationsEnabled;
	boolean offerwallsEnabled;
	boolean bannersEnabled;
    boolean interstitialsEnabled;
    boolean videosEnabled;
    boolean skipVideo;

	List embeddedOfferwalls;
	/**
	 * Taken from the "id" of the init response; applySettings uses it to cancel the notification
	 * when notifications are disabled.
	 */
	int clientId;
    /**
     * Both offer caches are set to null on construction and again before every reinit request.
     */
    JSONArray cachedOffers;
    JSONArray cachedListOffers;
    /**
     * Replaced by applySettings with the server's array, which is also persisted as a string.
     */
    private JSONArray installedAppIds;
    /**
     * Set by removeFinishedOfferwalls to the embedded offerwall of the activity being switched to.
     */
    SlideMenuLayout currentOfferwall;
    VideoAdController videoManager;
    InterstitialManager interstitialManager;
    static String deviceId;

	boolean adFlowActive;
    private ActivityTracker activityWatcher;
    /**
     * At most one poll timer exists at a time, because schedulePoll cancels the previous one
     * before creating another.
     */
    private Timer pollTimer;
    /**
     * True after shutdown; onActivityResume reads it to choose reinit over doing nothing, and
     * applySettings clears it.
     */
    private static boolean shutDown;
    /**
     * Enabled by applySettings and onActivityChanged only outside debug mode.
     * InterstitialWebViewClient handles one click and then clears it.
     */
    static volatile boolean clickTracking;
    static volatile boolean adOnScreen;
    /**
     * Maps an activity content view to its embed timer; the map is created on first use.
     */
    HashMap activeTimers;

    static {
        receiversReleased = false;
        initialized = false;
        shutDown = false;
        clickTracking = false;
        adOnScreen = false;
    }

    /**
     * Construction publishes this object as instance, clears initializedInstance, wakes waiters and
     * turns every feature flag off. Flags stay off until a successful init response is applied.
     */
    AdConfig(Activity activity, boolean debugMode, IInitSDKEvents events) {
        this.activity = activity;
        this.activityWatcher = new ActivityTracker(activity);
        this.embeddedOfferwalls = new ArrayList();
        this.handler = new Handler();
        // Static, so each new construction overwrites the token read by the previous one.
        deviceId = AdHelper.getApiToken(activity);
        this.videoManager = new VideoAdController();
        this.interstitialManager = new InterstitialManager();
        this.cachedOffers = null;
        this.cachedListOffers = null;
        this.pendingReceivers = new ArrayList();
        instance = this;
        initializedInstance = null;
        receiversReleased = false;
        wakeWaiters();
        this.notificationsEnabled = false;
        this.offerwallsEnabled = false;
        this.bannersEnabled = false;
        this.interstitialsEnabled = false;
        this.videosEnabled = false;
        this.skipVideo = false;
        this.installedAppIds = new JSONArray();
        this.adFlowActive = false;
        // Persisting debug mode lets the static paths that only have a Context, such as
        // handleInstallClick and registerInstall, check it through SettingsStore.
        SettingsStore.setDebugMode(activity, debugMode);
        SettingsStore.setNotificationTitle(activity, null);
        SettingsStore.setNotificationText(activity, null);
        // The poll starts last because its first tick runs at once on the timer thread, so every
        // field above must already be set.
        schedulePoll(new InitTask(this, events));
    }
	
	/**
	 * Endpoint names such as "init" and "register/click" are appended directly to the result. A
	 * value from the system property is returned unchanged, so it must end with a slash for those
	 * paths to join.
	 */
	static String getBaseUrl() {
		// The system property com.jalreno.ads.baseUrl points the SDK at another backend.
		String setting = System.getProperty("com.jalreno.ads.baseUrl");
		if (setting != null) {
			return setting;
		}
		String baseUrl = "https://";
		return baseUrl + "promo-backend.example" + "/api/";
	}

    /**
     * Attaches the activity to the tracker when the tracker has none. A reinit is scheduled only
     * after shutdown, and it fetches settings without any init events.
     */
    void onActivityResume(Activity activity) {
        if(this.activityWatcher == null) {
            this.activityWatcher = new ActivityTracker(activity);
        }
        if (this.activityWatcher != null && !this.activityWatcher.hasActivity()) {
            this.activityWatcher.setActivity(activity);
        }
        if(!shutDown) {
            return ;
        }
        schedulePoll(new ReinitTask(this));
    }

    /**
     * The task runs first with no delay and then every 1000 ms. PollTask cancels the timer before
     * calling the task, so each schedule runs its task at most once.
     */
    private void schedulePoll(Callable task) {
        cancelPoll();
        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(new PollTask(this, task), 0L, 1000L);
    }

    final void cancelPoll() {
        AdHelper.cancelTimer(pollTimer);
        pollTimer = null;
    }

    final void wakeWaiters() {
        synchronized (initLock) {
            initLock.notifyAll();
            initLock.notify();
        }
    }

    /**
     * Sends through the current activity. Both callers that reach this through applySettings check
     * that activity is not null first.
     */
    private void broadcastInitialized() {
        Intent i = new Intent();
        i.setAction("com.jalreno.ads.initialized");
        activity.sendBroadcast(i);
    }

    /**
     * Returns false only for status 401: it releases the receivers, reads "Reason" from the body,
     * logs it and reports it. Any other status returns true, even a non-2xx one, and the caller
     * then parses the body. A 401 body that is not JSON or has no "Reason" throws JSONException
     * into the caller's catch.
     */
    boolean handleErrorResponse(String response, int statusCode, IInitSDKEvents events) throws JSONException {
        if(statusCode == 401) {
            unregisterReceivers();
            String reason = new JSONObject(response).get("Reason").toString();
            AdHelper.log(Log.ERROR, reason);
            if(events != null) {
                events.onError(reason);
            }
            return false;
        }
        return true;
    }

    /**
     * Posts the package name, the debug flag, the SDK version and the installed apps as JSON.
     * InitCallback handles the reply and reports to events.
     */
    void initialize(IInitSDKEvents events) {
        AdHelper.log(Log.DEBUG, "Initializing the SDK...");
        requestThread = new HttpClient().postAsync(activity, getBaseUrl() + "init", new InitCallback(this, events),
                new NameValuePair("package", activity.getPackageName()),
                new NameValuePair("debug", String.valueOf(AdJalrenoSDK.isDebug())),
                new NameValuePair("adnolesh_sdk", SDK_VERSION),
                new NameValuePair("installed_packages", AdHelper.getInstalledAppsJson(activity)));
    }

    /**
     * Sends the same parameters as initialize except the SDK version. SettingsCallback applies the
     * reply and reports to no listener.
     */
    final void fetchRemoteSettings() {
        AdHelper.log(Log.DEBUG, "Fetching remote settings...");
        cachedOffers = null;
        cachedListOffers = null;
        requestThread = new HttpClient().postAsync(activity, getBaseUrl() + "reinit", new SettingsCallback(this),
                new NameValuePair("package", activity.getPackageName()),
                new NameValuePair("debug", String.valueOf(AdJalrenoSDK.isDebug())),
                new NameValuePair("installed_packages", AdHelper.getInstalledAppsJson(activity)));
    }

    /**
     * Every key is required. A missing one throws JSONException midway, leaving the flags read so
     * far updated and the rest unchanged. A flag is true only for the exact string "true". The
     * method ends by marking the SDK initialized, clearing shutDown and adOnScreen, and
     * broadcasting.
     */
    void applySettings(JSONObject json) throws JSONException {
        notificationsEnabled = json.getString("displayNotifications").equals("true");
        offerwallsEnabled = json.getString("displayOfferwalls").equals("true");
        bannersEnabled = json.getString("displayBanners").equals("true");
        interstitialsEnabled = json.getString("displayInterstitials").equals("true");
        videosEnabled = json.getString("displayVideos").equals("true");
        skipVideo = json.getString("skipVideo").equals("true");
        installDetectionMode = json.getInt("installDetectionMode");
        // privateApp is only persisted; no field keeps it.
        boolean privateApp = json.getString("privateApp").equals("true");
        SettingsStore.setPrivateApp(activity, privateApp);
        installedAppIds = json.getJSONArray("installedAppIds");
        SettingsStore.setInstalledAppIds(activity, installedAppIds.toString());
        if(!notificationsEnabled) {
            SettingsStore.setNotificationEnabled(activity, false);
            AdHelper.log(Log.WARN, "Notifications are disabled");
        } else {
            AdHelper.log(Log.DEBUG, "Notifications are enabled");
        }
        if(!offerwallsEnabled) {
            AdHelper.log(Log.WARN, "Offerwall is disabled");
        } else {
            AdHelper.log(Log.DEBUG, "Offerwall is enabled");
        }
        if(!bannersEnabled) {
            AdHelper.log(Log.WARN, "Banners are disabled");
        } else {
            AdHelper.log(Log.DEBUG, "Banners are enabled");
        }
        if(!interstitialsEnabled) {
            AdHelper.log(Log.WARN, "Interstitials are disabled");
        } else {
            AdHelper.log(Log.DEBUG, "Interstitials are enabled");
        }
        if(!videosEnabled) {
            AdHelper.log(Log.WARN, "Video is disabled");
        } else {
            AdHelper.log(Log.DEBUG, "Video is enabled");
        }
        AdHelper.log(Log.DEBUG, "Skip video parameter is set to " + skipVideo);

        if(privateApp) {
            AdHelper.log(Log.WARN, "This app will promote only own user apps, if possible");
        } else {
            AdHelper.log(Log.DEBUG, "This app will promote all apps");
        }
        // InterstitialManager.startPolling still returns early if an ad is already ready or
        // preloading is off.
        if(interstitialsEnabled) {
            interstitialManager.startPolling(activity);
        }
        // Disabling videos stops any download that is in progress.
        if(!videosEnabled) {
            videoManager.cancelDownload();
        }
        if(!this.notificationsEnabled) {
            NotificationScheduler.cancelNotification(activity, clientId);
        }
        initialized = true;
        shutDown = false;
        // In debug mode click tracking stays off, so interstitial clicks are swallowed without
        // being registered.
        clickTracking = !AdJalrenoSDK.isDebug();
        adOnScreen = false;
        broadcastInitialized();
    }

    /**
     * Keeps one timer per activity content view; scheduling again for the same view cancels the
     * earlier timer. The timer ticks every 1000 ms until OfferwallEmbedTimerTask finds the view visible
     * and focused.
     */
    void scheduleOfferwallEmbed(Activity activity, String title, boolean alignToRightSide) {
        // Timers are keyed by the content view, so every embed request for the same screen shares
        // one slot.
        ViewGroup activityContent = SlideMenuLayout.getActivityContent(activity);
        if(activeTimers == null) {
            activeTimers = new HashMap();
        }
        // When this view has no timer yet, get returns null and that null is passed to
        // cancelTimer.
        AdHelper.cancelTimer((Timer) activeTimers.get(activityContent));
        Timer timer = new Timer();
        activeTimers.put(activityContent, timer);
        timer.scheduleAtFixedRate(new OfferwallEmbedTimerTask(this, activityContent, activity, title, alignToRightSide), 0L, 1000L);
    }

    /**
     * Drops embedded offerwalls whose activity is finishing and makes the one of the given activity
     * current. If none matches, currentOfferwall keeps its previous value.
     */
    private void removeFinishedOfferwalls(Activity activity) {
        List finished = new ArrayList();
        for(int i = 0; i < embeddedOfferwalls.size(); i++) {
            Activity offerwallActivity = ((SlideMenuLayout) embeddedOfferwalls.get(i)).getActivity();
            if(offerwallActivity.isFinishing()) {
                finished.add(embeddedOfferwalls.get(i));
            }
            if(offerwallActivity == activity) {
                currentOfferwall = (SlideMenuLayout) embeddedOfferwalls.get(i);
            }
        }
        // Removal happens after the loop so the list is not changed while it is being indexed.
        embeddedOfferwalls.removeAll(finished);
    }

    boolean isOfferwallEmbedded(Activity activity) {
        for(int i = 0; i < embeddedOfferwalls.size(); i++) {
            // Compares by identity, so only the same Activity object counts as a match.
            if(((SlideMenuLayout) embeddedOfferwalls.get(i)).getActivity() == activity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the activity used for requests and broadcasts, prunes finished offerwalls and
     * re-enables click tracking outside debug mode.
     */
    void onActivityChanged(Activity activity) {
        this.activity = activity;
        removeFinishedOfferwalls(activity);
        clickTracking = AdJalrenoSDK.isDebug() == false;
    }

    final void unregisterReceivers() {
        receiversReleased = true;
        // Returns early when there is no instance, no activity or no pending receiver; the
        // released flag is still set in those cases.
        if(instance == null || activity == null || pendingReceivers.size() == 0) {
            return;
        }
        AdHelper.log(Log.DEBUG, "Unregister " + pendingReceivers.size() + " receiver(s)");
        for (InitReceiver r : (List<InitReceiver>) pendingReceivers) {
            AdHelper.unregisterSafely(activity, r);
        }
        pendingReceivers.clear();
    }

    void shutdown() {
        if(videoManager != null) {
            videoManager.cancelDownload();
        }
        if (interstitialManager != null) {
            interstitialManager.reset();
        }
        // A response that still arrives after the interrupt finds activity null, and the callbacks
        // then stop before applying settings.
        if(requestThread != null) {
            requestThread.interrupt();
            requestThread = null;
        }

        cancelPoll();
        if(activeTimers != null) {
            Iterator i = activeTimers.values().iterator();
            while (i.hasNext()) {
                AdHelper.cancelTimer((Timer) i.next());
            }
            activeTimers.clear();
        }
        // Must run before activity is cleared, because unregisterReceivers needs the activity and
        // returns early without it.
        unregisterReceivers();
        embeddedOfferwalls.clear();
        currentOfferwall = null;
        activity = null;
        wakeWaiters();
        activityWatcher = null;
        receiversReleased = false;
        initialized = false;
        // Makes the next onActivityResume schedule a reinit.
        shutDown = true;
        Log.d("Promo SDK", "The SDK is shutdown");
    }

    /**
     * Fire-and-forget post with no callback, skipped in debug mode. trackShown, for example,
     * passes adType "I" with the interstitial's ad id.
     */
    static void registerImpression(Context context, String adType, String adId) {
        if(AdJalrenoSDK.isDebug()) {
            return;
        }
        new HttpClient().postAsync(context, getBaseUrl() + "register/impression", null, AdHelper.buildParams(context,
                new NameValuePair("package_adv", adId),
                new NameValuePair("package_pub", context.getPackageName()),
                new NameValuePair("ad_type", adType)));
    }

    /**
     * Reads debug mode from SettingsStore because only a Context is available. In mode 0 the
     * server is asked for the mode first, and InstallCallback then continues with the mode it
     * returns.
     */
    static void handleInstallClick(Context context, String adType, String adPackage, String referrer) {
        if(SettingsStore.isDebugMode(context)) {
            return;
        }
        switch(installDetectionMode) {
            case 0:
                new HttpClient().postAsync(context, getBaseUrl() + "installDetectionMode", new InstallCallback(context, adType, adPackage, referrer), new NameValuePair("package", adPackage));
                break;
            default:
                registerClickAndOpenMarket(context, adType, adPackage, installDetectionMode, referrer);
                break;
        }
    }

    /**
     * Mode 2 stores the click and schedules the install tracking task. The market
     * link is the referrer followed by a parameter tagged "IDM" in mode 2, or by the ad type
     * otherwise.
     */
    static void registerClickAndOpenMarket(Context context, String adType, String adPackage, int installDetectionMode, String referrer) {
        if(installDetectionMode == 2) {
            SettingsStore.addClickData(context, adPackage, adType);
            AdHelper.scheduleTracking(context, AdHelper.INSTALL_TASK_ID);
        }
        // The click is registered in every mode, with no callback.
        new HttpClient().postAsync(context, getBaseUrl() + "register/click", null, AdHelper.buildParams(context,
                new NameValuePair("package_adv", adPackage),
                new NameValuePair("package_pub", context.getPackageName()),
                new NameValuePair("ad_type", adType)));
        String linkReferrer;
        if(installDetectionMode == 2) {
            linkReferrer = AdHelper.buildReferrerParam(context, "IDM");
        } else {
            linkReferrer = AdHelper.buildReferrerParam(context, adType);
        }
        // For example, in mode 1 with adType "I" the market opens referrer plus the parameter that
        // buildReferrerParam makes from "I".
        Utils.startMarket(context, referrer + linkReferrer);
    }

    /**
     * Skipped in debug mode. offerId is sent as ad_type and referrerUrl as ad_network, and
     * ErrorLogCallback logs whatever comes back.
     */
    static void registerInstall(Context context, String adPackage, String publisherPackage, String offerId, String referrerUrl, String referrerParams) {
        if(SettingsStore.isDebugMode(context)) {
            return;
        }
        new HttpClient().postAsync(context, getBaseUrl() + "register/appInstall", new ErrorLogCallback(), AdHelper.buildParams(context,
                new NameValuePair("package_adv", adPackage),
                new NameValuePair("package_pub", publisherPackage),
                new NameValuePair("ad_type", offerId),
                new NameValuePair("ad_network", referrerUrl),
                new NameValuePair("referrer", referrerParams)));
    }
}
