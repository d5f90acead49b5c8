/*
 * A started service that, for the install task, registers a package receiver, then runs the job's
 * periodic task and reschedules tracking when it is destroyed or its task is removed.
 */
package com.jalreno.ads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

public class AppInstallTrackingService extends Service {

    private BroadcastReceiver installReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra yields 0.
        int jobId = intent.getIntExtra("JOB_ID", 0);

        // The receiver is registered at most once per service instance and only for the install
        // task.
        if (jobId == AdHelper.INSTALL_TASK_ID && installReceiver == null) {
            installReceiver = new InitReceiver();
            AdHelper.registerPackageReceiver(getApplicationContext(), installReceiver);
        }

        AdHelper.startPeriodicTask(getApplicationContext(), jobId, new StopServiceRunnable(this));

        // With START_NOT_STICKY the system does not restart a killed service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passes true here and false from onTaskRemoved; nulling the receiver afterwards keeps a
        // later call from passing it again.
        AdHelper.rescheduleTracking(getApplicationContext(), installReceiver, true);
        installReceiver = null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        AdHelper.rescheduleTracking(this, installReceiver, false);
        installReceiver = null;

        super.onTaskRemoved(rootIntent);
    }
}
