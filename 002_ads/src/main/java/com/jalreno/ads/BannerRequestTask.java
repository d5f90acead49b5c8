package com.jalreno.ads;

/**
 * Requests a banner into the host preference's adView, after an optional fade of the visibility
 * view.
 */
class BannerRequestTask implements Runnable {

    final BannerLoadRunnable host;
    private final boolean silent;

    BannerRequestTask(BannerLoadRunnable hostPref, boolean showVisibility) {
        host = hostPref;
        silent = showVisibility;
    }

    @Override
    public void run() {
        // The fade runs only when silent is false, and comes before the adView check, so it
        // happens even when no request follows.
        if (host.preference.visibilityTask != null && !silent) {
            AdHelper.fadeView(host.preference.visibilityTask, true, 500, 0, null);
        }

        // With no adView there is nothing to load into, so no request is sent.
        if (host.preference.adView == null) return;

        String pkg = host.preference.getContext().getPackageName();
        String url = SdkInitializer.getBaseUrl() + "banner/request?package=" + pkg
                + "&type=banner" + AdHelper.buildQueryString(host.preference.getContext());

        host.preference.adView.loadUrl(url, AdHelper.getAuthHeaders());
    }
}
