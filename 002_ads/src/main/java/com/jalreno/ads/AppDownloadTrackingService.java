package com.jalreno.ads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

public class AppDownloadTrackingService extends Service {

	private BroadcastReceiver receiver;

	@Override
	public void onCreate() {
		receiver = new TrackingReceiver();
		TrackingHelper.register(this, receiver);
		TrackingHelper.register(this, new ServiceTrackingWorker(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		// Restarts itself unless a tracking job is scheduled.
		if (!TrackingHelper.isTrackingJobScheduled(this))
			TrackingHelper.startTrackingService(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
