package com.jalreno.ads;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * Set web view visible when attached to a window to ensure that no previously proclaimed invisibility will prevent the display, and, likewise, set invisible when detached from window to ensure that visibility states, when incorrectly manipulated, don&apos;t present a view
 */
@SuppressWarnings({"WeakerAccess", "unused"})
class AutoVisibilityWebView extends WebView {
  private boolean attached;
  boolean visibleOnAttach;
  

  public AutoVisibilityWebView(Context context) {
    super(context);
    // Shown on attach by default; HideBannerRunnable clears this.
    visibleOnAttach = true;
  }


  @Override
  protected void onAttachedToWindow() {
    // Repeated attach calls are ignored until a detach.
    if (attached) {
      return;
    }

    super.onAttachedToWindow();

    // Show if visibleOnAttach is TRUE
    if (visibleOnAttach) {
    	this.setVisibility(View.VISIBLE);
    }

    attached = true;
  }


  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Always hidden after detach. A reattach shows it again only if visibleOnAttach is still true.
    setVisibility(View.GONE);
    attached = false;
  }
}
