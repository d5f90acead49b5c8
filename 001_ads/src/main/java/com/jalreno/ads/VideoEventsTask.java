package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Callable that passes stored events to AdJalrenoSDK.setEvents and returns null.
 */
final class VideoEventsTask implements Callable<Void> {
	final IVideoStateEvents events;
	
	VideoEventsTask(IVideoStateEvents events) {
		this.events = events;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.setEvents(events);
		return null;
	}
}
