/*
 * Callable wrapper that calls loadBanner on its AdJalrenoBannerPreference and always returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class PreferenceCallable implements Callable {
    final AdJalrenoBannerPreference preference;

    PreferenceCallable(AdJalrenoBannerPreference preference) {
        this.preference = preference;
    }

    @Override
    public Void call() {
        preference.loadBanner();
        return null;
    }
}
