package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the lifecycle of the host activity: reports resumed activities to the SDK and shuts the SDK down when the tracked activity finishes
 */
@SuppressLint("NewApi")
class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	//
	// Private members
	//
	/**
	 * An instance of the current activity
	 */
	private Activity activity;


	//
	// Constructors
	//
	/**
	 * The constructor
	 *
	 * @param activity - The current activity
	 */
	ActivityTracker(Activity activity) {
		this.setActivity(activity);
		// Registered on the Application, so callbacks arrive for every activity of the app, not
		// only the tracked one.
		activity.getApplication().registerActivityLifecycleCallbacks(this);
	}


	//
	// Accessors
	//
	/**
	 * Set the current activity to track
	 *
	 * @param activity - The current activity
	 */
	@SuppressWarnings("WeakerAccess")
	void setActivity(Activity activity) {
		this.activity = activity;
	}


	/**
	 * Check if activity instance exists here
	 *
	 * @return The decision
	 */
	@SuppressWarnings("WeakerAccess")
	boolean hasActivity() {
		return activity != null;
	}


	//
	// Lifecycle callbacks
	//
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Do nothing (not implemented)
	}


	@Override
	public void onActivityStarted(Activity activity) {
	}


	@Override
	public void onActivityResumed(Activity activity) {
		if (!(activity instanceof AdJalrenoActivity)) {
			// The SDK's own activity is not reported. AdConfig.instance must be set when any other
			// activity resumes.
			AdConfig.instance.onActivityChanged(activity);
		}
	}


	@Override
	public void onActivityPaused(Activity activity) {
		// Do nothing (not implemented)
	}


	@Override
	public void onActivityStopped(Activity activity) {
		// Do nothing (not implemented)
	}


	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// Do nothing (not implemented)
	}


	@Override
	public void onActivityDestroyed(Activity destroyedActivity) {
		// Only the tracked activity counts, and only while an SDK instance exists.
		boolean isCurrentActivity = activity == destroyedActivity && AdConfig.instance != null;
		
		// A finishing activity unregisters the tracker and shuts the SDK down.
		if (isCurrentActivity && destroyedActivity.isFinishing()) {
			destroyedActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
			this.activity = null;

			AdConfig.instance.shutdown();
		}

		// Destroyed without finishing, as on a configuration change: the reference is dropped but
		// the callbacks stay registered.
		if (isCurrentActivity && !destroyedActivity.isFinishing()) {
			this.activity = null;
		}
	}
}
