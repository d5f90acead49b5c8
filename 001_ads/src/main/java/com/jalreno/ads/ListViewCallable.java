/*
 * Wraps AdJalrenoSDK.showOfferwallInternal for one ListView in a Callable that returns null, so
 * the call can be run later.
 */
package com.jalreno.ads;

import android.widget.ListView;

import java.util.concurrent.Callable;

final class ListViewCallable implements Callable {
    final ListView listView;

    ListViewCallable(ListView listView) {
        this.listView = listView;
    }

    @Override
    public Void call() {
        AdJalrenoSDK.showOfferwallInternal(listView);
        return null;
    }
}
