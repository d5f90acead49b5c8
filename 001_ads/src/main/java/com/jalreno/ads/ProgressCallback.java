/*
 * Told by ProgressAnimatorListener when a countdown starts, is cancelled or ends.
 */
package com.jalreno.ads;

interface ProgressCallback {
    void onStart();
    void onCancel();
    void onEnd();
}
