package com.jalreno.ads;

/** Defines callbacks for the AdJalrenoSDK.initialize method */
public interface IInitSDKEvents {

    /** Called in response to a successful initialization */
    void onSuccess();

    /**
     * Called in response to a failed initialization
     * @param message Description of the error
     */
    void onError(String message);
}
