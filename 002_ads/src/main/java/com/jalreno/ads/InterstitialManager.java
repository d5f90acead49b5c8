/*
 * Keeps one interstitial ad. A timer waits for the network, a web view loads the ad page, and the
 * page's JS alert reply fills adId and skippable and marks the ad ready. ready, adId, skippable
 * and webView are written by the poll task, the web view clients and reset, and are read through
 * the getters.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Timer;

class InterstitialManager {
    private static boolean preloaded = false;
    WebView webView;
    Timer pollTimer;
    String adId = null;
    boolean ready;
    boolean skippable;

    InterstitialManager() {}

    void startPolling(Context ctx) {
        // Polling is skipped while an ad is ready, and also until preloading has been switched on
        // through setPreloaded.
        if(ready) {
            return ;
        }
        if(!preloaded) {
            return ;
        }
        // Cancelling any earlier timer first keeps a single poll running.
        AdHelper.cancelTimer(pollTimer);
        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(new InterstitialPollTask(this, ctx), 0L, 1000L);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    final WebView createWebView(Context ctx, String url) {
        WebView wv = new WebView(ctx);
        wv.setBackgroundColor(Color.BLACK);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        WebSettings settings = wv.getSettings();
        // JavaScript is needed because the page reports its parameters through alert(getParams()).
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        wv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        wv.setWebViewClient(new InterstitialWebViewClient(this, wv));
        wv.setWebChromeClient(new InterstitialChromeClient(this));
        wv.loadUrl(url, AdHelper.getAuthHeaders());
        return wv;
    }

    final void onInterstitialReady() {
        ready = true;
        Log.i("Promo SDK", "Interstitial is ready");
    }

    private String getAdId() {
        return adId;
    }

    boolean isSkippable() {
        return skippable;
    }

    static void setPreloaded(boolean value) {
        preloaded = value;
    }

    static boolean isPreloaded() {
        return preloaded;
    }

    boolean isReady() {
        return ready;
    }

    void reset() {
        ready = false;
        // adId becomes an empty string rather than null, so trackShown after a reset reports an
        // empty id.
        adId = "";
        AdHelper.cancelTimer(pollTimer);
        AdHelper.destroyWebView(webView, true);
        webView = null;
    }

    void trackShown(Context context) {
        AdConfig.registerImpression(context, "I", getAdId());
    }

    WebView getWebView() {
        return webView;
    }
}
