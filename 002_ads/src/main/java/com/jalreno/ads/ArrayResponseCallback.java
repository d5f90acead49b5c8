/*
 * Receives either a parsed JSON array or an error message from a request.
 */
package com.jalreno.ads;

import org.json.JSONArray;

interface ArrayResponseCallback {
    void onSuccess(JSONArray json);
    void onError(String error);
}
