/*
 * Chrome client that confirms every JS alert immediately, so the page never waits on a dialog, and
 * then forwards the message to the WebEventListener. Returning true from onConsoleMessage marks
 * every console message as handled.
 */
package com.jalreno.ads;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient extends WebChromeClient {
    final WebEventListener delegate;

    WebViewChromeClient(WebEventListener webEventListener) {
        delegate = webEventListener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return delegate.handleJsAlert(view, url, message, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }
}
