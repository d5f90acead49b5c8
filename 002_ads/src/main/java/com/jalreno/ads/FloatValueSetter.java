/*
 * Callback that parses each text value as the shadow alpha of the SlideMenuLayout reached through
 * its ValueAnimatorStarter, then invalidates that layout so it redraws.
 */
package com.jalreno.ads;

class FloatValueSetter implements StringTransformer {
    final ValueAnimatorStarter owner;
    
    FloatValueSetter(ValueAnimatorStarter valueAnimatorUpdater) {
        owner = valueAnimatorUpdater;
    }

    public Void setValue(String text) {
        // Float.parseFloat throws NumberFormatException on non-numeric text.
        owner.owner.shadowAlpha = Float.parseFloat(text);
        owner.owner.invalidate();
        return null;
    }

    @Override
    public Object transform(Object input) {
        return this.setValue((String) input);
    }
}
