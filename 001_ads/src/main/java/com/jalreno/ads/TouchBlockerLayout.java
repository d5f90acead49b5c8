/*
 * Full-size layout, white and invisible when created, that consumes every touch it receives, so
 * views beneath it get no events while it is shown.
 */
package com.jalreno.ads;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

class TouchBlockerLayout extends RelativeLayout {

    public TouchBlockerLayout(Context context) {
        super(context);

        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 0xffffffff is opaque white.
        setBackgroundColor(0xffffffff);
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
