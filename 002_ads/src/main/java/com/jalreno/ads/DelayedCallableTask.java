package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Task that executes a callable action.
 *
 * This task is posted with a delay as part of the fade-out sequence in
 * {@link WebViewFadeOutTask}.
 *
 */
class DelayedCallableTask implements Runnable {
  final WebViewFadeOutTask owner;
  private final Callable callable;

  /**
   * Constructs a new DelayedCallableTask.
   *
   * @param owner The parent WebViewFadeOutTask
   * @param callable The action to execute
   */
  DelayedCallableTask(WebViewFadeOutTask owner, Callable callable) {
    this.owner = owner;
    this.callable = callable;
  }

  /**
   * Executes the callable action, printing any exception it throws.
   */
  @Override
  public void run() {
      try {
          // Runs on the handler's thread. The result is discarded, and exceptions are printed
          // rather than rethrown.
          this.callable.call();
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
