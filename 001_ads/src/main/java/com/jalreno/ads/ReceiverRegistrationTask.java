/*
 * Background runnable that holds AdJalrenoManager.lock while it waits. It waits until a manager
 * with an activity exists and the network is available, then registers an InitReceiver wrapping
 * the callable on that activity. The receiver is also added to the manager's receivers list so
 * unregisterReceivers can remove it later.
 */
package com.jalreno.ads;

import android.content.IntentFilter;

import java.util.concurrent.Callable;

final class ReceiverRegistrationTask implements Runnable {
    final Callable callable;

    ReceiverRegistrationTask(Callable callable) {
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            synchronized (AdJalrenoManager.lock) {
                // Wait until a manager with an activity exists
                while (true) {
                    if (AdJalrenoManager.instance != null && AdJalrenoManager.instance.activity != null)
                        break;
                    // wait() releases the lock. The wake-ups come from notifyWaiters, called by
                    // the manager constructor and shutdown(), and the loop checks the condition
                    // again after each one.
                    AdJalrenoManager.lock.wait();
                }

                // Wait until the network is available
                while (!Utils.isNetworkAvailable(AdJalrenoManager.instance.activity)) {
                    if (AdJalrenoManager.instance.activity.isFinishing()) return;
                    // Nothing here polls the network. The thread checks again only when notify is
                    // called on lock, and it returns if the activity was set to null meanwhile.
                    AdJalrenoManager.lock.wait();
                    if (AdJalrenoManager.instance.activity == null) return;
                }

                if (AdJalrenoManager.instance.activity == null) return;
                if (AdJalrenoManager.instance.activity.isFinishing()) return;

                // Register a receiver for the "initialized" broadcast
                InitReceiver receiver = new InitReceiver(callable);
                // The receiver is registered on instance.activity, the same activity
                // unregisterReceivers later uses to remove it.
                final AdJalrenoManager manager = AdJalrenoManager.instance;
                manager.activity.registerReceiver(receiver,
                        new IntentFilter(InitReceiver.INITIALIZED_ACTION));
                manager.receivers.add(receiver);
            }
        } catch (InterruptedException e) {
        }
    }
}
