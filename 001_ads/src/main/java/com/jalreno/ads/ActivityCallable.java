package com.jalreno.ads;

import android.app.Activity;

import java.util.concurrent.Callable;

/**
 * Defers embedding the offerwall with the given text and flag until the Callable runs.
 */
final class ActivityCallable implements Callable {
    final Activity activity;
    final String text;
    final boolean flag;

    ActivityCallable(Activity activity, String text, boolean flag) {
        this.activity = activity;
        this.text = text;
        this.flag = flag;
    }

    @Override
    public Void call() {
        AdJalrenoSDK.embedOfferwall(this.activity, this.text, this.flag);
        return null;
    }
}
