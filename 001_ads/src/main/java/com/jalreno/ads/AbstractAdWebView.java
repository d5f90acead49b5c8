/*
 * Base for a WebView ad of one ad type. createWebView builds a black, full-size WebView with no
 * scrollbars and with JavaScript and DOM storage on, attaches AdWebViewClient and
 * AdWebChromeClient, and starts the load with AdViewUtils auth headers. Subclasses supply
 * onPageLoaded, which the view client calls when a page finishes, and handleJsAlert, which the
 * chrome client reaches on each alert. The loaded flag is shared with the view client, which
 * clears it on a load error. launch records an impression for adType and adUrl through SdkState.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Timer;

abstract class AbstractAdWebView {
    protected boolean initialized;
    protected boolean loaded;
    protected boolean complete;
    protected WebView webView;
    protected String adType;
    protected Timer timer;
    protected String adUrl;

    private String getAdUrl() {
        return adUrl;
    }

    abstract void onPageLoaded();
    abstract boolean handleJsAlert(WebView view, String url, String message, final JsResult result);

    AbstractAdWebView(String adType) {
        this.adType = adType;
    }
    @SuppressLint("SetJavaScriptEnabled")
    protected WebView createWebView(Context context, String url)
    {
        WebView wv = new WebView(context);
        wv.setBackgroundColor(Color.BLACK);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        WebSettings wvSet = wv.getSettings();
        wvSet.setJavaScriptEnabled(true);
        wvSet.setDomStorageEnabled(true);
        wv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The client gets this owner so it can clear loaded and read adUrl and adType, and the
        // context so it can open clicked links.
        wv.setWebViewClient(new AdWebViewClient(this, context));
        wv.setWebChromeClient(new AdWebChromeClient(this));
        // Both clients are attached before loading starts, so every page event reaches the owner.
        wv.loadUrl(url,AdViewUtils.getAuthHeaders());
        return wv;
    }
    boolean isLoaded() {
        return loaded;
    }
    boolean isComplete() {
        return complete;
    }

    void launch(Context context) {
        SdkState.registerImpression(context, adType, getAdUrl());
    }

    void runInitScript() {
        // Passes the result of the page's AdJalreno_init through alert, which reaches handleJsAlert
        // via AdWebChromeClient. webView must already be set.
        webView.loadUrl("javascript:alert(AdJalreno_init())");
    }

    WebView getWebView() {
        return webView;
    }
}
