/*
 * Sends each page JavaScript alert on to the owning ad view and hides console messages by
 * reporting them as handled.
 */
package com.jalreno.ads;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdWebChromeClient extends WebChromeClient {
    final AbstractAdWebView owner;
    AdWebChromeClient(AbstractAdWebView owner) {
        this.owner = owner;
    }

    public boolean onJsAlert(WebView view, String url,
                             String message, final JsResult result) {
        // Confirming first means no dialog waits on the user, and the page's alert call returns
        // straight away.
        result.confirm();
        return owner.handleJsAlert(view, url, message, result);
    }
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }
}
