/*
 * Tests the interstitial end to end. Enabling it makes the SDK request an ad and load a page into
 * a WebView. renderInterstitial plays the page by answering its getParams() alert, which makes the
 * ad ready. showInterstitial then starts AdJalrenoActivity, which takes over that WebView. The
 * tests check impression and click reporting, closing and reloading, the cases where show refuses,
 * and a random show that picks one unit.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class InterstitialTest extends SdkTestBase {

    private InterstitialManager interstitials() {
        // Read through the initialized instance, so it is only valid after initialized().
        return AdConfig.initializedInstance.interstitialManager;
    }

    /** Plays the interstitial page's part once the SDK has loaded it: it answers getParams(). */
    private void renderInterstitial() throws Exception {
        waitUntil("interstitial page", () -> interstitials().getWebView() != null);
        WebView view = interstitials().getWebView();
        String page = renderPage(view);
        // The SDK asks the page for its parameters by loading a javascript alert URL, and the
        // alert is answered just below.
        assertEquals("javascript:alert(getParams())", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebChromeClient().onJsAlert(view, "", pageAnswer(page, "getParams"),
                new JsResult(result -> { }));
    }

    private static Intent nextStarted() {
        // Pops the started intent, so a second call returns null unless another activity was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void interstitialIsLoadedShownAndPolledAgainAfterClosing() throws Exception {
        initialized();
        AdJalrenoSDK.enableInterstitials(true);
        renderInterstitial();
        assertTrue(interstitials().isReady());
        WebView page = interstitials().getWebView();

        boolean[] ran = {false};
        // The runnable handed to showInterstitial must run once the ad closes.
        assertTrue(AdJalrenoSDK.showInterstitial(() -> ran[0] = true));
        ActivityController<AdJalrenoActivity> screen = startAdActivity();
        // The activity's type extra is 2 for an interstitial.
        assertEquals(2, screen.getIntent().getIntExtra("type", 0));
        ViewGroup root = (ViewGroup) page.getParent();
        // The ad's WebView is reparented into the ad activity's layout rather than copied.
        assertSame(screen.get(), root.getContext());
        waitUntil("impression", () -> !backend.requests("register/impression").isEmpty());
        assertEquals("I", backend.requests("register/impression").get(0).params.get("ad_type"));
        assertEquals("com.example.advertised.interstitial", backend.requests("register/impression").get(0).params.get("package_adv"));

        // The close control sits over the page.
        root.getChildAt(1).performClick();
        // The close control finishes the activity. Destroying it runs the runnable and clears
        // adOnScreen.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertTrue(ran[0]);
        assertFalse(AdConfig.adOnScreen);

        renderInterstitial();
        // Closing the ad makes the SDK request and load a new one: two requests in total.
        assertEquals(2, backend.requests("interstitial/request").size());
        assertTrue(AdJalrenoSDK.showInterstitial());
    }

    @Test
    public void clickRegistersOpensTheMarketAndClosesWhenNoRunnableWasGiven() throws Exception {
        initialized();
        AdJalrenoSDK.enableInterstitials(true);
        renderInterstitial();
        assertTrue(AdJalrenoSDK.showInterstitial());
        ActivityController<AdJalrenoActivity> screen = startAdActivity();
        WebView page = interstitials().getWebView();

        String link = "market://details?id=com.example.advertised.interstitial";
        // Returning true means the SDK handles the market link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));

        assertClickOpensMarket("I", "com.example.advertised.interstitial");
        // No runnable was given, so the click also closes the ad screen.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void showInterstitialNeedsEnablingAndAReadyPage() throws Exception {
        initialized();
        // Without enabling, no request goes out even after waiting, and show returns false.
        settle(300);
        assertTrue(backend.requests("interstitial/request").isEmpty());
        assertFalse(AdJalrenoSDK.showInterstitial());

        AdJalrenoSDK.enableInterstitials(true);
        waitUntil("interstitial page", () -> interstitials().getWebView() != null);
        // The page is loaded but has not answered getParams(), so the ad is not ready and nothing
        // starts.
        assertFalse(AdJalrenoSDK.showInterstitial());
        assertNull(nextStarted());

        // A page that answers an id without the skip flag gives an ad that can't be skipped.
        WebView view = interstitials().getWebView();
        renderPage(view);
        shadowOf(view).getWebChromeClient().onJsAlert(view, "", "com.example.advertised.interstitial",
                new JsResult(result -> { }));
        assertTrue(interstitials().isReady());
        assertFalse(interstitials().skippable);
    }

    @Test
    public void randomAdShowsExactlyOneUnitOrNone() throws Exception {
        initialized();
        AdJalrenoSDK.enableInterstitials(true);
        renderInterstitial();

        assertTrue(AdJalrenoSDK.showRandomInterstitialAd("games", null));
        Intent shown = nextStarted();
        int type = shown.getIntExtra("type", 0);
        // The picked unit is the interstitial's type 2 or the other unit's type 3.
        assertTrue(type == 2 || type == 3);
        // A second pop finds nothing, so exactly one ad screen was started.
        assertNull(nextStarted());
        assertTrue(AdConfig.adOnScreen);

        // The flag and both enable switches are set directly, so the only thing left to decide is
        // that no unit is enabled.
        AdConfig.adOnScreen = false;
        AdConfig.initializedInstance.offerwallsEnabled = false;
        AdConfig.initializedInstance.interstitialsEnabled = false;
        assertFalse(AdJalrenoSDK.showRandomInterstitialAd("games", null));
        assertNull(nextStarted());
    }
}
