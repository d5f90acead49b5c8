/*
 * Adapts a raw HTTP response to an optional ApiListener. The body is parsed as a JSON object and
 * routed to onSuccess or onError according to its error field. The status code is not consulted.
 */
package com.jalreno.ads;

import org.json.JSONException;
import org.json.JSONObject;

class ApiResponseHandler implements RequestCallback {

    private final ApiListener listener;
    private final Notification notification;

    ApiResponseHandler(Notification notification, ApiListener listener) {
        this.notification = notification;
        this.listener = listener;
    }

    @Override
    public void onResponse(String body, int code) {
        try {
            JSONObject responseData = new JSONObject(body);
            // getString throws when the key is missing, so a body without an error field goes to
            // the catch and reaches onError. Only an empty error string counts as success.
            String errorMsg = responseData.getString("error");
            if (!errorMsg.isEmpty()) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
                return;
            }
            if (listener != null) {
                listener.onSuccess(responseData);
            }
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
