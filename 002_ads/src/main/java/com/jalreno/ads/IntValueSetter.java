/*
 * Callback that parses each text value into the SlideMenuLayout's slideDistance and asks the arrow
 * view to lay out again.
 */
package com.jalreno.ads;

class IntValueSetter implements StringTransformer {
    final SlideMenuLayout owner;
    
    IntValueSetter(SlideMenuLayout slideMenuLayout) {
        owner = slideMenuLayout;
    }

    public Void setValue(String text) {
        // Integer.parseInt throws NumberFormatException on text such as "12.5".
        owner.slideDistance = Integer.parseInt(text);
        owner.getArrowView().requestLayout();
        return null;
    }

    @Override
    public Object transform(Object input) {
        return this.setValue((String) input);
    }
}
