/*
 * Callbacks for a web view finishing a page and for command messages raised from its page.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

interface WebEventListener {
    void onPageFinished(WebView webView, String url);
    boolean onJsCommand(WebView webView, String url, String message, JsResult result);
}
