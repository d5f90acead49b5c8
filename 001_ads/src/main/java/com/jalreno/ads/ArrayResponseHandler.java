/*
 * Adapts a raw HTTP response to an ArrayResponseListener by parsing the body as a JSON array.
 * Parse failures and transport errors both reach onError with the exception message.
 */
package com.jalreno.ads;

import org.json.JSONArray;
import org.json.JSONException;

final class ArrayResponseHandler implements RequestCallback {
    private final ArrayResponseListener listener;

    ArrayResponseHandler(ArrayResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, int code) {
        try {
            // A body that is not a JSON array, for example a JSON object, throws JSONException and
            // goes to onError.
            listener.onSuccess(new JSONArray(response));
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (listener != null) {
            listener.onError(t.getMessage());
        }
    }
}
