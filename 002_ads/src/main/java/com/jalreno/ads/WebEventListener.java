package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Listener interface for WebView events during ad rendering.
 *
 * This interface allows the SDK to respond to WebView lifecycle events,
 * specifically page completion and JavaScript alerts from ad content.
 *
 */
interface WebEventListener {
    /**
     * Called when the WebView finishes loading a page.
     *
     * @param view The WebView that finished loading
     * @param url The URL that was loaded
     */
    void onPageFinished(WebView view, String url);

    /**
     * Called when JavaScript calls the alert() function.
     *
     * @param view The WebView where the alert originated
     * @param url The URL of the page where the alert was called
     * @param message The alert message text
     * @param result The JsResult object to confirm or cancel the alert
     * @return true if the alert was handled, false to use default handling
     */
    boolean onJsAlert(WebView view, String url, String message, JsResult result);
}
