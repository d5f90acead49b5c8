package com.jalreno.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;

/**
 * An adapter that wraps another adapter and inserts offerwall items between its original items
 */
public class OfferwallAdapter extends BaseAdapter {
    /**
     * Default colors as ARGB ints. These are static, so a change applies to every adapter, and a
     * setter only replaces one after its hex string passes validation.
     */
    static int headerBackgroundTopColor = 0xFF616261;
    static int headerBackgroundBottomColor = 0xFF131313;
    static int headerTitleColor = 0xFFFFFFFF;
    static int headerCloseButtonColor = 0xFFFFFFFF;
    /**
     * 0 is a fully transparent background.
     */
    static int backgroundColor = 0;
    static int titleColor = Color.parseColor("#252525");
    static int descriptionColor = Color.parseColor("#888888");

    static int handleColor = 0xFFCCCCCC;
    static int handleArrowColor = 0xFFFFFFFF;
    /**
     * -1 until customizeAdUnits stores real ids.
     */
    static int adLayoutResource = -1;
    static int adIconResource = -1;
    static int adTitleResource = -1;
    static int adDescriptionResource = -1;

    //
    // Public methods
    //
    /**
     * Customize the layout of the offerwall items
     *
     * @param nLayoutResID        - The layout resource of an item
     * @param nIconViewID         - The id of the icon view
     * @param nTitleViewID        - The id of the title view
     * @param nDescriptionID      - The id of the description view
     */
    public static void customizeAdUnits(int nLayoutResID, int nIconViewID, int nTitleViewID, int nDescriptionID) {
        // Stored statically and shared by all adapters; the ids are not checked here.
        adLayoutResource = nLayoutResID;
        adIconResource = nIconViewID;
        adTitleResource = nTitleViewID;
        adDescriptionResource = nDescriptionID;
    }


    /**
     * Each setter passes a fixed key to setColor. Keys 1 to 9 must mean the same color in both
     * switches there.
     */
    public static void setHeaderBackgroundColors(String headerBackgroundTopColorStr, String headerBackgroundBottomColorStr) {
        setColor(1, headerBackgroundTopColorStr);
        setColor(2, headerBackgroundBottomColorStr);
    }


    public static void setHeaderTitleColor(String headerTitleColorStr) {
        setColor(3, headerTitleColorStr);
    }

    public static void setHeaderCloseButtonColor(String headerCloseButtonColorStr) {
        setColor(4, headerCloseButtonColorStr);
    }

    public static void setBackgroundColor(String backgroundColorStr) {
        setColor(5, backgroundColorStr);
    }


    public static void setTitleColor(String titleColorStr) {
        setColor(6, titleColorStr);
    }


    public static void setDescriptionColor(String descriptionColorStr) {
        setColor(7, descriptionColorStr);
    }


    public static void setHandleColor(String handleColorStr, String handleArrowColorStr) {
        setColor(8, handleColorStr);
        setColor(9, handleArrowColorStr);
    }


    /**
     * Set a color value
     *
     * @param key                   - The key of the color to be set
     * @param hexColor              - The HEX color code to be set
     */
    private static void setColor(int key, String hexColor) {
        // An invalid string only logs an error and keeps the current color. An unknown key changes
        // nothing in either branch.
        if (!Utils.validateHexColor(hexColor)) {
            String colorName = null;
            switch (key) {
                case 1:
                    colorName = "HeaderBackgroundTopColor";
                    break;
                case 2:
                    colorName = "HeaderBackgroundBottomColor";
                    break;
                case 3:
                    colorName = "HeaderTitleColor";
                    break;
                case 4:
                    colorName = "HeaderCloseButtonColor";
                    break;
                case 5:
                    colorName = "BackgroundColor";
                    break;
                case 6:
                    colorName = "TitleColor";
                    break;
                case 7:
                    colorName = "DescriptionColor";
                    break;
                case 8:
                    colorName = "HandleColor";
                    break;
                case 9:
                    colorName = "HandleArrowColor";
                    break;
            }
            if (colorName != null) {
                AdHelper.log(Log.ERROR, colorName + " color is not valid");
            }
        } else {
            // Only "#RRGGBB" reaches this line, so the result is always opaque: "#252525" gives
            // 0xFF252525.
            int color = Color.parseColor(hexColor);
            switch (key) {
                case 1:
                    headerBackgroundTopColor = color;
                    break;
                case 2:
                    headerBackgroundBottomColor = color;
                    break;
                case 3:
                    headerTitleColor = color;
                    break;
                case 4:
                    headerCloseButtonColor = color;
                    break;
                case 5:
                    backgroundColor = color;
                    break;
                case 6:
                    titleColor = color;
                    break;
                case 7:
                    descriptionColor = color;
                    break;
                case 8:
                    handleColor = color;
                    break;
                case 9:
                    handleArrowColor = color;
                    break;
            }
        }
    }


