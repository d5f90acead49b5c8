package com.jalreno.ads;

/**
 * Callback interface for receiving countdown lifecycle events.
 *
 * Implement this interface to be notified when a countdown timer starts,
 * completes, or is cancelled.
 *
 */
interface CountdownCallbacks {
    /**
     * Called when the countdown timer starts.
     */
    void onCountdownStart();

    /**
     * Called when the countdown is cancelled before completion.
     */
    void onCountdownCancel();

    /**
     * Called when the countdown animation ends.
     */
    void onCountdownEnd();
}
