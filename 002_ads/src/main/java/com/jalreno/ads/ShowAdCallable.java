package com.jalreno.ads;

import java.util.concurrent.Callable;

class ShowAdCallable implements Callable {
	private final int firstValue;
	private final int secondValue;
	private final int thirdValue;
	private final long delayMillis;
	private final boolean flag;
	private final int fourthValue;

	/**
	 * Arguments are captured here and passed to scheduleNotificationNow in the same order when
	 * called.
	 */
	ShowAdCallable(int firstValue, int secondValue, int thirdValue, long delayMillis, boolean flag, int fourthValue) {
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.thirdValue = thirdValue;
		this.delayMillis = delayMillis;
		this.flag = flag;
		this.fourthValue = fourthValue;
	}


	@Override
	public Void call() {
		AdJalrenoSDK.scheduleNotificationNow(firstValue, secondValue, thirdValue, delayMillis, flag, fourthValue);
		return null;
	}
}
