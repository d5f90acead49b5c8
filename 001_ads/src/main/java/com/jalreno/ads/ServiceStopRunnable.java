/*
 * Stops the given AppInstallTrackingService through stopSelf when run.
 */
package com.jalreno.ads;

class ServiceStopRunnable implements Runnable {
    final AppInstallTrackingService service;

    ServiceStopRunnable(AppInstallTrackingService service) {
        this.service = service;
    }

    public void run() {
        service.stopSelf();
    }
}
