/*
 * Holds an AdJalrenoBannerPreference so its release can be queued as a Runnable instead of being
 * called directly.
 */
package com.jalreno.ads;

class ReleasePreferenceRunnable implements Runnable {
	final AdJalrenoBannerPreference preference;

	ReleasePreferenceRunnable(AdJalrenoBannerPreference preference) {
		this.preference = preference;
	}

	@Override
	public void run() {
		// Runs release on the preference when executed.
		preference.release();
	}
}
