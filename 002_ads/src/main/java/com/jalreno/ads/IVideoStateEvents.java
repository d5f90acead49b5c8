package com.jalreno.ads;

/** Defines callbacks that report video ad state */
public interface IVideoStateEvents {

    /**
     * Called when a video is ready for displaying.
     * To start the video, use the AdJalrenoSDK.showVideo method.
     */
    void onReady();

    /** Called when the video was interrupted. */
    void onInterrupted();

    /**
     * Called in response to a requesting error.
     * @param message Description of the error
     */
    void onFail(String message);
}
