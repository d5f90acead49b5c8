/*
 * Tests SDK start-up against the shared base class's fake backend. Each test edits the app's
 * settings through backend.data() before a host calls initialize, then waits for the asynchronous
 * reply. It then checks the SDK's flags, its log lines and broadcasts, and the requests the
 * backend recorded. The cases are a normal start, an unregistered app, critical and non-critical
 * errors, a reply missing a setting, calls made before init, and a shutdown followed by a reinit.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.jalreno.ads.example.ExampleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class InitTest extends SdkTestBase {

    @Test
    public void exampleHostInitializesFromTheBackendSettings() throws Exception {
        // Only banners are switched off, and as the string "false", so the asserts below expect
        // banners unavailable while videos and skipping stay on.
        backend.data().getJSONObject("apps").getJSONObject("com.jalreno.ads.example").put("displayBanners", "false");

        // setup() drives the example activity through create, start and resume, and that activity
        // starts the SDK itself; the test never calls initialize here.
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // The reply arrives asynchronously, so the test polls the ready flag instead of asserting
        // at once.
        waitUntil("init", () -> AdHelper.isSdkReady());

        // The first init request must name the host's package, which is the key its settings sit
        // under in backend.data().
        assertEquals("com.jalreno.ads.example", backend.requests("init").get(0).params.get("package"));
        assertTrue(AdJalrenoSDK.areVideosAvailable());
        assertFalse(AdJalrenoSDK.areBannersAvailable());
        assertTrue(AdJalrenoSDK.canSkipVideo());
        assertFalse(AdJalrenoSDK.isDebug());
        // The example activity logs this under its own tag once its callback reports success,
        // which can come after the ready flag, so it is polled too.
        waitUntil("success logged", () -> logged("Example", "The SDK is initialized"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.jalreno.ads.initialized".equals(i.getAction())));
    }

    @Test
    public void unknownAppIsRefusedWithTheBackendsReason() throws Exception {
        // An empty apps object means the host's package has no entry at all.
        backend.data().put("apps", new org.json.JSONObject());
        InitEvents events = new InitEvents();

        AdJalrenoSDK.initialize(startHost().get(), false, events);
        waitUntil("init reply", events::done);

        // The backend's reason reaches the listener verbatim, and a refused init leaves the SDK
        // not ready with its receivers released.
        assertEquals("The application is not registered", events.error);
        assertFalse(AdHelper.isSdkReady());
        assertTrue(AdConfig.receiversReleased);
    }

    @Test
    public void criticalErrorAborts() throws Exception {
        org.json.JSONObject app = backend.data().getJSONObject("apps").getJSONObject("com.jalreno.ads.example");
        // With the critical flag set, the error stops initialization, so even videos, which are on
        // in the settings, stay unavailable.
        app.put("error", "Service is closed").put("isCriticalError", true);
        InitEvents events = new InitEvents();
        AdJalrenoSDK.initialize(startHost().get(), false, events);
        waitUntil("init reply", events::done);
        assertEquals("Service is closed", events.error);
        assertFalse(AdJalrenoSDK.areVideosAvailable());
    }

    @Test
    public void nonCriticalErrorIsOnlyLogged() throws Exception {
        backend.data().getJSONObject("apps").getJSONObject("com.jalreno.ads.example")
                .put("error", "Update the SDK").put("isCriticalError", false);
        InitEvents events = new InitEvents();
        // Here debug is true, so besides success the test checks that isDebug reflects the
        // argument passed to initialize.
        AdJalrenoSDK.initialize(startHost().get(), true, events);
        waitUntil("init reply", events::done);
        assertTrue(events.success);
        assertTrue(AdJalrenoSDK.areVideosAvailable());
        assertTrue(AdJalrenoSDK.isDebug());
    }

    @Test
    public void replyMissingASettingIsAnError() throws Exception {
        // Removing a required setting must fail init with an error that names the missing key.
        backend.data().getJSONObject("apps").getJSONObject("com.jalreno.ads.example").remove("installDetectionMode");
        InitEvents events = new InitEvents();

        AdJalrenoSDK.initialize(startHost().get(), false, events);
        waitUntil("init reply", events::done);

        assertTrue(events.error.contains("installDetectionMode"));
        assertFalse(AdHelper.isSdkReady());
    }

    @Test
    public void callsMadeBeforeInitRunOnceItHas() throws Exception {
        Activity host = startHost().get();
        // A null listener is accepted; the test observes completion through the SDK's own getters.
        AdJalrenoSDK.initialize(host, false, null);
        AdJalrenoSDK.setPersistentVideoRequestMode(true);
        // The setter was called before the reply, so it is queued and the getter still reads false
        // right after it.
        assertFalse(AdJalrenoSDK.isPersistentVideoRequestMode());

        waitUntil("queued call", AdJalrenoSDK::isPersistentVideoRequestMode);
        // Once init completes, the queued call runs, and persistent mode then makes a video
        // request on its own.
        waitUntil("the video request it makes", () -> !backend.requests("video/request/v").isEmpty());
    }

    @Test
    public void finishedHostShutsDownAndTheNextActivityReinitializes() throws Exception {
        ActivityController<ExampleHost> first = startHost();
        InitEvents events = new InitEvents();
        AdJalrenoSDK.initialize(first.get(), false, events);
        waitUntil("init", AdHelper::isSdkReady);

        first.get().finish();
        // Finishing and destroying the only host shuts the SDK down: it is no longer initialized
        // and drops its activity reference.
        first.pause().stop().destroy();
        assertFalse(AdConfig.initialized);
        assertNull(AdConfig.instance.activity);

        AdJalrenoSDK.initialize(startHost().get(), false, null);
        waitUntil("reinit", AdHelper::isSdkReady);
        // The second start sends a "reinit" request, not another "init", so each endpoint was hit
        // exactly once.
        assertEquals(1, backend.requests("reinit").size());
        assertEquals(1, backend.requests("init").size());
    }

    private static boolean logged(String tag, String message) {
        // Matches whole messages only, among the log lines Robolectric captured for the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
    }
}
