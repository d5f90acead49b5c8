/*
 * HTTP client over HttpURLConnection that sends GET requests and form-encoded POST requests, each
 * with an API-TOKEN header. The synchronous get and post block and return the body as one string,
 * or "" on failure. getAsync and postAsync start a new thread for each call. That thread runs a
 * runnable that calls back into doGet or doPost, which report to a ResponseCallback on that same
 * thread, not the UI thread. One timeout applies to both connecting and reading.
 */
package com.jalreno.ads;

import android.content.Context;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class HttpClient {

    /**
     * In milliseconds. The no-argument constructor sets 30000, which is 30 seconds.
     */
    int timeout;

    public HttpClient() {
        this(30000);
    }

    public HttpClient(int timeout) {
        this.timeout = timeout;
    }

    public void getAsync(String url, final ResponseCallback callback) {
        new Thread(new GetRequestRunnable(this, url, callback)).start();
    }

    public String get(String url) {
        return doGet(url, null);
    }

    final String doGet (String url, ResponseCallback callback) {
        // permitAll lifts StrictMode's checks, network access among them, for the calling thread,
        // and the policy stays in force on that thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String result = "";
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // GET takes its token from AdConfig.deviceId, while doPost gets its token from
            // AdHelper.getApiToken.
            urlConnection.setRequestProperty("API-TOKEN", AdConfig.deviceId);
            urlConnection.setReadTimeout(timeout);
            urlConnection.setConnectTimeout(timeout);
            // HttpURLConnection.getInputStream throws for status codes of 400 and up, so those go
            // to onError; onResponse here only sees codes that returned a body stream.
            result = readStream(urlConnection.getInputStream());
            if(callback != null)
                callback.onResponse(result, urlConnection.getResponseCode());
        } catch (Throwable e) {
            if(callback != null)
                callback.onError(e);
        } finally {
            if(urlConnection != null)
                urlConnection.disconnect();
        }
        return result;
    }

    public void postAsync(Context context, String url, final ResponseCallback callback, String postName, String postValue) {
        new Thread(new PostFormRunnable(this, context, url, callback, postName, postValue)).start();
    }

    /**
     * Unlike the other async calls, this returns the started thread, so a caller can join on it.
     */
    public Thread postAsync(Context context, String url, final ResponseCallback callback, NameValuePair ... values) {
        Thread t = new Thread(new PostParamsRunnable(this, context, url, callback, values));
        t.start();
        return t;
    }

    public String post(Context context, String url, String postName, String postValue) {
        return post(context, url, new NameValuePair(postName, postValue));
    }

    public String post(Context context, String url, NameValuePair... values) {
        return doPost(context, url, null, values);
    }

    final String doPost(Context context, String url, ResponseCallback callback, NameValuePair... values) {
        String result = "";
        HttpURLConnection urlConnection = null;

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestProperty("API-TOKEN", AdHelper.getApiToken(context));

            urlConnection.setReadTimeout(timeout);
            urlConnection.setConnectTimeout(timeout);

            // The method and output flag must be set before getOutputStream, which opens the
            // connection.
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(encodeParams(values));
            writer.flush();
            writer.close();
            os.close();

            // Blocks until the server answers the body written above.
            int responseCode = urlConnection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    result = readStream(urlConnection.getInputStream());
                    if (callback != null)
                        callback.onResponse(result, responseCode);
                    break;
                // A 401 goes to onResponse with its status, so callers can tell an auth rejection
                // apart from a transport failure.
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    InputStream errorStream = urlConnection.getErrorStream();
                    // A 401 with an empty body has no error stream, and passes on "".
                    result = errorStream != null ? readStream(errorStream) : "";
                    if (callback != null)
                        callback.onResponse(result, responseCode);
                    break;
                // Every other code, 201 and 500 among them, returns "" and goes to onError as for
                // example "Error: 500".
                default:
                    result = "";
                    if (callback != null)
                        callback.onError(new Throwable("Error: " + responseCode));
                    break;
            }
        } catch (Exception e) {
            // Only Exception is caught here, so unlike doGet, an Error thrown by the request
            // propagates to the caller.
            e.printStackTrace();
            if (callback != null)
                callback.onError(e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return result;
    }

    /**
     * readLine drops line breaks, so a body of "a\nb" comes back as "ab". With no charset given,
     * the reader decodes with the platform default.
     */
    private String readStream(InputStream in) throws IOException {
        String result = "";
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = r.readLine()) != null) {
            result += line;
        }
        r.close();
        return result;
    }

    private String encodeParams(NameValuePair... params) throws UnsupportedEncodingException {
        String result = "";
        boolean first = true;
        for(NameValuePair pair : params) {

            // A pair is skipped when its name or value is null or empty. first only flips for
            // included pairs, so '&' appears only between them: (a,1), (b,""), (c,"x y") encode to
            // "a=1&c=x+y".
            if(pair.name == null || pair.value == null || pair.name.isEmpty() || pair.value.isEmpty())
                continue;
            if(first) {
                first = false;
            } else {
                result += "&";
            }
                result += URLEncoder.encode(pair.name, "UTF-8")
                    + "=" + URLEncoder.encode(pair.value, "UTF-8");
        }

        return result;
    }
}
