/*
 * Tracks activities for the SDK across the whole application. It registers itself when built and
 * passes each resumed activity that is not the ad activity to SdkState.instance. When the tracked
 * activity is destroyed, it either shuts the SDK down or just forgets that activity.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private Activity current;

    /**
     * Because the callback is registered on the application, it is called for every activity, not
     * just the one given here.
     */
    ActivityLifecycleTracker(Activity activity) {
        setActivity(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    void setActivity(Activity current) {
        this.current = current;
    }

    boolean hasActivity() {
        return current != null;
    }

    public void onActivityCreated (Activity activity, Bundle bundle) { }
    public void onActivityStarted (Activity activity) { }
    public void onActivityResumed (Activity activity) {
        if (!(activity instanceof AdJalrenoActivity)) {// Not for main ad activity
            SdkState.instance.setActivity(activity);
        }
    }
    public void onActivityPaused (Activity activity) { }
    public void onActivityStopped (Activity activity) { }
    public void onActivitySaveInstanceState (Activity activity, Bundle bundle) { }

    /**
     * Only the tracked activity counts, and only while SdkState.instance exists. A finishing
     * activity unregisters this callback and shuts the SDK down; one destroyed without finishing
     * only clears current and stays registered.
     */
    public void onActivityDestroyed (Activity activity) {
        boolean shouldCare = current == activity && SdkState.instance != null;
        if(shouldCare && activity.isFinishing()) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            current = null;
            SdkState.instance.shutdown();
        }
        if(shouldCare && !activity.isFinishing()) {
            current = null;
        }
    }
}
