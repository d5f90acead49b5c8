/*
 * A full-screen white RelativeLayout that starts invisible. Its onTouchEvent returns true for
 * every event, so each touch it receives stops there and goes to no view behind it.
 */
package com.jalreno.ads;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class BlockingLayout extends RelativeLayout
{
    public BlockingLayout(Context context)
    {
        super(context);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(0xffffffff);
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }
}
