/*
 * A WebView that becomes VISIBLE when attached to a window if visibleOnAttach is set, turns GONE
 * on detach, and ignores repeated attaches until a detach clears the attached flag.
 */
package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;

class AutoShowWebView extends WebView {
    boolean visibleOnAttach = true;
    private boolean attached;

    public AutoShowWebView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        if (attached) return;

        super.onAttachedToWindow();

        if (visibleOnAttach) {
            setVisibility(VISIBLE);
        }
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVisibility(GONE);
        attached = false;
    }


}
