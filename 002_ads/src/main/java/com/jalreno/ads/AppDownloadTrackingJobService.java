package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class AppDownloadTrackingJobService extends JobService {

	private BroadcastReceiver receiver;

	@Override
	public boolean onStartJob(JobParameters params) {
		// Kept in a field so onStopJob unregisters this same instance.
		receiver = new TrackingReceiver();

		TrackingHelper.register(this, receiver);
		TrackingHelper.register(this, new JobTrackingWorker(this));
		return true; //it's still working when back
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		unregisterReceiver(receiver);
		// Schedules a replacement job unless one is already scheduled.
		if (!TrackingHelper.isTrackingJobScheduled(this))
			TrackingHelper.scheduleTrackingJob(getApplicationContext());
		return true;
	}
}
