/*
 * Receives either a parsed JSON object or an error message.
 */
package com.jalreno.ads;

import org.json.JSONObject;

interface JsonCallback {
    void onSuccess(JSONObject json);
    void onError(String error);
}
