/*
 * Turns an app-supplied ListView into an offerwall and also builds the standalone offerwall
 * layout. Offers come either from AdConfig.cachedListOffers or from a request through
 * OfferProvider. A request's reply goes through ListLoadCallback to populate, and ListShowRunnable
 * then fills and reveals the list. The loading flag is the only guard against overlapping loads.
 * It is volatile because load runs on timer and network threads while attach and detach change the
 * flag on the UI thread.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;

/**
 * Shows the offerwall in a ListView. The list is wrapped in an AdContainerLayout together with a
 * loader web view; attaching the container starts the refresh timer, and AdRefreshTask loads the
 * offers once the list is on screen.
 */
class OfferwallView {
    final Activity activity;
    final ListView listView;
    /**
     * Fixed at construction. It decides in load whether AdConfig.cachedListOffers may stand in for
     * a network request.
     */
    final boolean useCache;
    /**
     * Stays null when the list had no parent at construction, and the constructor also allows
     * createPreloader to return null.
     */
    WebView webView;
    OfferItemAdapter adapter;
    /**
     * Set when a load starts and on detach, cleared on attach. While set, load() does nothing.
     */
    volatile boolean loading;
    /**
     * Holds the current refresh schedule so startTimer can cancel it before making another. It is
     * null until the first start.
     */
    Timer timer;
    final PowerManager powerManager;

    OfferwallView(Activity activity, ListView listView, boolean useCache) {
        this.activity = activity;
        this.listView = listView;
        this.useCache = useCache;
        this.powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Starts false so the first load call goes ahead.
        this.loading = false;

        // The list stays VISIBLE at alpha 0: AdRefreshTask needs it visible on screen, and
        // ListShowRunnable fades it in once the offers are set.
        listView.setAlpha(0f);
        listView.setOnItemClickListener(new ItemClickListener(this));

        // Read before any change to the tree: with no parent, the list is used where it stands and
        // no loader is made.
        ViewGroup parent = (ViewGroup) listView.getParent();
        if (parent == null) {
            // Nothing to wrap, so no attach will start the timer. The offers load at once.
            load();
            return;
        }

        // The loader is made only when there is a parent to hold it, so a list without a parent
        // never gets one.
        webView = AdHelper.createPreloader(activity, "70px;");

        // The container takes the list's place and layout params. It is filled before it is added,
        // because adding it to an attached parent starts the timer right away.
        int index = parent.indexOfChild(listView);
        // The index and the params are read before removeView, because the list no longer has an
        // index in the parent after removal.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        parent.removeView(listView);

        AdContainerLayout container = new AdContainerLayout(this, activity);
        // MATCH_PARENT in both directions makes the list fill the container, which the list's old
        // params now size.
        container.addView(listView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (webView != null) {
            // Added last, so the loader sits over the list until the offers arrive.
            container.addView(webView);
            AdHelper.fadeView(webView, true, 700, 0, null);
        }
        // The list is now the container's child, so a later ListOpenListener show finds no
        // ListView at index 2 and does not wrap it again.
        parent.addView(container, index, params);
    }

    /**
     * Layout for a full-screen or slide-menu offerwall. Child order is fixed: 0 header bar, 1
     * title, 2 list, 3 close control (only when close is set). Callers take the list from index 2.
     * side 0 aligns the title left, 1 right; the close control goes to the other edge.
     */
    @SuppressLint("ResourceType")
    @SuppressWarnings("deprecation")
    static View createLayout(Activity activity, String title, int side, View.OnClickListener close) {
        // Any side other than 1, including 0, is treated as left.
        boolean rightSide = side == 1;
        // This 50 dp value sets the header height, the close control's width and the title's
        // margin on the close side, so the title never runs under the close control.
        int headerHeight = Utils.dpToPx(50);

        RelativeLayout root = new RelativeLayout(activity);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(OfferwallAdapter.backgroundColor);

        // Without a close control this is a slide menu background. The sliding content keeps 47 dp
        // of the far edge covered (SlideMenuLayout.getMaxOffset), so that strip is left empty.
        if (close == null) {
            int inset = Utils.dpToPx(47);
            // For example, side 1 pads 47 dp on the left and nothing on the right; side 0 does the
            // reverse.
            root.setPadding(rightSide ? inset : 0, 0, rightSide ? 0 : inset, 0);
        }

        View header = new View(activity);
        // Id 1 is what the title, list and close control are placed against.
        header.setId(1);
        GradientDrawable headerBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{OfferwallAdapter.headerBackgroundTopColor,
                        OfferwallAdapter.headerBackgroundBottomColor});
        // setBackground exists only from API 16 (JELLY_BEAN). Older releases use the deprecated
        // setBackgroundDrawable, which is why the method suppresses deprecation warnings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            header.setBackground(headerBackground);
        } else {
            header.setBackgroundDrawable(headerBackground);
        }
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(header, headerParams);

