/*
 * Tests install attribution. After an ad click the SDK stores the clicked package with its ad type
 * and schedules tracking; once the package appears it reports register/appInstall and clears the
 * click. Install referrer broadcasts are parsed, reported and passed on to a host receiver.
 * Helpers play the user and the system: clickInterstitial drives a real interstitial click,
 * install adds a launchable package, and runJob takes a pending job off the scheduler and runs the
 * job service. setMode writes installDetectionMode into the app's backend settings and is called
 * before initialized(), so the init reply carries it.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

public class InstallTest extends SdkTestBase {

    /**
     * The package the tests click on and later install; the test's market links, its click data
     * and the reports all use it.
     */
    private static final String ADVERTISED = "com.example.advertised.interstitial";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JobScheduler jobs() {
        return (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private void setMode(int mode) throws Exception {
        backend.data().getJSONObject("apps").getJSONObject("com.jalreno.ads.example").put("installDetectionMode", mode);
    }

    /** Clicks the install link of a shown interstitial, as the user does. */
    private void clickInterstitial() throws Exception {
        // setMode must already have run, since this initializes the SDK with whatever mode the
        // backend holds.
        initialized();
        AdJalrenoSDK.enableInterstitials(true);
        waitUntil("interstitial page", () -> AdConfig.initializedInstance.interstitialManager.getWebView() != null);
        WebView view = AdConfig.initializedInstance.interstitialManager.getWebView();
        String page = renderPage(view);
        // The page's answer to getParams() is fed back through onJsAlert, as the real page would
        // reply. The JsResult listener does nothing because no confirm is needed.
        shadowOf(view).getWebChromeClient().onJsAlert(view, "", pageAnswer(page, "getParams"), new JsResult(result -> { }));
        assertTrue(AdJalrenoSDK.showInterstitial());
        // The ad activity must be started before the click, because the link is handled inside the
        // shown interstitial.
        startAdActivity();
        // Loading the market link through the WebViewClient is what a tap on the install button
        // does; the SDK registers the click and stores it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=" + ADVERTISED);
        waitUntil("click", () -> !backend.requests("register/click").isEmpty());
    }

    /** Runs a pending job as the system does once its constraints are met: it leaves the pending list. */
    private static void runJob(int id) {
        JobInfo info = jobs().getPendingJob(id);
        assertNotNull("job " + id + " pending", info);
        // Cancelling first empties the pending slot, so a job found under this id afterwards was
        // scheduled again by the run itself.
        jobs().cancel(id);
        JobService service = (JobService) Robolectric.buildService(
                AppInstallTrackingJobService.class).create().get();
        assertEquals(AppInstallTrackingJobService.class.getName(), info.getService().getClassName());
        // Only the id is set in JobParameters. A false return means the job did its work
        // synchronously and will not call jobFinished.
        assertFalse(service.onStartJob(new JobParameters(null, null, id, null, null, null, 0,
                false, false, false, null, null, null)));
    }

    /** Puts a launchable, non-system app on the device. */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The fresh ApplicationInfo has flags of 0, so the package is not marked as a system app.
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter makes the package show up as launchable, not just installed.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private Map<String, String> installReport() throws InterruptedException {
        waitUntil("install report", () -> !backend.requests("register/appInstall").isEmpty());
        // Returns the params of the first report only; later reports are checked by counting
        // requests.
        return backend.requests("register/appInstall").get(0).params;
    }

    @Test
    public void clickedAppIsReportedOnceInstalledAndItsClickDataCleared() throws Exception {
        setMode(2);
        clickInterstitial();
        assertEquals("[\"" + ADVERTISED + "|I\"]", SettingsStore.getClickData(app()).toString());

        install(ADVERTISED);
        // The job runs only after the install, so its first check already finds the package.
        runJob(AdHelper.INSTALL_TASK_ID);

        Map<String, String> report = installReport();
        assertEquals(ADVERTISED, report.get("package_adv"));
        assertEquals("com.jalreno.ads.example", report.get("package_pub"));
        assertEquals("I", report.get("ad_type"));
        // The reported click is removed, and with nothing left to track the job did not reschedule
        // itself.
        assertEquals(0, SettingsStore.getClickData(app()).length());
        assertNull(jobs().getPendingJob(AdHelper.INSTALL_TASK_ID));
    }

    @Test
    public void referrerBroadcastIsReportedAndHandedToTheHostsReceiver() throws Exception {
        initialized();
        Intent[] handed = {null};
        AdJalrenoSDK.interceptInstallReferrerIntent((context, intent) -> handed[0] = intent);

        // The referrer extra is percent-encoded, as it arrives from the store.
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dcom.example.publisher%26utm_medium%3DIDM%26anid%3Dadnolesh"));
        // Idling the main looper delivers the broadcast to the registered receivers before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> report = installReport();
        // For a referrer the advertised app is the host itself. utm_source gives the publisher,
        // utm_medium the ad type and anid the network.
        assertEquals("com.jalreno.ads.example", report.get("package_adv"));
        assertEquals("com.example.publisher", report.get("package_pub"));
        assertEquals("IDM", report.get("ad_type"));
        assertEquals("adnolesh", report.get("ad_network"));
        // The report carries the decoded referrer, while the host's receiver gets the intent
        // unchanged with its encoded extra.
        assertEquals("utm_source=com.example.publisher&utm_medium=IDM&anid=adnolesh", report.get("referrer"));
        assertEquals("utm_source%3Dcom.example.publisher%26utm_medium%3DIDM%26anid%3Dadnolesh",
                handed[0].getStringExtra("referrer"));
    }

    @Test
    public void modeZeroAsksTheBackendAndGoesOnWithItsAnswer() throws Exception {
        setMode(0);
        initialized();
        // Each case is the backend's answer, the clicked package and the utm_medium expected in
        // the market link. For example, "x" is unreadable, so it is treated like "2" and yields
        // IDM.
        String[][] cases = {{"1", "com.example.a", "I"}, {"x", "com.example.b", "IDM"}, {"2", "com.example.c", "IDM"}};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            // The answer sits at the top level of the backend data, apart from the app settings,
            // and changes before each click.
            backend.data().put("installDetectionMode", c[0]);
            AdConfig.handleInstallClick(app(), "I", c[1], "market://details?id=" + c[1]);
            waitUntil("market", () -> shadowOf(app()).peekNextStartedActivity() != null);
            // getNextStartedActivity removes the intent it returns, so the next pass waits for a
            // fresh market launch.
            assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().contains("utm_medium%3D" + c[2] + "%26"));
            // One installDetectionMode request per click, in click order, each naming the clicked
            // package.
            assertEquals(c[1], backend.requests("installDetectionMode").get(i).params.get("package"));
        }
        // Mode 1 stores nothing; an unreadable answer counts as mode 2, like the answer 2.
        assertEquals("[\"com.example.b|I\",\"com.example.c|I\"]", SettingsStore.getClickData(app()).toString());
        // Stored clicks leave the tracking job pending.
        assertNotNull(jobs().getPendingJob(AdHelper.INSTALL_TASK_ID));
    }

    @Test
    public void trackingJobRepeatsUntilTheInstallOrTheEndOfItsWindow() throws Exception {
        setMode(2);
        initialized();
        AdConfig.handleInstallClick(app(), "O", ADVERTISED, "market://details?id=" + ADVERTISED);
        runJob(AdHelper.INSTALL_TASK_ID);
        // Without the install, the run reschedules the job and keeps the click for later.
        assertNotNull(jobs().getPendingJob(AdHelper.INSTALL_TASK_ID));
        assertEquals(1, SettingsStore.getClickData(app()).length());

        // 75 minutes after the click the job gives up and forgets the click.
        app().getSharedPreferences("com.jalreno.ads.example.com.jalreno.ads.", 0).edit()
                .putString("service_start_time", "0").commit();
        // After the write above, the stored start time of 0 puts the click far before the end of
        // its window.
        runJob(AdHelper.INSTALL_TASK_ID);
        assertNull(jobs().getPendingJob(AdHelper.INSTALL_TASK_ID));
        assertEquals(0, SettingsStore.getClickData(app()).length());
        // Waiting lets any late request arrive, so the empty check below means nothing was sent.
        settle(200);
        assertTrue(backend.requests("register/appInstall").isEmpty());
    }

    @Test
    public void trackingServiceReportsAPackageAddedForAClickedAppOnly() throws Exception {
        setMode(2);
        initialized();
        AdConfig.handleInstallClick(app(), "B", ADVERTISED, "market://details?id=" + ADVERTISED);
        // Below API 23 scheduleTracking starts the service instead of the job.
        ServiceController<AppInstallTrackingService> service = Robolectric.buildService(AppInstallTrackingService.class,
                new Intent(app(), AppInstallTrackingService.class).putExtra("JOB_ID", AdHelper.INSTALL_TASK_ID)).create();
        // Starting the service registers its PACKAGE_ADDED receiver, which the broadcasts below
        // reach.
        service.startCommand(0, 1);

        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // The unrelated package goes first and must be ignored; only the clicked package is
        // reported.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ADVERTISED)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ADVERTISED, installReport().get("package_adv"));
        // Both calls read the first report, so the type check is on the same request.
        assertEquals("B", installReport().get("ad_type"));
        assertEquals(0, SettingsStore.getClickData(app()).length());

        // Finished, so destroying it restarts nothing and leaves no receiver behind.
        service.destroy();
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)));
        settle(200);
        // Exactly one report proves that neither the unrelated package nor the destroy sent
        // another.
        assertEquals(1, backend.requests("register/appInstall").size());
    }

    @Test
    public void unfinishedTrackingServiceComesBackWhenDestroyedOrItsTaskIsRemoved() throws Exception {
        SettingsStore.addClickData(app(), ADVERTISED, "B");
        // The click is stored directly with a fresh start time, so its window is still open when
        // the service stops.
        SettingsStore.saveServiceStartTime(app());
        Intent start = new Intent(app(), AppInstallTrackingService.class).putExtra("JOB_ID", AdHelper.INSTALL_TASK_ID);
        ServiceController<AppInstallTrackingService> service = Robolectric.buildService(
                AppInstallTrackingService.class, start).create();
        service.startCommand(0, 1);
        service.destroy();
        // A service destroyed with a click still pending starts itself again with the same JOB_ID
        // extra.
        Intent restarted = shadowOf(app()).getNextStartedService();
        assertEquals(AppInstallTrackingService.class.getName(), restarted.getComponent().getClassName());
        assertEquals(AdHelper.INSTALL_TASK_ID, restarted.getIntExtra("JOB_ID", 0));

        service = Robolectric.buildService(AppInstallTrackingService.class, start).create();
        service.startCommand(0, 2);
        service.get().onTaskRemoved(null);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // On task removal the restart goes through an alarm. The saved intent of its PendingIntent
        // targets the service with the same JOB_ID.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppInstallTrackingService.class.getName(), alarm.getComponent().getClassName());
        assertEquals(AdHelper.INSTALL_TASK_ID, alarm.getIntExtra("JOB_ID", 0));
        // The service's timers in AdHelper are gone once its task is removed.
        assertEquals(0, AdHelper.timers.size());
    }

    @Test
    public void referrerWithoutNetworkIsSentByTheReferrerJobAndABroadcastWithoutOneIsOnlyHandedOn() throws Exception {
        initialized();
        Intent[] handed = {null};
        AdJalrenoSDK.interceptInstallReferrerIntent((context, intent) -> handed[0] = intent);
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(handed[0]);
        // A broadcast with no referrer extra is still handed to the host's receiver but stores
        // nothing.
        assertEquals("", SettingsStore.getInstallReferrer(app()));

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=com.example.publisher"));
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network the referrer is kept in the store for the referrer job.
        assertEquals("utm_source=com.example.publisher", SettingsStore.getInstallReferrer(app()));
        // Without a network the job finds nothing to do yet and waits for the next run.
        runJob(AdHelper.REFERRER_TASK_ID);
        // The run found no network, so it scheduled itself again.
        assertNotNull(jobs().getPendingJob(AdHelper.REFERRER_TASK_ID));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Now on Wi-Fi, the run sends the stored referrer and does not reschedule.
        runJob(AdHelper.REFERRER_TASK_ID);
        assertEquals("com.example.publisher", installReport().get("package_pub"));
        assertNull(jobs().getPendingJob(AdHelper.REFERRER_TASK_ID));
    }

    @Test
    public void debugModeNeitherTracksClicksNorReportsInstalls() throws Exception {
        setMode(2);
        InitEvents events = new InitEvents();
        // Debug is true here, which must turn off click tracking and install reports.
        AdJalrenoSDK.initialize(startHost().get(), true, events);
        waitUntil("init", () -> events.success);
        AdConfig.handleInstallClick(app(), "B", ADVERTISED, "market://details?id=" + ADVERTISED);
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=com.example.publisher"));
        // Everything checked below is an absence, so the test waits a while instead of polling.
        settle(200);
        assertEquals(0, SettingsStore.getClickData(app()).length());
        // No click data, no pending job and no market launch: the click was dropped before any of
        // them.
        assertTrue(jobs().getAllPendingJobs().isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(backend.requests("register/click").isEmpty());
        assertTrue(backend.requests("register/appInstall").isEmpty());
    }
}
