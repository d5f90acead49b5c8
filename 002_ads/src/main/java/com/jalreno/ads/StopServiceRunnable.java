/*
 * Stops the given AppInstallTrackingService when run, so the stop can be posted.
 */
package com.jalreno.ads;

class StopServiceRunnable implements Runnable {
	final AppInstallTrackingService service;

	StopServiceRunnable(AppInstallTrackingService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.stopSelf();
	}
}