    /**
     * Wrap a list view adapter and position offerwall items in the view
     *
     * @param context             - The list view context instance
     * @param adapter             - An adapter for list view construction
     * @param listView            - The list view
     */
    public static OfferwallAdapter wrapListAdapter(Context context, BaseAdapter adapter, AbsListView listView) {
        // Throws until the SDK is initialized. AdConfig.instance is also used later, when offers
        // are posted for display.
        if (AdConfig.instance == null) {
            throw new RuntimeException("AdJalreno SDK must be initialized before using the 'wrapListAdapter' method!");
        }
        return new OfferwallAdapter(context, adapter, listView);
    }


    //
    // Protected members
    //
    /**
     * The maximum number of ads
     */
    int maxAds;

    /**
     * The wrapped adapter
     */
    private BaseAdapter wrappedAdapter;

    /**
     * The wrapped adapter's original data count
     */
    private int originalCount;

    /**
     * The count of ads currently inserted into the original data
     */
    int adCount;

    /**
     * The list view that is being decorated by the adapter
     */
    AbsListView listView;

    OfferItemAdapter adAdapter;

    private Context context;

    boolean requested;

    Timer timer;

    private ArrayList adPositions;

    private static final int ITEMS_PER_AD = 8;


    //
    // Constructors
    //
    private OfferwallAdapter(Context context, BaseAdapter wrappedAdapter, AbsListView listView) {
        // Keeps the application context rather than the caller's, so the adapter holds no activity
        // reference.
        this.context = context.getApplicationContext();
        this.wrappedAdapter = wrappedAdapter;
        this.listView = listView;

        // Reset state
        requested = false;

        // Set the maximum number of ads
        maxAds = 10;

        // Stops offer polling when the list leaves the window, and restarts it on reattach while
        // nothing was requested yet
        listView.addOnAttachStateChangeListener(new AttachStateListener(this));

        // Store the initial data count
        originalCount = wrappedAdapter.getCount();

        // No ads are inserted until offers arrive
        adCount = 0;

        adPositions = new ArrayList();
        // Starts empty; displayOffers fills it through setItems.
        adAdapter = new OfferItemAdapter(context, new ArrayList(), true);

        // Begin requesting offers once the SDK is ready
        if (AdHelper.isSdkReady()) {
            startTimer();
        } else {
            AdHelper.runInBackground(new RefreshCallable(this));
        }
    }


    //
    // Internal methods
    //
    /**
     * Compute ad positions in the original data
     */
    final void computeAdPositions() {
        // Spreads adCount ads evenly. Positions are indices in the combined list, and each later
        // ad is shifted by 1 for the ad before it. For example, 20 items and 3 ads give step 5 and
        // positions 5, 11, 17, leaving 5 user items in each gap.
        adPositions.clear();
        int adPosition = originalCount / (adCount + 1);
        int step = originalCount / (adCount + 1);
        for (int i = 0; i < adCount; i++) {
            adPositions.add(adPosition);
            adPosition += step + 1;
        }
    }


    /**
     * Get the number of ads to request for the current data count
     *
     * @return Returns the ad count
     */
    final int getAdCount() {
        // One ad per 8 items, at least 1 and at most maxAds. For example, 5 items give 1, 20 give
        // 2, and 100 give 12, capped to 10. An empty list still asks for 1.
        int baseAdCount = originalCount / ITEMS_PER_AD;
        if (baseAdCount == 0) {
            baseAdCount = 1;
        }
        if (baseAdCount > maxAds) {
            baseAdCount = maxAds;
        }
        return baseAdCount;
    }


    /**
     * Begin observing the timer
     */
    final void startTimer() {
        // With offerwalls unavailable, no timer is created and no offers are ever requested.
        if (!AdJalrenoSDK.areOfferwallsAvailable()) {
            AdHelper.log(Log.DEBUG, "Offerwall is disabled");
            return;
        }

        final PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Cancels any previous timer so repeated calls never leave two timers polling.
        AdHelper.cancelTimer(timer);
        timer = new Timer();
        // Fires on the Timer thread immediately and then every 1000 ms until the list is visible
        // in a focused window while the screen is on; it then requests once and stops.
        timer.scheduleAtFixedRate(new WindowFocusTimerTask(this, pm), 0L, 1000L);
    }


    /**
     * Request the offerwall
     */
    final void requestOfferwall() {
        requested = true;

        // The cached array is reused only when its length equals the current ad count, so a list
        // whose size changed fetches again.
        if (AdConfig.instance.cachedOffers != null && AdConfig.instance.cachedOffers.length() == getAdCount()) {
            displayOffers(AdConfig.instance.cachedOffers);

        } else {
            // The offers are cached for the next request; a failure is only logged.
            OfferProvider.requestOffers(context, getAdCount(), new OfferwallDataCallback(this));
        }
    }


