/*
 * Runs a scheduled job for either referrer tracking or pending-install processing, then
 * reschedules it while its task is not active or clears click data when an install task is active.
 */
package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AppInstallTrackingJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {

        // The referrer id selects trackReferrer; any other id processes pending installs.
        int id = params.getJobId();

        if (id == AdHelper.REFERRER_TASK_ID)
            AdHelper.trackReferrer(getApplicationContext());
        else
            AdHelper.processPendingInstalls(getApplicationContext());

        if (shouldReschedule(id))
            AdHelper.scheduleJob(getApplicationContext(), id);
        else if (id == AdHelper.INSTALL_TASK_ID)
            SettingsStore.clearClickData(getApplicationContext());

        // False tells JobScheduler the work finished synchronously.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) { return false; }

    private boolean shouldReschedule(int id) {
        return !AdHelper.isTaskActive(getApplicationContext(), id);
    }
}