        TextView titleView = new TextView(activity);
        // A null title shows as empty text. Otherwise the title is upper-cased in the device's
        // default locale.
        titleView.setText(title == null ? "" : title.toUpperCase(Locale.getDefault()));
        titleView.setTextColor(OfferwallAdapter.headerTitleColor);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL | (rightSide ? Gravity.RIGHT : Gravity.LEFT));
        int padding = Utils.dpToPx(12);
        titleView.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning both top and bottom to the header stretches the WRAP_CONTENT title to the full
        // 50 dp bar, so CENTER_VERTICAL centres the text within it.
        titleParams.addRule(RelativeLayout.ALIGN_TOP, header.getId());
        titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, header.getId());
        // Keeps the title clear of the close control.
        if (close != null) {
            if (rightSide) {
                // With side 1 the close control sits at the left edge, so the title's left margin
                // equals the close control's 50 dp width.
                titleParams.leftMargin = headerHeight;
            } else {
                titleParams.rightMargin = headerHeight;
            }
        }
        root.addView(titleView, titleParams);

        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.TRANSPARENT);
        // A transparent cache colour hint stops the list from painting a solid colour over the
        // root's background while scrolling on older releases.
        list.setCacheColorHint(Color.TRANSPARENT);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placed BELOW the header with MATCH_PARENT height, so the list fills the rest of the
        // root.
        listParams.addRule(RelativeLayout.BELOW, header.getId());
        root.addView(list, listParams);

        if (close != null) {
            TextView closeView = new TextView(activity);
            closeView.setText("\u2715");
            closeView.setTextColor(OfferwallAdapter.headerCloseButtonColor);
            closeView.setTextSize(22);
            closeView.setGravity(Gravity.CENTER);
            closeView.setContentDescription("Close");
            closeView.setOnClickListener(close);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                    headerHeight, RelativeLayout.LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_TOP, header.getId());
            closeParams.addRule(RelativeLayout.ALIGN_BOTTOM, header.getId());
            closeParams.addRule(rightSide ? RelativeLayout.ALIGN_PARENT_LEFT
                    : RelativeLayout.ALIGN_PARENT_RIGHT);
            root.addView(closeView, closeParams);
        }

        return root;
    }

    /**
     * Fires on the timer thread at once and then every 1000 ms. AdRefreshTask cancels the timer
     * when it loads, so each attach gives at most one load.
     */
    final void startTimer() {
        // Cancels any earlier timer so two schedules never run together.
        AdHelper.cancelTimer(timer);
        // Each call creates a new Timer, and with it a new background thread; the old timer is
        // cancelled just before.
        timer = new Timer();
        timer.scheduleAtFixedRate(new AdRefreshTask(this), 0L, 1000L);
    }

    /**
     * Runs off the UI thread, so it touches no views. With useCache, the first offers any list
     * received are reused; otherwise they are requested.
     */
    final void load() {
        // Read once into a local, so the null check and both cache checks use the same instance.
        final AdConfig config = AdConfig.initializedInstance;
        // Nothing loads before the SDK is initialized.
        if (config == null) return;
        if (loading) return;
        loading = true;

        // The cache is used only when it holds at least one offer; an empty array falls through to
        // a network request.
        if (useCache && config.cachedListOffers != null && config.cachedListOffers.length() > 0) {
            populate(config.cachedListOffers);
            return;
        }

        // 20 offers fill a full list; the backend may send fewer.
        OfferProvider.requestOffers(activity, 20, new ListLoadCallback(this));
    }

    /**
     * Parsing happens on the calling thread; the list is filled on the UI thread.
     */
    final void populate(JSONArray offers) {
        // parseOffers drops incomplete offers, so the list may get fewer rows than the array had.
        // A null or empty array posts an empty list.
        listView.post(new ListShowRunnable(this, OfferProvider.parseOffers(offers)));
    }
}
