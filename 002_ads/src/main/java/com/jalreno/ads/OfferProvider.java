/*
 * Fetches offerwall offers from the backend and turns the JSON reply into string maps that a list
 * can show. requestOffers sends the host package name, the wanted count and the installed_packages
 * value to the offerwall/request path. The reply reaches the caller's callback through
 * JsonArrayResponseHandler. The caller then passes the array to parseOffers, which keeps no state
 * between calls.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests offers from the backend and turns the reply into the HashMap items that
 * OfferItemAdapter shows.
 */
class OfferProvider {

    /**
     * Posts the request on a new thread, so the callback runs on that thread too. A status other
     * than 200 or a body that is not a JSON array reaches its onError.
     */
    static void requestOffers(Context context, int count, ArrayResponseCallback callback) {
        // The URL is built from AdConfig.getBaseUrl() on every call, so a changed base URL applies
        // to the next request.
        new HttpClient().postAsync(context, AdConfig.getBaseUrl() + "offerwall/request",
                new JsonArrayResponseHandler(callback),
                AdHelper.buildParams(context,
                        new NameValuePair("package", context.getPackageName()),
                        new NameValuePair("count", String.valueOf(count)),
                        new NameValuePair("installed_packages", AdHelper.getInstalledAppsJson(context))));
    }

    /**
     * Each offer becomes a HashMap with "icon", "title", "desc", "package" and "url". An offer
     * missing any of them is skipped, so the result can be shorter than the array.
     */
    static ArrayList<HashMap<String, String>> parseOffers(JSONArray offers) {
        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        // A null array gives an empty list instead of an exception, so callers need no null check.
        if (offers == null) return result;

        for (int i = 0; i < offers.length(); i++) {
            try {
                JSONObject offer = offers.getJSONObject(i);
                HashMap<String, String> item = new HashMap<>();
                item.put("icon", offer.getString("icon"));
                item.put("title", offer.getString("title"));
                item.put("desc", offer.getString("desc"));
                item.put("package", offer.getString("package"));
                item.put("url", offer.getString("url"));
                // The map is added only after all five reads succeed, so no partial map ever
                // reaches the list.
                result.add(item);

            } catch (JSONException e) {
                // The catch is inside the loop, so one bad entry is logged and the rest still
                // parse. For example, in an array of three where the second entry lacks "url", the
                // result has two items.
                AdHelper.log(Log.ERROR, "Invalid offer: " + e.getMessage());
            }
        }
        return result;
    }
}
