package com.jalreno.ads;

class RefreshBannerRunnable implements Runnable {
	final AdJalrenoBannerPreference preference;

	RefreshBannerRunnable(AdJalrenoBannerPreference preference) {
		this.preference = preference;
	}

	@Override
	public void run() {
		// Runs release on the preference when executed.
		preference.release();
	}
}
