/*
 * Adapts a raw response to ArrayResponseCallback. The body is parsed as a JSON array and passed
 * on; a parse failure or a transport error becomes onError with its message.
 */
package com.jalreno.ads;

import org.json.JSONArray;
import org.json.JSONException;

class JsonArrayResponseHandler implements ResponseCallback {
    private final ArrayResponseCallback callback;

    JsonArrayResponseHandler(ArrayResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String responseString, int responseCode) {
        try {
            // responseCode is not consulted, so any body that parses as an array counts as a
            // success.
            JSONArray response = new JSONArray(responseString);
            callback.onSuccess(response);

        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) callback.onError(e.getMessage());
        }
    }

    @Override
    public void onError(Throwable error) {
        if (callback != null) callback.onError(error.getMessage());
    }
}
