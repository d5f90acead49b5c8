/*
 * Animation callback that parses each animated string value into the holder's buttonOffset and
 * asks the first arrow view to lay out again, so the arrow follows the animation.
 */
package com.jalreno.ads;

/**
 * Despite the method name, it sets buttonOffset and relayouts the first arrow.
 */
class ArrowOffsetSetter implements ValueSetter<String, Void> {
    final SlideDrawerLayout holder;

    ArrowOffsetSetter(SlideDrawerLayout holder) {
        this.holder = holder;
    }

    @Override
    public Void setHeight(String animatedValue) {
        // The value must be an integer string, or this throws NumberFormatException.
        holder.buttonOffset = Integer.parseInt(animatedValue);

        holder.getFirstArrow().requestLayout();

        return null;
    }
}
