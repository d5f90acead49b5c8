/*
 * Animation value callback that fades the FadeInTask's layout by parsing each animated string as a
 * float alpha; a non-numeric string throws NumberFormatException.
 */
package com.jalreno.ads;

class LayoutAlphaUpdater implements ValueSetter {
    final FadeInTask task;

    LayoutAlphaUpdater(FadeInTask task){
        this.task = task;
    }

    /**
     * Expects the animated value as a decimal string, e.g. "0.5", applied as layout alpha.
     */
    @Override
    public Object apply(Object value) {
        task.layout.setAlpha(Float.parseFloat((String) value));
        return null;
    }
}
