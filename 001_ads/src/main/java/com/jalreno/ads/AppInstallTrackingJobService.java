/*
 * Runs the tracking work through AdViewUtils.runJobWork inside onStartJob. Returning false from
 * both callbacks reports no work still running and requests no reschedule.
 */
package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AppInstallTrackingJobService extends JobService {
    public boolean onStartJob(JobParameters jobParameters) {
        AdViewUtils.runJobWork(getApplicationContext(), jobParameters);
        return false;
    }

    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
