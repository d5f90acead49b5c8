/*
 * ListView adapter that renders offer items, each a HashMap with icon, title and desc strings,
 * plus package and url for clicks. Rows come from an inflated custom layout when all four
 * OfferwallAdapter resource ids are set, or else from views built in code with fixed ids 1 to 4.
 * Both paths end in bindViews, which fills the views and may add a click handler and a fade-in.
 * The clickEnabled flag turns on the ad badge and turns off the fade-in. animateClickEffect and
 * openOffer both return early unless SdkState.clickTracking is true, and openOffer clears that
 * flag after tracking a click.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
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

class OfferwallItemAdapter extends BaseAdapter {
	/**
	 * Each element is a HashMap read by bindViews; setItems replaces the whole list.
	 */
	private ArrayList items;
	/**
	 * Fixed at construction: true only when none of the four OfferwallAdapter ids is -1, so
	 * changing those ids later does not switch an existing adapter.
	 */
	private boolean useNativeLayout;
    private boolean clickEnabled;
    private boolean showAdBadge;
	ImageLoader imageLoader;
	Context context;
	/**
	 * When true, bindViews starts every bound row at alpha 0 and posts a fade-in.
	 */
	boolean animateIn;

	/**
	 * Defaults to no clicks, which also means no badge and rows that fade in.
	 */
	OfferwallItemAdapter(Context context, ArrayList items) {
		this(context, items, false);
	}

	OfferwallItemAdapter(Context context, ArrayList items, boolean clickEnabled) {
		this.context = context;
		this.items = items;
        this.clickEnabled = clickEnabled;
        showAdBadge = clickEnabled;
        setAnimateIn(!clickEnabled);

		imageLoader = new ImageLoader(context);

		useNativeLayout = !(OfferwallAdapter.adLayoutResource == -1 || OfferwallAdapter.adIconResource == -1 || OfferwallAdapter.adTitleResource == -1 || OfferwallAdapter.adDescriptionResource == -1);
	}

	/**
	 * Does not notify the list; OfferwallDataUpdater follows this call with forceRefresh.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	public void setAnimateIn(boolean animateIn) {
		this.animateIn = animateIn;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (useNativeLayout) {
			return createNativeView(position, convertView, parent);
		} else {
			return createRelativeView(position, convertView, parent);
		}
	}

	/**
	 * Builds rows from the inflated layout; adLayoutResource is the layout id and the other
	 * three fields are view ids.
	 */
	private View createNativeView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation and the badge and are only rebound below.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);

			// Inflated with a null root, so the layout_ attributes of the layout's root element
			// are not applied.
			convertView = inflater.inflate(OfferwallAdapter.adLayoutResource, null);

			if (showAdBadge) {
				ViewGroup row = (ViewGroup)convertView;

				// A result of 0 is treated as the row having no background color.
				int color = AdViewUtils.getBackgroundColor(row);

				// Falls back to the parent's background when the item has none
				ViewGroup source = color != 0 ? row : parent;

				if (color == 0) color = AdViewUtils.getBackgroundColor(parent);

				// Computed before an image background zeroes color, so the foreground choice still
				// follows the color.
				boolean lightForeground = AdViewUtils.needsLightForeground(color);

				if (AdViewUtils.hasImageBackground(source)) color = 0;

				AdViewUtils.addAdBadge(context, row, false, lightForeground, color, 40, 10, 0, 0, 0, 0, 0, 0);
			}
		}

		// New and recycled rows are both bound here, so every field bindViews sets is rewritten on
		// each call.
		bindViews(convertView, position, OfferwallAdapter.adIconResource, OfferwallAdapter.adTitleResource, OfferwallAdapter.adDescriptionResource);

		return convertView;
	}

	@SuppressLint("ResourceType")
    private View createRelativeView(int position, View convertView, ViewGroup parent) {
		// Fixed ids let the RelativeLayout rules refer to siblings and let bindViews find the
		// views; they only need to be unique within one row.
		int leftLayoutId = 1;
    	int iconId = 2;
    	int titleId = 3;
    	int descriptionId = 4;

		if (convertView == null) {
            RelativeLayout root = new RelativeLayout(context);
            root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            root.setBackgroundColor(0);
            int rootPadding = Utils.dpToPx(5);
            root.setPadding(rootPadding, rootPadding, rootPadding, rootPadding);

            LinearLayout leftLayout = new LinearLayout(context);
			leftLayout.setId(leftLayoutId);

            RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftLayoutParams.rightMargin = Utils.dpToPx(5);

            leftLayout.setLayoutParams(leftLayoutParams);
			int leftLayoutPadding = Utils.dpToPx(3);
            leftLayout.setPadding(leftLayoutPadding, leftLayoutPadding, leftLayoutPadding, leftLayoutPadding);
            leftLayout.setBackgroundColor(0);

            ImageView icon = new ImageView(context);
            icon.setId(iconId);

            int iconSize = Utils.dpToPx(72);

            // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the LinearLayout
            // parent accepts them; both MATCH_PARENT sizes are then overwritten with 72 dp.
            TableLayout.LayoutParams iconParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
            icon.setLayoutParams(iconParams);

            icon.getLayoutParams().height = iconSize;
            icon.getLayoutParams().width = iconSize;

            leftLayout.addView(icon);

            AutoResizeTextView titleView = new AutoResizeTextView(context);
            titleView.setId(titleId);

            // The title sits right of the icon block, aligned to its top and 25 dp tall; the
            // description goes below it at 52 dp and fills the remaining width.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dpToPx(25));
            titleParams.addRule(RelativeLayout.ALIGN_TOP, leftLayoutId);
            titleParams.addRule(RelativeLayout.RIGHT_OF, leftLayoutId);
            titleView.setLayoutParams(titleParams);
            titleView.setTextColor(OfferwallAdapter.titleColor);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);

            AutoResizeTextView descriptionView = new AutoResizeTextView(context);
            descriptionView.setId(descriptionId);

            RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(52));
			descriptionParams.addRule(RelativeLayout.BELOW, titleId);
            descriptionParams.addRule(RelativeLayout.RIGHT_OF, leftLayoutId);
            descriptionView.setLayoutParams(descriptionParams);
            descriptionView.setTextColor(OfferwallAdapter.descriptionColor);

			root.addView(leftLayout);
			root.addView(titleView);
			root.addView(descriptionView);

            convertView = root;

			// The badge colors here come only from the parent, since the built row's background
			// was set to 0.
			if (showAdBadge) {
				int color = AdViewUtils.getBackgroundColor(parent);

				boolean lightForeground = AdViewUtils.needsLightForeground(color);

				if (AdViewUtils.hasImageBackground(parent)) color = 0;

				AdViewUtils.addAdBadge(context, root, false, lightForeground, color, 40, 10, 0, 0, 0, 0, 0, 0);
			}
		}

		bindViews(convertView, position, iconId, titleId, descriptionId);

		return convertView;
	}

	private void bindViews(View convertView, int position, int iconId, int titleId, int descriptionId) {
		ImageView icon = convertView.findViewById(iconId);
		TextView title = convertView.findViewById(titleId);
		TextView description = convertView.findViewById(descriptionId);

		// Each item must hold an icon string: a missing key throws NullPointerException, while an
		// empty string is turned into null before loading.
		HashMap item = (HashMap)items.get(position);

		String url = ((String)item.get("icon")).isEmpty() ? null : (String)item.get("icon");

		imageLoader.load(url, icon);

		title.setText((CharSequence)item.get("title"));
		description.setText((CharSequence)item.get("desc"));

		// Only the description is fitted to its box; the title is not resized here.
		if (description instanceof AutoResizeTextView) {
			((AutoResizeTextView)description).resizeToFit();
		}

        // clickEnabled is fixed per adapter, so on each bind a recycled row gets a fresh listener
        // that holds its current item.
        if (clickEnabled) {
            setClickAction(convertView, item);
        }

		// The row is made transparent now and faded in on the SDK handler later, which needs
		// SdkState.instance to be set.
		if (animateIn) {
			convertView.setAlpha(0f);

			SdkState.instance.handler.post(new AdItemFadeInTask(this, convertView));
		}
	}

	private void setClickAction(View convertView, HashMap item) {
		convertView.setOnClickListener(new AdItemClickHandler(this, item));
	}

	/**
	 * Does nothing unless SdkState.clickTracking is true.
	 */
	static void animateClickEffect(Context context, View convertView, HashMap item) {
		if (!SdkState.clickTracking) return;

		// Shrinks to 0.9 scale and 0.75 alpha over 100 ms, then FadeInClickRunnable restores both
		// and goes on to the offer.
		convertView.animate().alpha(0.75f).scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new FadeInClickRunnable(convertView, context, item)).start();
	}

	/**
	 * Tracks a click of type O with the item's package and url, then clears clickTracking. It
	 * returns without clearing the flag when tracking is off, the current activity has no network,
	 * or either field is missing.
	 */
	static void openOffer(Context context, HashMap data) {
		if (!SdkState.clickTracking) return;

		if (!Utils.isNetworkAvailable(AdJalrenoSDK.currentActivity())) return;

		String packageName = (String)data.get("package");
		String landingUrl = (String)data.get("url");

		if (packageName != null && landingUrl != null) {
			SdkState.trackAdClick(context, "O", packageName, landingUrl);
		} else {
			return;
		}

		// Cleared only after a tracked click, so a failed attempt leaves the next click able to
		// try again.
		SdkState.clickTracking = false;
	}
}
