/*
 * Job body chosen by job id. Id 2000 processes the install referrer; any other id checks installed
 * apps. If tracking for the id is not yet active, the same job is scheduled again. Otherwise id
 * 2100 has its click data cleared, and the job is not rescheduled.
 */
package com.jalreno.ads;

import android.app.job.JobParameters;
import android.content.Context;

final class JobRunnable implements Runnable {
    final JobParameters jobParams;
    final Context context;

    JobRunnable(JobParameters jobParameters, Context context) {
        jobParams = jobParameters;
        this.context = context;
    }

    @Override
    public void run() {
        int id = jobParams.getJobId();
        if (id == 2000) {
            // Install referrer job
            AdViewUtils.processInstallReferrer(context);
        } else
            // Click tracking job - check installed apps
            AdViewUtils.checkInstalledApps(context);

        if (!AdViewUtils.isTrackingActive(context, id)) {
            // Schedule the job again
            AdViewUtils.scheduleJob(context, id);
        } else {
            // Clear click data for the click tracking job
            if (id == 2100)
                AdPreferences.clearClickData(context);
        }
    }

}
