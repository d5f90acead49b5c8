/*
 * Loads interstitial data through a WebView. startPolling runs InterstitialPollTask every second;
 * once the network is up, that task resets this controller and creates a WebView on the request
 * URL. When the page loads, onPageLoaded calls the page's AdJalreno_getParams inside an alert, and
 * handleJsAlert parses the alert text into adUrl, complete and initialized before marking the ad
 * loaded. reset() clears this state so polling can start again.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.Timer;

/**
 * WebView-based interstitial ad loading.
 * Polls every second until the network is available, then requests interstitial data;
 * the page reports its parameters through a JS alert.
 */
class InterstitialController extends AbstractAdWebView {

    /** Whether interstitial polling may be started. */
    private static boolean pollingEnabled = false;

    InterstitialController() {
        super("I");
    }

    static void setPollingEnabled(boolean enabled) {
        pollingEnabled = enabled;
    }

    static boolean isPollingEnabled() {
        return pollingEnabled;
    }

    @Override
    void onPageLoaded() {
        webView.loadUrl("javascript:alert(AdJalreno_getParams())");
    }

    /**
     * Parses the interstitial parameters reported by the page.
     * Expected format: "adUrl&complete&initialized".
     */
    @Override
    boolean handleJsAlert(WebView view, String url, String message, JsResult result) {
        // In debug mode a missing or empty reply still marks the interstitial ready, with no
        // parsed parameters. Outside debug mode such a reply changes nothing.
        if (message == null) {
            if (AdPreferences.isDebugMode(AdJalrenoSDK.currentActivity())) markReady();
            return true;
        }
        if (message.equals("")) {
            if (AdPreferences.isDebugMode(AdJalrenoSDK.currentActivity())) markReady();
            return true;
        }
        if (message.equals("undefined")) return true;

        // Parse "adUrl&complete&initialized" format
        String[] parts = message.split("&");
        // Example: "u&1&0" gives adUrl "u", complete true and initialized false. Parts after the
        // third are ignored. String.split drops trailing empty strings, so "u&1&" yields two parts
        // and is ignored entirely.
        if (parts.length < 3) return true;
        adUrl = parts[0];
        complete = parts[1].equals("1");
        initialized = parts[2].equals("1");
        markReady();
        return true;
    }

    private void markReady() {
        loaded = true;
        Log.i("Ads SDK", "Interstitial is ready");
    }

    /**
     * Starts a 1-second polling timer that waits for network availability,
     * unless content is already loaded or polling is disabled.
     */
    void startPolling(Context context) {
        // Once markReady has set loaded, no further polling starts until reset() clears it. The
        // timer is cancelled first so two poll timers never run together.
        if (loaded) return;
        if (!pollingEnabled) return;
        AdViewUtils.cancelTimerInstance(timer);
        timer = new Timer();
        timer.scheduleAtFixedRate(new InterstitialPollTask(this, context), 0L, 1000L);
    }

    /**
     * Resets all interstitial state (loaded=false, adUrl empty), cancels the timer
     * and destroys the WebView.
     */
    void reset() {
        loaded = false;
        adUrl = "";
        AdViewUtils.cancelTimerInstance(timer);
        AdViewUtils.destroyWebView(webView, true);
        webView = null;
    }
}
