package com.jalreno.ads;

import android.webkit.WebView;

import java.util.concurrent.Callable;

/**
 * Task that initiates a fade-out animation in a WebView before executing an action.
 *
 * This task triggers a JavaScript fade-out on the WebView content, waits for
 * the animation to complete, then executes a follow-up action.
 *
 */
class WebViewFadeOutTask implements Runnable {
  private final WebView webView;
  private final Callable callable;

  /**
   * Constructs a new WebViewFadeOutTask.
   *
   * @param webView The WebView to fade out
   * @param callable The action to execute after fade-out completes
   */
  WebViewFadeOutTask(WebView webView, Callable callable) {
    this.webView = webView;
    this.callable = callable;
  }

  /**
   * Executes the fade-out sequence.
   * Triggers the JavaScript fade-out, then posts a delayed task to execute
   * the callable after the animation completes.
   */
  @Override
  public void run() {
      // The page must define fadeOut(); the javascript: URL runs it in the current page.
      this.webView.loadUrl("javascript:fadeOut();");
      // Gives the page's fade 500 ms before the callable runs. AdConfig.instance and its handler
      // must be set.
      AdConfig.instance.handler.postDelayed(new DelayedCallableTask(this, this.callable), 500);
  }
}
