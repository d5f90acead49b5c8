package com.jalreno.ads;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class InterstitialChromeClient extends WebChromeClient {
    final InterstitialManager interstitial;

    InterstitialChromeClient(InterstitialManager interstitial) {
        this.interstitial = interstitial;
    }

    /**
     * Confirms first so the alert never blocks the page. A null or empty message means no ad,
     * though debug mode still marks it ready. Otherwise "abc&1" gives id "abc" and skippable true,
     * and a message with no "&" gives the whole message as id and skippable false.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        if(message == null) {
            if(AdJalrenoSDK.isDebug()) {
                interstitial.onInterstitialReady();
            }
            return true;
        }
        if (message.equals("")) {
            if(AdJalrenoSDK.isDebug()) {
                interstitial.onInterstitialReady();
            }
        } else {
            // expected form: "<ad id>&<skippable flag>"
            String[] params = message.split("&");
            interstitial.adId = params[0];
            interstitial.skippable = params.length > 1 && params[1].equals("1");
            interstitial.onInterstitialReady();
        }
        return true;
    }

    /**
     * Page console output is swallowed, not logged.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }
}
