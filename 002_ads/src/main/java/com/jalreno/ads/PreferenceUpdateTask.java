/*
 * Callable that calls loadBanner on the preference and returns null, so it fits where a Callable
 * is expected.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class PreferenceUpdateTask implements Callable<Void> {

    final AdJalrenoBannerPreference preference;

    PreferenceUpdateTask(AdJalrenoBannerPreference pref) {
        preference = pref;
    }

    @Override
    public Void call() {
        preference.loadBanner();
        return null;
    }
}