    /**
     * Display the offerwall
     *
     * @param offers              - The offers array
     */
    void displayOffers(final JSONArray offers) {
        // Parsing runs on the calling thread. The adapter state (items, count, positions, notify)
        // is changed together in one posted runnable.
        AdConfig.instance.handler.post(new ListUpdateRunnable(this, OfferProvider.parseOffers(offers)));
    }


    /**
     * Update ad positions and trigger ad request if necessary
     */
    private void refreshAdState() {
        // Recalculate ad positions
        computeAdPositions();

        // Check if number of ads changed
        int updatedAdCount = getAdCount();

        // If the cached settings already match the new ad count, nothing is requested. Otherwise
        // the stale cache is dropped before polling restarts.
        if (AdConfig.instance.cachedOffers != null) {
            if (updatedAdCount == AdConfig.instance.cachedOffers.length()) {
                return;
            } else {
                // Remove stale data
                AdConfig.instance.cachedOffers = null;
            }
        }

        // Create the ad timer
        if (AdHelper.isSdkReady()) {
            startTimer();
        }
    }


    /**
     * Recompute the count and ad positions when the wrapped data changes and request offers if needed
     */
    @Override
    public void notifyDataSetChanged() {
        // User data changes clear the pending-reveal flag that notifyAdsChanged sets when new
        // offers arrive.
        adAdapter.setPendingReveal(false);
        super.notifyDataSetChanged();

        // Re-check the original data count
        originalCount = wrappedAdapter.getCount();

        // Re-check ad request state
        refreshAdState();
    }


    /**
     * Redraw the list after the offers have changed
     */
    final void notifyAdsChanged() {
        adAdapter.setPendingReveal(true);
        super.notifyDataSetChanged();

        // Set list view to re-request layout
        listView.requestLayout();
    }


    /**
     * Get the number of items in the original data set (non-ads)
     *
     * @return The original number of items in the adapter's dataset (non-ads)
     */
    public int getOriginalCount() {
        // Reads the wrapped adapter live, not the cached originalCount.
        return wrappedAdapter.getCount();
    }


    /**
     * Get the total number of items to be displayed including the number of ads
     *
     * @return The total number of items in the adapter's dataset, including ads
     */
    @Override
    public int getCount() {
        // Uses the live wrapped count plus the ads currently placed.
        return wrappedAdapter.getCount() + adCount;
    }


    /**
     * Translate the position of the item to the position delivered by the original data, thus avoiding ad positions
     *
     * @param position            - The original position
     * @return Returns the item position relative to the wrapped adapter
     */
    public int getItemPosition(int position) {
        // Subtracts the ads strictly before this position. With ads at 5, 11, 17, display position
        // 12 maps to user item 10.
        return position - countAdsBefore(position);
    }


    /**
     * Get an item from the original data
     *
     * @param position            - The position of the item in the original data
     * @return Returns an item from the original data (expects type cast)
     */
    public Object getUserItem(int position) {
        return wrappedAdapter.getItem(position);
    }


    /**
     * @param position            - Overloaded position that includes ad position
     * @return The item from original data, or null at an ad position
     */
    @Override
    public Object getItem(int position) {
        // Check if an ad exists at the given position
        if (!adPositions.contains(position)) {
            return wrappedAdapter.getItem(getItemPosition(position));
        }
        // Ad positions have no user item, so callers must handle null.
        return null;
    }


    /**
     * @param position            - The position of the item
     * @return The item id
     */
    @Override
    public long getItemId(int position) {
        // Ids are display positions, so an item's id changes when ads are inserted before it.
        return position;
    }


    /**
     * Create the view for an ad or for an item of the wrapped adapter
     *
     * @param position            - The position of the item
     * @param convertView         - The view
     * @param parent              - The parent ViewGroup
     * @return Returns a view of any type
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if the position exists in ad positions
        if (adPositions.contains(position)) {
            // The index is this ad's order in adPositions: position 11 in 5, 11, 17 gives 1.
            int index = adPositions.indexOf(position);
            // convertView is never passed on, so neither adapter ever receives a recycled view of
            // the other kind.
            return adAdapter.getView(index, null, parent);

        } else {
            return wrappedAdapter.getView(getItemPosition(position), null, parent);
        }
    }


    //
    // Private methods
    //
    /**
     * Count ad positions before the current position
     *
     * @param position            - The position of the ad
     * @return Returns the number of ad positions found
     */
    private int countAdsBefore(int position) {
        int count = 0;
        for (int k = 0; k < adPositions.size(); k++) {
            // Strict < so an ad at the position itself is not counted.
            if ((Integer)adPositions.get(k) < position) {
                count++;
            }
        }
        return count;
    }
}
