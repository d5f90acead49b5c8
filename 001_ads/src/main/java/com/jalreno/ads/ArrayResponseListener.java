/*
 * Receiver for a parsed JSON array result or an error message.
 */
package com.jalreno.ads;

import org.json.JSONArray;

interface ArrayResponseListener {
    void onSuccess(JSONArray items);

    void onError(String message);
}
