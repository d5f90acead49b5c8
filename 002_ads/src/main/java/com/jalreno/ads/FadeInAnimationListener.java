package com.jalreno.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInAnimationListener
        implements Animation.AnimationListener
    {
        final BitmapDisplayRunnable owner;

        FadeInAnimationListener(BitmapDisplayRunnable bitmapDisplayRunnable)
        {
            owner = bitmapDisplayRunnable;
        }

        public void onAnimationStart(Animation animation)
        {

        }

        public void onAnimationRepeat(Animation animation)
        {

        }

        /**
         * Runs after the fade-out. It swaps in the bitmap and fades it in over 1000 ms, and
         * fillAfter keeps it opaque. Does nothing if the request or its view is null.
         */
        public void onAnimationEnd(Animation animation)
        {
            if (owner.request != null && owner.request.view != null)
            {
                owner.request.view.setImageBitmap(owner.bitmap);

                AlphaAnimation a = new AlphaAnimation(0f, 1f);
                a.setDuration(1000);
                a.setFillAfter(true);

                owner.request.view.startAnimation(a);
            }
        }
    }
