/*
 * Shared Robolectric base for the SDK tests. Before each test it starts an AdBackend and passes
 * its URL through a system property. Afterwards it shuts the SDK down and clears every static
 * field the SDK keeps, so tests do not depend on their order. Helpers run the main looper while
 * polling, start host and ad activities, and act as a WebView renderer and as a page's script. A
 * typical test calls initialized(), triggers a show, then builds the requested screen with
 * startAdActivity().
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jalreno.ads.example.ExampleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

import stubs.AdBackend;

/**
 * Starts the stand-in backend for each test, points the SDK at it, and resets the SDK's static
 * state afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Created per test in startBackend and stopped in resetSdk. Tests read requests(path) to see
     * what the SDK sent and change data() to shape later replies.
     */
    AdBackend backend;

    /** Records what the SDK reported to the host's IInitSDKEvents. */
    static class InitEvents implements IInitSDKEvents {
        /**
         * volatile, so a callback written from any thread is seen by a test polling on the main
         * thread.
         */
        volatile boolean success;
        volatile String error;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onError(String message) {
            error = message;
        }

        /**
         * True once either callback has fired; an onError with a null message would not count.
         */
        boolean done() {
            return success || error != null;
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = new AdBackend();
        // Set before any test code initializes the SDK, and cleared again in resetSdk.
        System.setProperty("com.jalreno.ads.baseUrl", backend.baseUrl());
        // The device reports free space, so videos may be downloaded.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100000, 100000, 100000);
    }

    @After
    public void resetSdk() {
        // shutdown runs while the instance is still reachable, then each static is cleared so the
        // next test starts uninitialized.
        if (AdConfig.instance != null) {
            AdConfig.instance.shutdown();
        }
        AdJalrenoSDK.core = null;
        AdConfig.instance = null;
        AdConfig.initializedInstance = null;
        AdConfig.initialized = false;
        AdConfig.adOnScreen = false;
        AdConfig.receiversReleased = false;
        AdConfig.clickTracking = false;
        AdJalrenoActivity.pendingAction = null;
        // Preloaded interstitial state is kept by InterstitialManager and is reset as well.
        InterstitialManager.setPreloaded(false);
        // The backend is stopped and the property cleared only after the SDK has been shut down.
        backend.stop();
        System.clearProperty("com.jalreno.ads.baseUrl");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time, not looper time. Each pass runs every due main-looper task,
        // checks the condition, then sleeps 10 ms so background threads can post more work. The
        // condition is checked once more after the deadline before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for: " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Lets background work that is expected to do nothing run for a while. */
    static void settle(long millis) throws InterruptedException {
        // Unlike waitUntil it never fails and always runs for the full time, so a test can then
        // assert that something did not happen, such as a second request.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A host activity of the example app, resumed. */
    static ActivityController<ExampleHost> startHost() {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(ExampleHost.class).setup();
    }

    /** Starts the example app, whose activity initializes the SDK, and waits until it is ready. */
    Activity initialized() throws InterruptedException {
        // ExampleActivity calls initialize in onCreate, so setup() starts initialization and
        // waitUntil lets it finish.
        Activity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        waitUntil("init", AdHelper::isSdkReady);
        return host;
    }

    /** GETs a URL the SDK gave a WebView or player, as the renderer would. */
    static String fetch(String url) throws Exception {
        // Opens a real connection to the URL and decodes the whole body as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Plays the renderer's part: loads the page the SDK asked for and reports it finished. */
    static String renderPage(WebView webView) throws Exception {
        // Reads the URL the SDK last loaded, fetches it, then calls the SDK's own
        // WebViewClient.onPageFinished, since Robolectric's WebView neither loads pages nor calls
        // its client.
        String url = shadowOf(webView).getLastLoadedUrl();
        String page = fetch(url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return page;
    }

    /** Plays the page's script: the string that the page's function of that name returns. */
    static String pageAnswer(String page, String function) {
        // Matches only the exact one-line form: for "function title() { return 'Hi'; }" and the
        // name title it returns Hi. A function written any other way fails the test.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "function " + function + "\\(\\) \\{ return '([^']*)'; \\}").matcher(page);
        if (!m.find()) {
            throw new AssertionError("the page has no " + function + "()");
        }
        return m.group(1);
    }

    /** Checks that an ad click was registered with its type and package and opened the market link. */
    void assertClickOpensMarket(String adType, String advertisedPackage) throws InterruptedException {
        waitUntil("click", () -> !backend.requests("register/click").isEmpty());
        assertEquals(adType, backend.requests("register/click").get(0).params.get("ad_type"));
        assertEquals(advertisedPackage, backend.requests("register/click").get(0).params.get("package_adv"));
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(market.getDataString().startsWith("market://details?id=" + advertisedPackage));
    }

    /** Starts the activity that the SDK last asked to start. */
    static ActivityController<AdJalrenoActivity> startAdActivity() {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be built only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AdJalrenoActivity.class, intent).setup();
    }

    /** Closes an activity as the user's back or close control does. */
    static void close(ActivityController<? extends Activity> controller) {
        // finish() comes before the lifecycle teardown, so isFinishing is already true in onPause,
        // onStop and onDestroy, as after a back press.
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /** A host activity that leaves initialization to the test. */
    public static class ExampleHost extends Activity {
    }
}
