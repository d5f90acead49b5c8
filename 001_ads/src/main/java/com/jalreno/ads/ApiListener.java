/*
 * Receiver for an API result: either a parsed JSON object or an error message.
 */
package com.jalreno.ads;

import org.json.JSONObject;

interface ApiListener {
    void onSuccess(JSONObject data);
    void onError(String message);
}
