/*
 * Callback that parses a string into the owner's buttonAlpha and redraws it.
 */
package com.jalreno.ads;

class AlphaUpdater implements ValueSetter {
    final OfferwallFadeInCallback owner;

    AlphaUpdater(OfferwallFadeInCallback owner) {
        this.owner = owner;
    }

    /**
     * Float.parseFloat throws NumberFormatException on non-numeric text.
     */
    public Void parseFloatAndInvalidate(String value) {
        this.owner.owner.buttonAlpha = Float.parseFloat(value);
        this.owner.owner.invalidate();
        return null;
    }

    @Override
    public Object apply(Object obj) {
        return parseFloatAndInvalidate((String) obj);
    }
}
