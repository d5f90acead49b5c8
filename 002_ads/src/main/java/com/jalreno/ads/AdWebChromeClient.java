package com.jalreno.ads;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Custom WebChromeClient for handling JavaScript alerts in ad WebViews.
 *
 * This client intercepts JavaScript alert dialogs and processes them through
 * the event listener, allowing the SDK to handle alerts from ad content.
 *
 */
class AdWebChromeClient extends WebChromeClient {
    private final WebEventListener listener;

    /**
     * Constructs a new AdWebChromeClient.
     *
     * @param listener The listener to handle JavaScript alert events
     */
    AdWebChromeClient(WebEventListener listener) {
        this.listener = listener;
    }

    /**
     * Intercepts JavaScript alert dialogs and handles them.
     *
     * Immediately confirms the alert to dismiss it, then notifies the event
     * listener to handle the alert message content.
     *
     * @param view The WebView that triggered the alert
     * @param url The URL of the page with the alert
     * @param message The alert message
     * @param result The JsResult object to confirm/cancel the alert
     * @return The result from the event listener
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirmed first, so the page's script is released whatever the listener does.
        result.confirm();
        // Returning false here lets the WebView show its default alert dialog.
        return listener.onJsAlert(view, url, message, result);
    }

    /**
     * Suppresses console messages from JavaScript in the WebView.
     *
     * @param consoleMessage The console message
     * @return Always true to consume the message
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled.
        return true;
    }
}
