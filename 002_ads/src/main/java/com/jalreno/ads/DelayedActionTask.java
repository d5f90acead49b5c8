package com.jalreno.ads;

import android.content.Context;

import java.util.TimerTask;

/**
 * Timer task that performs an action after a specified delay.
 *
 * This task is executed by the SDK's internal Timer for scheduled operations
 * identified by an event ID.
 *
 */
class DelayedActionTask extends TimerTask {
    private final int eventId;
    private final Context context;
    private final Runnable action;

    /**
     * Constructs a new DelayedActionTask.
     *
     * @param eventId The event ID that identifies this task type
     * @param context The context used for SDK operations
     * @param action The runnable to execute once no timers remain
     */
    DelayedActionTask(int eventId, Context context, Runnable action) {
        this.eventId = eventId;
        this.context = context;
        this.action = action;
    }

    /**
     * Executes the scheduled action.
     *
     * Handles special actions for referrer tracking and click data clearing,
     * then executes the custom action if provided.
     */
    @Override
    public void run() {
        // Runs on the Timer's background thread. Event 2000 tracks the referrer whenever it fires,
        // even if the task is no longer active.
        if (eventId == AdHelper.REFERRER_TASK_ID) {
            AdHelper.trackReferrer(context);
        }
        if (AdHelper.isTaskActive(context, eventId)) {
            // Stops this event's timer before acting on it.
            AdHelper.stopTimer(eventId, true);
            // Event 2100 also clears the stored click data.
            if (eventId == AdHelper.INSTALL_TASK_ID) {
                SettingsStore.clearClickData(context);
            }

            // The action runs only when no timers remain after this one stopped.
            if (action != null && AdHelper.timers.size() == 0) {
                action.run();
            }
        }
    }
}
