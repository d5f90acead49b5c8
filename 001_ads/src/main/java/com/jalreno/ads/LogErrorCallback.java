/*
 * A request callback that only logs: the response body and the failure message are both written at
 * error level, and null appears as "null".
 */
package com.jalreno.ads;

import android.util.Log;

final class LogErrorCallback implements RequestCallback {
    @Override
    public void onResponse(String result, int httpCode) {
        AdViewUtils.log(Log.ERROR, "" + result);
    }
    @Override
    public void onError(Throwable throwable) {
        AdViewUtils.log(Log.ERROR, "" + throwable.getMessage());
    }
}
