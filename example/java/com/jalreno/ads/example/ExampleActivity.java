/*
 * Sample host whose only activity initializes the SDK in onCreate, passing false as the second
 * argument, and logs the success or error callback under the tag Example with the error's message.
 */
package com.jalreno.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.jalreno.ads.AdJalrenoSDK;
import com.jalreno.ads.IInitSDKEvents;

/**
 * The example host app: its one activity starts the SDK.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdJalrenoSDK.initialize(this, false, new IInitSDKEvents() {
            @Override
            public void onSuccess() {
                Log.i("Example", "The SDK is initialized");
            }

            @Override
            public void onError(String message) {
                Log.e("Example", "The SDK failed to initialize: " + message);
            }
        });
    }
}
