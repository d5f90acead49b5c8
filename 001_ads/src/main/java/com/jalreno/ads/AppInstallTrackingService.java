/*
 * Started service that, when launched with job id 2100, creates a single InitReceiver and hands it
 * to AdViewUtils.registerPackageReceiver, and for every start asks AdViewUtils.startTimer to run a
 * ServiceStopRunnable. When the service is destroyed or its task is removed, it passes the
 * receiver to AdViewUtils.restartTracking and drops its own reference.
 */
package com.jalreno.ads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

public class AppInstallTrackingService extends Service {
	private BroadcastReceiver receiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int jobId = intent.getIntExtra("JOB_ID", 0);

		// The null check stops a repeated start with 2100 from registering a second receiver.
		if (jobId == 2100 && receiver == null) {
			receiver = new InitReceiver();

			AdViewUtils.registerPackageReceiver(this.getApplicationContext(), receiver);
		}

		AdViewUtils.startTimer(this.getApplicationContext(), jobId, new ServiceStopRunnable(this));

		// The system will not recreate this service after killing it unless new start requests are
		// pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		AdViewUtils.restartTracking(this.getApplicationContext(), receiver, true);

		receiver = null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		AdViewUtils.restartTracking(this, receiver, false);

		receiver = null;

		super.onTaskRemoved(rootIntent);
	}
}
