/*
 * Wraps AdJalrenoSDK.attachOfferwallToList for one list view as a Callable that returns null.
 */
package com.jalreno.ads;

import android.widget.ListView;

import java.util.concurrent.Callable;

class ListViewCallable implements Callable {
  private final ListView listView;

  ListViewCallable(ListView listView) {
    this.listView = listView;
  }


  @Override
  public Void call() {
    AdJalrenoSDK.attachOfferwallToList(listView);
    return null;
  }
}
