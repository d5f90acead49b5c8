package com.jalreno.ads;

import android.app.Activity;

import java.util.concurrent.Callable;

/**
 * Defers embedding the offerwall with the given title and side until the Callable runs.
 */
final class ActivityCallable implements Callable {
    final Activity activity;
    final String title;
    final boolean alignToRightSide;

    ActivityCallable(Activity activity, String title, boolean alignToRightSide) {
        this.activity = activity;
        this.title = title;
        this.alignToRightSide = alignToRightSide;
    }

    @Override
    public Void call() {
        AdJalrenoSDK.embedOfferwall(this.activity, this.title, this.alignToRightSide);
        return null;
    }
}
