/*
 * Adapts a raw response to JsonCallback. The body must be a JSON object whose error string is
 * empty to reach onSuccess; anything else reaches onError. Every listener call is skipped when the
 * listener is null.
 */
package com.jalreno.ads;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler implements ResponseCallback {
    private final JsonCallback listener;
    final Notification notification;

    ResponseHandler(Notification notification, JsonCallback listener) {
        this.notification = notification;
        this.listener = listener;
    }

    @Override
    public void onResponse(String responseString, int responseCode) {
        try {
            JSONObject response = new JSONObject(responseString);
            // getString throws when the key is absent, so a body without an error field reaches
            // onError with the exception message.
            String error = response.getString("error");
            if (!error.isEmpty()) {
                if (listener != null) listener.onError(error);
                return;
            }
            if (listener != null) listener.onSuccess(response);

        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) listener.onError(e.getMessage());
        }
    }

    @Override
    public void onError(Throwable error) {
        if (listener != null) listener.onError(error.getMessage());
    }
}
