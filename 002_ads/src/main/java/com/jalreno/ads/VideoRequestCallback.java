/*
 * Handles the server reply to a video request. A non-empty error fails the request; a package
 * equal to the controller's current one only marks the page loaded; any other package resets the
 * controller, records the new package and URL, and then either fails on an empty URL or creates
 * the page web view on the main thread and starts the download. Each failure, including malformed
 * JSON and transport errors, calls onFail when a listener was given and then clears the
 * controller's listener.
 */
package com.jalreno.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class VideoRequestCallback implements ResponseCallback {

    private final IVideoStateEvents events;
    private final Context context;
    final VideoAdController controller;

    VideoRequestCallback(VideoAdController controller, IVideoStateEvents events, Context context) {
        this.controller = controller;
        this.events = events;
        this.context = context;
    }

    @Override
    public void onResponse(String response, int statusCode) {
        try {
            JSONObject obj = new JSONObject(response);
            // getString throws when the key is missing, so a reply without an error field goes to
            // the catch branch.
            String error = obj.getString("error");

            if (!error.isEmpty()) {
                AdHelper.log(Log.ERROR, error);
                if (events != null) {
                    events.onFail(error);
                }
                controller.clearListener();
            } else {
                // The advertised package is unchanged: only mark the page as loaded
                if (obj.getString("package").equals(controller.advertisedPackage)) {
                    // Example: the previous video is still downloaded, so marking the page loaded
                    // lets notifyIfReady fire onReady at once.
                    controller.pageLoaded = true;
                    controller.notifyIfReady();
                } else {
                    // Reset video state
                    controller.resetState();

                    // resetState has just nulled the package, so it is taken from this reply.
                    controller.advertisedPackage = obj.getString("package");
                    controller.videoUrl = obj.getString("url");

                    // Stop if the server returned no video URL
                    if (controller.videoUrl.equals("null") || controller.videoUrl.isEmpty()) {
                        // Not kept, so a later reply for the same package downloads its video.
                        controller.advertisedPackage = null;
                        if (events != null) {
                            events.onFail("Video URL is empty");
                        }
                        controller.clearListener();
                    } else {
                        // Only the exact text 1 turns the inverted logotype on.
                        controller.invertLogotype = obj.getString("invertLogotypeColor").equals("1");

                        // URL of the web page that accompanies the video
                        String pageUrl = AdConfig.getBaseUrl() + "video/request/i?packageAdv=" + controller.advertisedPackage
                                + "&packagePub=" + context.getPackageName() + AdHelper.buildQueryString(context);

                        // Create the web view on the main thread to handle clicks in the video-interstitial
                        new Handler(context.getMainLooper()).post(new WebViewCreator(this, context, pageUrl));
                        // Starts while the web view is still queued for the main thread;
                        // notifyIfReady waits for both to finish.
                        controller.downloadVideo(context, controller.videoUrl, "video.mp4", events);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (events != null) {
                events.onFail(e.getMessage());
            }
            controller.clearListener();
        }
    }

    @Override
    public void onError(Throwable error) {
        // Transport failures take the same fail-and-clear path as bad replies.
        error.printStackTrace();
        if (events != null) {
            events.onFail(error.getMessage());
        }
        controller.clearListener();
    }
}
