/*
 * Handles the JSON reply to a video request. A non-empty error field, a JSON failure or a
 * transport error sends onFail and drops the interstitial's listener. A package different from the
 * stored adUrl starts a new ad: the interstitial is reset, its fields are filled from the reply,
 * the ad page is loaded on the UI thread through PendingLoadTask, and the video is downloaded to
 * video.mp4. A reply for the same package only marks the page as loaded and calls notifyIfReady.
 */
package com.jalreno.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class VideoRequestCallback implements RequestCallback {
    final VideoInterstitial interstitial;
    final IVideoStateEvents listener;
    final Context context;

    VideoRequestCallback(VideoInterstitial interstitial, IVideoStateEvents events, Context context) {
        this.interstitial = interstitial;
        this.listener = events;
        this.context = context;
    }

    @Override
    public void onResponse(String response, int httpCode) {
        try {
            JSONObject json = new JSONObject(response);

            // getString throws when the key is missing, so a reply without "error" goes to the
            // JSONException branch.
            String errorInfo = json.getString("error");
            if(!errorInfo.isEmpty()) {
                AdViewUtils.log(Log.ERROR, errorInfo);

                if(this.listener != null)
                    this.listener.onFail(errorInfo);

                this.interstitial.listener = null;
                return;
            }

            // adUrl holds the advertised package here, and the comparison decides between a new ad
            // and a repeated one.
            if(!json.getString("package").equals(interstitial.adUrl)) {
                interstitial.reset();

                interstitial.adUrl = json.getString("package");

                interstitial.videoUrl = json.getString("url");
                // getString turns a JSON null into the text "null", so that case is caught along
                // with an empty string.
                if(interstitial.videoUrl.equals("null") || interstitial.videoUrl.isEmpty()) {
                    if(this.listener != null)
                        this.listener.onFail("Video URL is empty");

                    this.interstitial.listener = null;
                    // Not kept, so a later reply for the same package downloads its video.
                    interstitial.adUrl = null;
                    return;
                }

                // Only "1" counts as true for these flags; a missing key throws JSONException.
                interstitial.complete = json.getString("invertLogotypeColor").equals("1");

                interstitial.initialized = json.getString("isRawInterstitial").equals("1");

                final String pageUrl = SdkState.getApiBaseUrl() + "video/request/i"
                        + "?packageAdv=" + interstitial.adUrl
                        + "&packagePub=" + context.getPackageName()
                        + AdViewUtils.buildDeviceQuery(context);

                // The page load is posted to the main looper, so it runs on the UI thread and not
                // on this callback's thread.
                new Handler(context.getMainLooper()).post(new PendingLoadTask(this, pageUrl));

                // The download runs alongside the page load; each of them calls notifyIfReady when
                // it finishes.
                interstitial.startDownload(context, interstitial.videoUrl, "video.mp4", this.listener);
                return;
            } else
                interstitial.loaded = true;

            interstitial.notifyIfReady();

        } catch (JSONException e) {
            e.printStackTrace();
            String errorText = e.getMessage();
            if(this.listener != null)
                this.listener.onFail(errorText);

            // Without a listener, no onReady can follow this failure.
            this.interstitial.listener = null;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        String errorText = throwable.getMessage();
        if(this.listener != null)
            this.listener.onFail(errorText);

        // A transport failure ends the request in the same way as a failed reply.
        this.interstitial.listener = null;
    }
}
