/*
 * Sends HTTP GET and form-encoded POST requests, either on the calling thread or on a new thread
 * per request through small runnables that call back into this class. Both paths set an API-TOKEN
 * header, apply one timeout to connect and read, and read the body as text. Results go to an
 * optional RequestCallback. The synchronous forms return the body, or "" when the request fails.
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

class HttpRequester {
	/**
	 * Timeout in milliseconds, used for both connect and read; the default constructor sets 30000.
	 */
	int timeout;

	public HttpRequester() {
		timeout = 30000;
	}
	
	public HttpRequester(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Joins pairs as key=value with '&', URL-encoding each side as UTF-8; pairs with a null or
	 * empty key or value are skipped, so ("a","1"),("b",""),("c","2") yields "a=1&c=2".
	 */
	private String buildQuery(KeyValuePair... keyValuePairs) throws UnsupportedEncodingException {
        String query = "";
        boolean firstPair = true;
        for (KeyValuePair p : keyValuePairs) {
        	if(p.key == null || p.value == null || p.key.isEmpty() || p.value.isEmpty()) {
        		continue;
        	}
        	
        	if (firstPair) {
        		firstPair = false;
        	} else {
        		query += "&";
        	}

        	query += URLEncoder.encode(p.key, "UTF-8");
        	query += "=" + URLEncoder.encode(p.value, "UTF-8");
        }			
		
		return query;
	}
	
	private String doGet(String url, RequestCallback callback) {	
		// Permits all operations for the calling thread's StrictMode policy, so a synchronous call
		// from the UI thread is not flagged for network use.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 

		String response = "";
		URL requestUrl = null;
		HttpURLConnection connection = null;

		try {
			requestUrl = new URL(url);
			connection = (HttpURLConnection) requestUrl.openConnection();
			// The GET token comes from SdkState.deviceId, while POST asks AdViewUtils for it.
			connection.setRequestProperty("API-TOKEN", SdkState.deviceId);
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);
			// getInputStream throws for error statuses, so those reach onError through the catch
			// instead of onResponse.
			response = readStream(connection.getInputStream());

			if (callback != null) {
				callback.onResponse(response, connection.getResponseCode());
			}
		} catch (Throwable e) {
			if (callback != null) {
				callback.onError(e);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		// Stays "" when any step before the read fails.
		return response;
	}

    private String doPost(Context context, String url, RequestCallback callback, KeyValuePair... keyValuePairs) {    		    
		String response = "";
		URL requestUrl = null;
		HttpURLConnection connection = null;

		try {
        	requestUrl = new URL(url);
        	connection = (HttpURLConnection) requestUrl.openConnection();
        	// The request must be POST with output enabled before the output stream is opened and
        	// the body is written.
        	connection.setRequestProperty("API-TOKEN", AdViewUtils.getApiToken(context));
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			OutputStream os = connection.getOutputStream();
    		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
    		// The body is the encoded query from buildQuery; with no usable pairs an empty body is
    		// sent.
    		writer.write(buildQuery(keyValuePairs));
    		writer.flush();
    		writer.close();
    		os.close();
    		
			// Reading the status completes the request after the body has been written and closed.
			int responseCode = connection.getResponseCode();
			switch (responseCode) {
				case HttpURLConnection.HTTP_OK:
					response = readStream(connection.getInputStream());
					if (callback != null) {
						callback.onResponse(response, responseCode);
					}				
					break;
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					// A 401 body comes from the error stream and is passed as a normal response.
					// A 401 with an empty body has no error stream, and passes on "".
					InputStream errorStream = connection.getErrorStream();
					response = errorStream != null ? readStream(errorStream) : ""; //error message
					if (callback != null) {
						callback.onResponse(response, responseCode);
					}
					break;
				// Every status other than 200 or 401 becomes an error and the returned response
				// stays "".
				default:
					if (callback != null) {
						callback.onError(new Throwable("Error: " + responseCode));
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return response;
    }
    
    /**
     * Reads line by line and concatenates without line terminators, so a two-line body "a\nb"
     * comes back as "ab"; the stream is closed afterwards.
     */
    private String readStream(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String line = "";
		String response = "";
		while ((line = in.readLine()) != null) {
			response += line;
		}
		
		in.close();
		
		return response;
    }

	/**
	 * Starts a new thread for each call and returns at once; the result arrives only through the
	 * callback.
	 */
	public void getAsync(final String url, final RequestCallback callback) {
		Thread thread = new Thread(new GetRequestRunnable(this, url, callback));
		thread.start();
	}

	public String get(final String url) {
		return doGet(url, null);
	}
	
	public void sendAsync(final Context context, final String url, final RequestCallback callback, final String key, final String value) {
		Thread thread = new Thread(new PostFormRunnable(this, context, url, callback, key, value));
		thread.start();
	}
	
	/**
	 * Returns the started thread so the caller can wait for the request to finish.
	 */
	public Thread postAsync(final Context context, final String url, final RequestCallback callback, final KeyValuePair... keyValues) {
		Thread t = new Thread(new PostParamsRunnable(this, context, url, callback, keyValues));
		t.start();
		return t;
	}	
	
    /**
     * Sends a single pair; if the key or value is null or empty, buildQuery drops it and the body
     * is empty.
     */
    public String postPair(final Context context, final String url, String key, String value) {
        return post(context, url, new KeyValuePair(key, value));
    }
    
	public String post(final Context context, final String url, KeyValuePair... keyValuePairs) {
		return doPost(context, url, null, keyValuePairs);
	}
}
