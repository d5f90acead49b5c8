/*
 * Logs at error level whatever an HTTP request returns, whether the response body or the failure
 * message, and does nothing else.
 */
package com.jalreno.ads;

import android.util.Log;

class ErrorLogCallback implements ResponseCallback {
    ErrorLogCallback() {
    }

    @Override
    public void onResponse(String message, int statusCode) {
        AdHelper.log(Log.ERROR, String.valueOf(message));
    }

    @Override
    public void onError(Throwable e) {
        AdHelper.log(Log.ERROR, String.valueOf(e.getMessage()));
    }
}
