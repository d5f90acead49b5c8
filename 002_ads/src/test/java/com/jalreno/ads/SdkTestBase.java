package com.jalreno.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.AdBackend;

/**
 * Starts the stand-in backend for each test, points the SDK at it, and resets the SDK's static
 * state afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    AdBackend backend;

    /** Records what the SDK reported to the host's IInitSDKEvents. */
    static class InitEvents implements IInitSDKEvents {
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

        boolean done() {
            return success || error != null;
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = new AdBackend();
        System.setProperty("com.jalreno.ads.baseUrl", backend.baseUrl());
    }

    @After
    public void resetSdk() {
        if (AdConfig.instance != null) {
            AdConfig.instance.shutdown();
        }
        AdJalrenoSDK.core = null;
        AdConfig.instance = null;
        AdConfig.previousInstance = null;
        AdConfig.initialized = false;
        AdConfig.reinitPending = false;
        AdConfig.receiversReleased = false;
        AdConfig.clickTracking = false;
        AdJalrenoActivity.pendingAction = null;
        InterstitialManager.setPreloaded(false);
        backend.stop();
        System.clearProperty("com.jalreno.ads.baseUrl");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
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
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A host activity of the example app, resumed. */
    static ActivityController<ExampleHost> startHost() {
        return Robolectric.buildActivity(ExampleHost.class).setup();
    }

    /** Initializes the SDK from a fresh host and waits for the reply. */
    Activity initialized(boolean debug) throws InterruptedException {
        Activity host = startHost().get();
        InitEvents events = new InitEvents();
        AdJalrenoSDK.initialize(host, debug, events);
        waitUntil("init reply", events::done);
        if (!events.success) {
            throw new AssertionError("init failed: " + events.error);
        }
        return host;
    }

    /** A host activity that leaves initialization to the test. */
    public static class ExampleHost extends Activity {
    }
}
