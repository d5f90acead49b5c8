/*
 * Receives HttpClient outcomes: the body with its status code, or the failure as a Throwable.
 */
package com.jalreno.ads;

interface ResponseCallback {
    void onResponse(String response, int statusCode);

    void onError(Throwable e);
}
