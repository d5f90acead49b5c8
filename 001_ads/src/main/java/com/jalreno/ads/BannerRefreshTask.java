package com.jalreno.ads;

class BannerRefreshTask implements Runnable {
    final FadeInClickRunnable source;

    BannerRefreshTask(FadeInClickRunnable source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Reads context and data from source when run, not when constructed.
        OfferwallItemAdapter.openOffer(this.source.context, this.source.data);
    }
}
