/*
 * Posted by VisibilityCheckTask onto the anchor view. It creates the sliding drawer on the task's
 * activity and records it as SdkState's current wrapper and in its wrapper list.
 */
package com.jalreno.ads;

class OverlayAddRunnable implements Runnable {
    final VisibilityCheckTask task;
    OverlayAddRunnable(VisibilityCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A missing or finishing activity gets no drawer.
        if(task.activity == null || task.activity.isFinishing()) return;
        task.sdk.currentWrapper = SlideDrawerLayout.createDrawer(
                task.activity, task.title, task.rightSide);
        task.sdk.activityWrappers.add(task.sdk.currentWrapper);
    }
}
