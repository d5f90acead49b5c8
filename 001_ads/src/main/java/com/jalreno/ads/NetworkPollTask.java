package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;

import java.util.TimerTask;

/**
 * Timer task that, while the network is reachable, runs the interstitial's background task and
 * posts a load runnable to the UI thread; the context must be an Activity.
 */
class NetworkPollTask extends TimerTask {
	final VideoInterstitial owner;
	final Context context;
	final IVideoStateEvents events;
	
	NetworkPollTask(VideoInterstitial videoInterstitial,
			Context context, IVideoStateEvents events) {			
		this.owner = videoInterstitial;
		this.context = context;
		this.events = events;
	}

	@Override
	public void run() {
		if(!Utils.isNetworkAvailable(context))
			return;

		AdViewUtils.runInBackground(owner.backgroundTask);
		((Activity)context).runOnUiThread(new ContextLoadRunnable(this));
	}	
	
}
