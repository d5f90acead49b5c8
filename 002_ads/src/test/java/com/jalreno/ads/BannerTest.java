/*
 * Robolectric tests that drive the example app's banners and banner preferences against the test
 * backend provided by SdkTestBase. Each test starts a host with window focus, waits until the
 * banner's WebView is sent a banner/request URL, and acts as the page through renderPage and
 * onJsAlert answers. It then moves the main looper's clock forward to see folds and refreshes.
 * Where a test must count ticks itself, it cancels the banner's own timer and runs a
 * BannerRefreshTimerTask or PreferenceRefreshTimerTask by hand.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.jalreno.ads.example.ExampleActivity;
import com.jalreno.ads.example.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The shadow is installed for the whole class, so every WebView gets a real frame from layout and
 * height assertions have real numbers to compare.
 */
@Config(shadows = BannerTest.RenderedWebView.class)
public class BannerTest extends SdkTestBase {

    /** Plays the renderer's part in layout: it gives the WebView the frame its parent lays out. */
    @Implements(WebView.class)
    public static class RenderedWebView extends ShadowWebView {
        /**
         * The WebView this shadow stands for, injected by Robolectric.
         */
        @RealObject
        WebView real;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Runs WebView's inherited setFrame instead of the shadow's, so the frame from layout
            // is stored and getHeight reports it.
            return real.new PrivateAccess().super_setFrame(left, top, right, bottom);
        }
    }

    /**
     * Every activity a test starts, settings screens included, so clearHosts reaches them all.
     */
    private final List<Activity> hosts = new ArrayList<>();

    /** Takes the banners off the hosts' screens, which stops their second ticks with the test. */
    @After
    public void clearHosts() {
        for (Activity host : hosts) {
            ((ViewGroup) host.findViewById(android.R.id.content)).removeAllViews();
        }
    }

    /** Starts the example app with its window focused, as a shown app's is, and waits for init. */
    private Activity example() throws InterruptedException {
        // setup runs create, start and resume. windowFocusChanged(true) then lets the refresh
        // tasks' hasWindowFocus checks pass.
        Activity host = Robolectric.buildActivity(ExampleActivity.class).setup().windowFocusChanged(true).get();
        hosts.add(host);
        waitUntil("init", AdHelper::isSdkReady);
        return host;
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after ten seconds. */
    private static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because idleFor moves only the looper's clock and
        // cannot bound the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for: " + what);
            }
            // Each pass moves the main looper 100 ms ahead and runs whatever came due, such as
            // posted view work and delayed folds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets work on other threads, such as timer ticks and HTTP
            // replies, progress between passes.
            Thread.sleep(10);
        }
    }

    private static String lastUrl(WebView view) {
        // A missing WebView and a WebView with nothing loaded both give the same empty answer, so
        // callers can call contains on the result at any time.
        String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** Waits until the banner's WebView was given a banner request and returns that WebView. */
    private static WebView requested(AdJalrenoBanner banner) throws InterruptedException {
        // banner.webView is read again on every check, because a banner made before init has no
        // WebView yet.
        runUntil("banner request", () -> lastUrl(banner.webView).contains("banner/request"));
        return banner.webView;
    }

    /** The built-in banner page the SDK gave the WebView, or "". */
    private static String builtIn(WebView view) {
        // Built-in pages arrive through loadDataWithBaseURL rather than loadUrl, so they are read
        // from a separate record from the one lastUrl uses.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    /**
     * The network as first seen, kept so that setOnline(true) can restore it after going offline.
     */
    private NetworkInfo network;

    private void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Captured only on the first call, while the device is still online, so a later call never
        // saves null here.
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        // Offline here means no active network at all.
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** Plays the page's script: alert(stop()) reports the page's answer. */
    private static void answer(WebView view, String message) {
        // The JsResult's listener is empty, so the test checks only what the SDK does with the
        // message.
        shadowOf(view).getWebChromeClient().onJsAlert(view, "", message, new JsResult(result -> { }));
    }

    /**
     * Renders the requested page and answers it: the ad shows at the given height in sized, its
     * link opens the market, and the page's "1" folds sized away seven seconds later.
     */
    private void showsAdOpensItsMarketLinkAndFolds(WebView view, View sized, int height) throws Exception {
        String page = renderPage(view);
        // Rendering alone must end with the SDK asking the page for stop(), before any answer is
        // given.
        assertEquals("javascript:alert(stop())", lastUrl(view));
        // Checked before answering: once the page renders, the ad already has its full height.
        assertEquals(height, sized.getHeight());
        answer(view, pageAnswer(page, "stop"));
        // Answering the page's stop() marks the ad flow active.
        assertTrue(AdJalrenoSDK.isAdFlowActive());

        String link = "market://details?id=com.example.advertised.banner";
        // true means the SDK handles the market link itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertClickOpensMarket("B", "com.example.advertised.banner");

        // Nine seconds covers the seven-second fold with some time to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // A folded banner's height is 1, not 0.
        assertEquals(1, sized.getLayoutParams().height);
    }

    /** A settings screen of the example app: the preferences XML given as the intent's "xml" extra. */
    public static class Settings extends PreferenceActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML resource id comes from the intent, so one activity class serves both
            // preference files.
            addPreferencesFromResource(getIntent().getIntExtra("xml", 0));
        }
    }

    private AdJalrenoBannerPreference settings(int xml) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class).putExtra("xml", xml);
        Settings screen = Robolectric.buildActivity(Settings.class, intent).setup().windowFocusChanged(true).get();
        hosts.add(screen);
        // Both preference XML files give the banner preference the key "banner".
        return (AdJalrenoBannerPreference) screen.findPreference("banner");
    }

    @Test
    public void bannerInALayoutShowsTheAdAndOpensItsMarketLink() throws Exception {
        Activity host = example();
        host.setContentView(R.layout.banner);
        AdJalrenoBanner banner = host.findViewById(R.id.banner);
        // A banner from R.layout.banner is not persistent.
        assertFalse(banner.isPersistent());

        WebView view = requested(banner);
        // The request names the example package and type=banner. Only the prefix is checked,
        // because the lang value depends on the device.
        assertTrue(lastUrl(view).startsWith(backend.baseUrl() + "banner/request?package=com.jalreno.ads.example&type=banner&lang="));
        // 79 dp is the height a layout banner reaches once its page renders.
        showsAdOpensItsMarketLinkAndFolds(view, banner, Utils.dpToPx(79));
    }

    @Test
    public void bannerBuiltInCodeRefreshesEveryThirtyVisibleSecondsUntilThePageSaysStop() throws Exception {
        // This page's stop() answers '0', which leaves the banner refreshing.
        backend.data().put("bannerPage", "<html><script>function stop() { return '0'; } function fadeOut() { }</script></html>");
        Activity host = example();
        AdJalrenoBanner banner = new AdJalrenoBanner(host);
        host.setContentView(banner);
        WebView view = requested(banner);
        // The test runs the banner's second ticks itself: thirty count, only while it is on screen.
        banner.timer.cancel();
        answer(view, pageAnswer(renderPage(view), "stop"));

        BannerRefreshTimerTask tick = new BannerRefreshTimerTask(banner, host.getSystemService(PowerManager.class));
        // 29 visible ticks bring the count to one short of a refresh.
        for (int i = 0; i < 29; i++) {
            tick.run();
        }
        // A tick while the banner is invisible is not counted, so the thirtieth counted tick is
        // still pending after this run.
        banner.setVisibility(View.INVISIBLE);
        tick.run();
        banner.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No new request yet: the last URL is still the stop() query sent to the first page.
        assertEquals("javascript:alert(stop())", lastUrl(view));
        // This is the thirtieth visible tick, and it triggers the refresh.
        tick.run();
        runUntil("refresh", () -> lastUrl(view).contains("banner/request"));
        renderPage(view);
        // Two banner requests in all: the first load and this refresh.
        assertEquals(2, backend.requests("banner/request").size());

        // "2": the banner folds at once and banners stop loading.
        answer(view, "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, banner.getLayoutParams().height);
        assertTrue(AdJalrenoSDK.isAdFlowActive());
        AdJalrenoBanner next = new AdJalrenoBanner(host);
        assertNull(next.webView);
    }

    @Test
    public void bannerPreferenceShowsTheAdAndOpensItsMarketLink() throws Exception {
        example();
        AdJalrenoBannerPreference banner = settings(R.xml.banner_preferences);
        assertFalse(banner.isPersistent());
        runUntil("banner request", () -> lastUrl(banner.adView).contains("banner/request"));
        WebView view = banner.adView;
        // type=preference separates a preference's request from a layout banner's.
        assertTrue(lastUrl(view).startsWith(backend.baseUrl() + "banner/request?package=com.jalreno.ads.example&type=preference&lang="));
        // For a preference, the WebView itself carries the checked height, 104 dp here.
        showsAdOpensItsMarketLinkAndFolds(view, view, Utils.dpToPx(104));
    }

    @Test
    public void persistentBannerShowsTheBuiltInBannerWithoutNetworkOrContent() throws Exception {
        Activity host = example();
        host.setContentView(R.layout.persistent_banner);
        AdJalrenoBanner banner = host.findViewById(R.id.banner);
        assertTrue(banner.isPersistent());
        WebView view = requested(banner);
        // Stops the real timer, so only the hand-run tick below can refresh.
        banner.timer.cancel();

        // A load error on a persistent banner swaps in the built-in page instead of folding the
        // banner.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "unreachable", lastUrl(view));
        assertTrue(builtIn(view).contains("SERVICE IS NOT AVAILABLE"));

        setOnline(false);
        // A count of 29 makes the single tick below the thirtieth, so it refreshes at once.
        banner.countdown = 29;
        new BannerRefreshTimerTask(banner, host.getSystemService(PowerManager.class)).run();
        // Offline, the refresh shows the built-in network error page instead of making a request.
        runUntil("network error banner", () -> builtIn(view).contains("NETWORK ERROR"));

        // A banner that is not persistent stays folded offline and asks for nothing.
        AdJalrenoBanner folded = new AdJalrenoBanner(host);
        ((ViewGroup) banner.getParent()).addView(folded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, folded.getLayoutParams().height);
        // The offline, non-persistent banner never loaded any URL.
        assertEquals("", lastUrl(folded.webView));
    }

    @Test
    public void bannersPlacedBeforeInitShowTheBuiltInBannerOrWaitUntilTheSdkIsReady() throws Exception {
        // Unlike example(), startHost leaves the SDK uninitialized, so both banners are placed
        // before init.
        Activity host = startHost().windowFocusChanged(true).get();
        hosts.add(host);
        host.setContentView(R.layout.persistent_banner);
        AdJalrenoBanner persistent = host.findViewById(R.id.banner);
        AdJalrenoBanner banner = new AdJalrenoBanner(host);
        ((ViewGroup) persistent.getParent()).addView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Before init, the persistent banner already shows the built-in page, while the plain one
        // has no WebView yet.
        assertTrue(builtIn(persistent.webView).contains("AdJalreno Network"));
        assertNull(banner.webView);

        // Initializing afterwards makes both banners request without being added again.
        AdJalrenoSDK.initialize(host, false, null);
        requested(persistent);
        requested(banner);
    }

    @Test
    public void persistentPreferenceShowsTheNetworkErrorOfflineAndRefreshesOnline() throws Exception {
        example();
        // Going offline before the screen opens means the preference's first load already finds no
        // network.
        setOnline(false);
        AdJalrenoBannerPreference banner = settings(R.xml.persistent_banner_preferences);
        assertTrue(banner.isPersistent());
        runUntil("network error banner", () -> builtIn(banner.adView).contains("NETWORK ERROR"));

        setOnline(true);
        // The timer is stopped and the count set to 29, so the single hand-run tick is the
        // thirtieth and triggers a refresh.
        banner.timer.cancel();
        banner.countdown = 29;
        new PreferenceRefreshTimerTask(banner, banner.getContext().getSystemService(PowerManager.class)).run();
        runUntil("banner request", () -> lastUrl(banner.adView).contains("banner/request"));
        assertTrue(lastUrl(banner.adView).contains("&type=preference&"));
    }

    @Test
    public void whenBannersAreOffOnlyPersistentBannersStayWithTheBuiltInBanner() throws Exception {
        // Setting displayBanners to "false" in the app's backend entry turns banners off for the
        // example package.
        backend.data().getJSONObject("apps").getJSONObject("com.jalreno.ads.example").put("displayBanners", "false");
        Activity host = example();
        host.setContentView(R.layout.persistent_banner);
        AdJalrenoBanner persistent = host.findViewById(R.id.banner);
        AdJalrenoBanner banner = new AdJalrenoBanner(host);
        ((ViewGroup) persistent.getParent()).addView(banner);
        assertTrue(builtIn(persistent.webView).contains("AdJalreno Network"));
        // With banners off, the plain banner never creates a WebView.
        assertNull(banner.webView);

        AdJalrenoBannerPreference preference = settings(R.xml.persistent_banner_preferences);
        WebView view = preference.adView;
        assertTrue(builtIn(view).contains("AdJalreno Network"));
        // Waits for the preference's first counted tick, which clears expanded and, with banners
        // off, cancels its timer.
        runUntil("first visible tick", () -> !preference.expanded);
        // The real sleep lets the timer thread finish that tick before the looper runs what the
        // tick posted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The WebView is not destroyed, so the persistent preference keeps its built-in page.
        assertFalse(shadowOf(view).wasDestroyCalled());
        assertTrue(builtIn(view).contains("AdJalreno Network"));
    }
}
