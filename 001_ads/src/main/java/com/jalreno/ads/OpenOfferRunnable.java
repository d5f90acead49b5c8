/*
 * Deferred action that opens, through OfferwallItemAdapter.openOffer, the offer held by the
 * FadeInClickRunnable it was built from.
 */
package com.jalreno.ads;

class OpenOfferRunnable implements Runnable {
    final FadeInClickRunnable source;

    OpenOfferRunnable(FadeInClickRunnable source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Reads context and data from source when run, not when constructed.
        OfferwallItemAdapter.openOffer(this.source.context, this.source.data);
    }
}
