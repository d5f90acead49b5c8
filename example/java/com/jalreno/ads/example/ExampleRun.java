/*
 * Points the SDK at a local AdBackend through a system property, runs the example activity, waits
 * for videos, then prints the availability flags and the recorded requests. The finally block
 * always stops the server and clears the property.
 */
package com.jalreno.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalreno.ads.AdJalrenoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.AdBackend;

/**
 * Starts the example app under Robolectric against the stand-in backend and prints what the SDK
 * logged and which requests reached the backend. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        AdBackend backend = new AdBackend();
        // Set before the activity is built, so whatever its setup() starts already sees the local
        // address.
        System.setProperty("com.jalreno.ads.baseUrl", backend.baseUrl());
        try {
            Robolectric.buildActivity(ExampleActivity.class).setup();
            long end = System.currentTimeMillis() + 20000;
            // Idling the main looper runs callbacks posted from background work, and the sleep
            // gives that work time to finish. After 20000 ms the loop gives up, so the flags
            // printed below may all be false.
            while (!AdJalrenoSDK.areVideosAvailable() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Videos " + AdJalrenoSDK.areVideosAvailable()
                    + ", interstitials " + AdJalrenoSDK.areInterstitialsAvailable()
                    + ", offerwalls " + AdJalrenoSDK.areOfferwallsAvailable()
                    + ", banners " + AdJalrenoSDK.areBannersAvailable()
                    + ", notifications " + AdJalrenoSDK.areNotificationsAvailable()
                    + ", skippable videos " + AdJalrenoSDK.canSkipVideo());
            System.out.println("Requests the stand-in backend received:");
            for (AdBackend.Request request : backend.requests()) {
                System.out.println("  " + request);
            }
        } finally {
            // Clearing the property here keeps later runs in the same JVM from using the address
            // of a server that has stopped.
            backend.stop();
            System.clearProperty("com.jalreno.ads.baseUrl");
        }
    }
}
