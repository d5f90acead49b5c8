/*
 * List adapter that shows offer maps as rows, either inflated from the layout and view ids set on
 * OfferwallAdapter or built in code. Each row is bound from the map's icon, title and desc
 * entries. Clicks go through animatePressAndOpen: a short press animation, a return animation,
 * then openOffer, each gated by AdConfig.clickTracking. Rows bound while pendingReveal is set
 * start transparent and fade in through AlphaRevealRunnable, which is posted on
 * AdConfig.instance.handler.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

class OfferItemAdapter extends BaseAdapter {
    Context context;
    /**
     * Set while rows still need the fade-in; AlphaRevealRunnable clears it the first time it runs.
     */
    boolean pendingReveal;
    ImageLoader imageLoader;
    private ArrayList items;
    /**
     * customLayout decides branding, per-row click listeners and whether rows fade in;
     * useCustomView decides between inflated and code-built rows.
     */
    private boolean customLayout;
    private boolean showBranding;
    private boolean useCustomView;

    OfferItemAdapter(Context context, ArrayList items) {
        // The one-argument form is the plain list: no branding, no row click listeners, and rows
        // fade in.
        this(context, items, false);
    }

    OfferItemAdapter(Context context, ArrayList items, boolean customLayout) {
        this.context = context;
        this.items = items;
        this.customLayout = customLayout;
        this.showBranding = customLayout;
        setPendingReveal(!customLayout);
        this.imageLoader = new ImageLoader(context);
        // The layout choice is fixed here, so later changes to these ids do not switch an existing
        // adapter between inflated and code-built rows.
        this.useCustomView = OfferwallAdapter.adLayoutResource != -1
                && OfferwallAdapter.adIconResource != -1 && OfferwallAdapter.adTitleResource != -1
                && OfferwallAdapter.adDescriptionResource != -1;
    }

    /**
     * Only the list is swapped; nothing is notified, so the caller must trigger any redraw.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setPendingReveal(boolean pendingReveal) {
        this.pendingReveal = pendingReveal;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (useCustomView) {
            return createCustomView(position, view, parent);
        } else {
            return createDefaultView(position, view, parent);
        }
    }

    private View createCustomView(int position, View view, ViewGroup parent) {
        // Inflation and branding happen only for a new row; recycled views keep their branding and
        // are only rebound.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(OfferwallAdapter.adLayoutResource, null);

            if (showBranding) {
                ViewGroup viewGroup = (ViewGroup) view;
                // When the inflated root reports color 0, the parent supplies the color and also
                // decides whether a non-color background forces the passed color to 0.
                int color = AdHelper.getBackgroundColor(viewGroup);
                if (color == 0) {
                    viewGroup = parent;
                    color = AdHelper.getBackgroundColor(viewGroup);
                }
                AdHelper.addBrandingView(context, (ViewGroup) view,
                        false, AdHelper.isDarkBackground(color),
                        AdHelper.hasNonColorBackground(viewGroup) ? 0 : color, 40, 10, 0, 0, 0,
                        0, 0, 0);
            }
        }
        bindView(view, position, OfferwallAdapter.adIconResource,
                OfferwallAdapter.adTitleResource, OfferwallAdapter.adDescriptionResource);
        return view;
    }

    @SuppressLint("ResourceType")
    private View createDefaultView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Ids count up from 1 in creation order: icon container 1, icon 2, title 3 and
            // description 4, which bindView relies on below.
            int id = 0;
            LinearLayout iconLayout;
            ImageView iconView;
            TextView titleView;
            TextView descView;
            RelativeLayout container = new RelativeLayout(context);
            view = container;
            RelativeLayout.LayoutParams params;

            // A row handed to a list needs AbsListView params.
            container.setLayoutParams(new AbsListView.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            container.setBackgroundColor(Color.TRANSPARENT);
            int padding = Utils.dpToPx(5);
            container.setPadding(padding, padding, padding, padding);

            iconLayout = new LinearLayout(context);
            id++;
            iconLayout.setId(id);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.rightMargin = Utils.dpToPx(5);
            iconLayout.setLayoutParams(params);
            padding = Utils.dpToPx(3);
            iconLayout.setPadding(padding, padding, padding, padding);
            iconLayout.setBackgroundColor(Color.TRANSPARENT);

            iconView = new ImageView(context);
            id++;
            iconView.setId(id);
            // The icon is a 72 dp square; the explicit width and height override the MATCH_PARENT
            // params.
            int iconSize = Utils.dpToPx(72);
            TableLayout.LayoutParams iconParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
            iconView.setLayoutParams(iconParams);
            iconView.getLayoutParams().height = iconSize;
            iconView.getLayoutParams().width = iconSize;
            iconLayout.addView(iconView);

            titleView = new AutoResizeTextView(context);
            id++;
            titleView.setId(id);
            // The title is 25 dp high, to the right of the icon and aligned with its top; the
            // description below it is 52 dp high and fills the remaining width.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dpToPx(25));
            params.addRule(RelativeLayout.ALIGN_TOP, iconLayout.getId());
            params.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());
            titleView.setLayoutParams(params);
            titleView.setTextColor(OfferwallAdapter.titleColor);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);

            descView = new AutoResizeTextView(context);
            id++;
            descView.setId(id);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Utils.dpToPx(52));
            params.addRule(RelativeLayout.BELOW, titleView.getId());
            params.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());
            descView.setLayoutParams(params);
            descView.setTextColor(OfferwallAdapter.descriptionColor);

            container.addView(iconLayout);
            container.addView(titleView);
            container.addView(descView);

            // Unlike the inflated path, this row takes its branding color and background check
            // from the parent only.
            if (showBranding) {
                int color = AdHelper.getBackgroundColor(parent);
                AdHelper.addBrandingView(context, container, false,
                        AdHelper.isDarkBackground(color), AdHelper.hasNonColorBackground(parent) ? 0 : color,
                        40, 10, 0, 0, 0, 0, 0, 0);
            }
        }
        // 2, 3 and 4 are the icon, title and description ids assigned above.
        bindView(view, position, 2, 3, 4);
        return view;
    }

    /**
     * Fills a row from its item map, finding the icon, title and description by id so that both
     * row kinds share this code.
     */
    private void bindView(View view, int position, int iconId, int titleId, int descId) {
        ImageView iconView = (ImageView) view.findViewById(iconId);
        TextView titleView = (TextView) view.findViewById(titleId);
        TextView descView = (TextView) view.findViewById(descId);

        @SuppressWarnings("unchecked")
        HashMap<String, Object> item = (HashMap<String, Object>) items.get(position);

        String iconUrl = (String) item.get("icon");
        // An empty icon URL is passed to the loader as null.
        if (iconUrl.isEmpty()) iconUrl = null;
        imageLoader.displayImage(iconUrl, iconView);

        titleView.setText((CharSequence) item.get("title"));
        descView.setText((CharSequence) item.get("desc"));
        if (descView instanceof AutoResizeTextView)
            ((AutoResizeTextView) descView).resizeToView();

        // Per-row click listeners are attached only for custom layouts; other rows get no listener
        // here.
        if (customLayout) attachClick(view, item);

        // The row is hidden now and faded in when the handler runs the reveal. Every row bound
        // before the first reveal clears the flag gets faded; rows bound later appear at once.
        if (pendingReveal) {
            view.setAlpha(0f);
            AdConfig.instance.handler.post(new AlphaRevealRunnable(this, view));
        }
    }

    private void attachClick(View view, HashMap item) {
        view.setOnClickListener(new OfferClickListener(this, item));
    }

    /**
     * First half of the press feedback: 100 ms to alpha 0.75 and scale 0.9, then
     * ClickAnimationRunnable restores the view and opens the offer. Nothing happens while
     * clickTracking is false.
     */
    static void animatePressAndOpen(Context context, View view, HashMap item) {
        if (!AdConfig.clickTracking) return;
        view.animate().alpha(0.75f).scaleX(0.9f).scaleY(0.9f)
                .setDuration(100)
                .withEndAction(new ClickAnimationRunnable(view, context, item))
                .start();
    }

    static void openOffer(Context context, HashMap item) {
        // clickTracking is checked again because it can change while the animation runs.
        if (!AdConfig.clickTracking) return;
        // Network state is read through the SDK's current activity, not the passed context.
        if (!Utils.isNetworkAvailable(AdJalrenoSDK.currentActivity())) return;

        String pkg = (String) item.get("package");
        String url = (String) item.get("url");
        // An offer missing its package or url is ignored and clickTracking stays set.
        if (pkg == null || url == null) return;
        AdConfig.handleInstallClick(context, "O", pkg, url);
        // Clearing the flag after one handled click makes later presses and opens return early
        // until it is set again.
        AdConfig.clickTracking = false;
    }
}
