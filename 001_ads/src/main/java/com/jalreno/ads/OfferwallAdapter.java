/*
 * Wraps a caller's list adapter and places offer rows among its rows. The number of offers grows
 * with the wrapped item count, one per 8 items, at least 1 and at most maxAdCount. Offer positions
 * are spread evenly, and every position lookup subtracts the offers placed before it to reach the
 * wrapped item. Offer data comes from a shared cache or is requested; it is then posted to the SDK
 * handler and drawn by OfferwallItemAdapter. A one-second timer task, started once the SDK is
 * ready, drives loading.
 */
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

public class OfferwallAdapter extends BaseAdapter {
	/**
	 * Colors are ARGB ints shared by all instances; the setters below change them through
	 * setColor.
	 */
	static int headerBackgroundTopColor = 0xFF616261;
	static int headerBackgroundBottomColor = 0xFF131313;
	static int headerTitleColor = 0xFFFFFFFF;
	static int headerCloseButtonColor = 0xFFFFFFFF;
	static int backgroundColor = 0x00000000;
	static int titleColor = Color.parseColor("#252525");	
	static int descriptionColor = Color.parseColor("#888888");
	static int handleColor = 0xFFCCCCCC;	
	static int handleArrowColor = 0xFFFFFFFF;
	/**
	 * Layout and view ids stay -1 until customizeAdUnits sets them.
	 */
	static int adLayoutResource = -1;
	static int adIconResource = -1;
	static int adTitleResource = -1;
	static int adDescriptionResource = -1;
	/**
	 * One offer per 8 wrapped items; for example, 20 items gives 2 offers.
	 */
	private static final int pageDivisor = 8; //lower value means more ads for the same page count
	OfferwallItemAdapter adsAdapter;
	private BaseAdapter wrappedAdapter;

	private Context appContext;
	AbsListView listView;
	private int originalCount;
	int insertedCount;
	int maxAdCount;
	/**
	 * Positions in the combined list, boxed as Integer and kept in ascending order by
	 * rebuildAdPositions.
	 */
	private ArrayList adPositions;
	Timer refreshTimer;
	boolean loadingStarted;	
	
	/**
	 * Stores the ids as given; they are not checked here.
	 */
	public static void customizeAdUnits(int layoutResId, int iconViewId, int titleViewId, int descriptionViewId) {
		adLayoutResource = layoutResId;
		adIconResource = iconViewId;
		adTitleResource = titleViewId;
		adDescriptionResource = descriptionViewId;
	}
	
	public static void setHeaderBackgroundColors(String topHexColor, String bottomHexColor) {
		setColor(1, topHexColor);
		setColor(2, bottomHexColor);
	}

	public static void setHeaderTitleColor(String hexColor) {
		setColor(3, hexColor);
	}
	
	public static void setHeaderCloseButtonColor(String hexColor) {
		setColor(4, hexColor);
	}

	public static void setBackgroundColor(String hexColor) {
		setColor(5, hexColor);
	}
	
	public static void setTitleColor(String hexColor) {
		setColor(6, hexColor);
	}

	public static void setDescriptionColor(String hexColor) {
		setColor(7, hexColor);
	}
	public static void setHandleColor(String handleColor, String arrowColor) {
		setColor(8, handleColor);
		setColor(9, arrowColor);
	}
	
	/**
	 * which selects the field, from 1 for the header top color to 9 for the handle arrow color. An
	 * invalid hex string is logged and the old color stays; a valid color with any other number
	 * changes nothing.
	 */
	private static void setColor(int which, String colorHex) {
		if(!Utils.validateHexColor(colorHex)) {
			String message = null;
			switch(which) {
			case 1:
				message = "HeaderBackgroundTopColor";
				break;
			case 2:
				message = "HeaderBackgroundBottomColor";
				break;
			case 3:
				message = "HeaderTitleColor";
				break;
			case 4:
				message = "HeaderCloseButtonColor";
				break;
			case 5:
				message = "BackgroundColor";
				break;
			case 6:
				message = "TitleColor";
				break;
			case 7:
				message = "DescriptionColor";
				break;
			case 8:
				message = "HandleColor";
				break;	
			case 9:
				message = "HandleArrowColor";
				break;							
			}
			
			if(message != null)
				AdViewUtils.log(Log.ERROR, message + " color is not valid");
			
			return;
		}
		
		int intColor = Color.parseColor(colorHex);
		
		switch(which) {
		case 1:
			headerBackgroundTopColor = intColor;
			break;
		case 2:
			headerBackgroundBottomColor = intColor;
			break;
		case 3:
			headerTitleColor = intColor;
			break;
		case 4:
			headerCloseButtonColor = intColor;
			break;	
		case 5:
			backgroundColor = intColor;
			break;
		case 6:
			titleColor = intColor;
			break;
		case 7:
			descriptionColor = intColor;
			break;
		case 8:
			handleColor = intColor;
			break;	
		case 9:
			handleArrowColor = intColor;
			break;							
		}		
	}
	
	/**
	 * Throws if SdkState.instance has not been set yet; nothing is created in that case.
	 */
	public static OfferwallAdapter wrapListAdapter(Context context, final BaseAdapter wrappedAdapter, final AbsListView listView) {
		if(SdkState.instance == null) {
			throw new RuntimeException("AdJalreno SDK must be initialized before using the 'wrapListAdapter' method!");
		}
		
		return new OfferwallAdapter(context, wrappedAdapter, listView);
	}

	private OfferwallAdapter(Context context, final BaseAdapter wrappedAdapter, final AbsListView listView) {
		// The application context is used so the adapter does not hold onto the activity.
		appContext = context.getApplicationContext(); // the original activity might disappear 
		this.wrappedAdapter = wrappedAdapter;
		this.listView = listView;
		loadingStarted = false;
		maxAdCount = 10;
		listView.addOnAttachStateChangeListener(new OfferwallAttachListener(this));
		originalCount = wrappedAdapter.getCount();
		insertedCount = 0;
		adPositions = new ArrayList();

		ArrayList list = new ArrayList();
		adsAdapter = new OfferwallItemAdapter(context, list, true);
		
        // Wait for SDK initialization
		if(AdViewUtils.isReady()) {
			startRefreshTimer();
		} else {
			AdViewUtils.runInBackground(new OfferwallRefreshCallable(this));
		}
	}	

	/**
	 * Splits the wrapped items into insertedCount+1 equal runs with an offer after each run but
	 * the last. With 20 items and 3 offers the step is 5, so offers go at combined positions 5, 11
	 * and 17, each one shifted by the offers before it.
	 */
	final void rebuildAdPositions() {
		adPositions.clear();
		int step = originalCount / (insertedCount + 1);
		int adInsertPosition = step;
		for(int i = 0; i < insertedCount; i++) {
			adPositions.add(adInsertPosition);
			adInsertPosition += 1; // offset
			adInsertPosition += step;
		}
	}

	/**
	 * For example, 5 items gives 0 pages, raised to 1; 100 items gives 12, capped at the default
	 * of 10.
	 */
	final int computeAdCount() {
		int pageCount = originalCount / pageDivisor;
		if(pageCount == 0)
			pageCount = 1;
        return pageCount > maxAdCount ? maxAdCount : pageCount;		
	}
		
	final void startRefreshTimer() {
		if(!AdJalrenoSDK.areOfferwallsAvailable()) {
			AdViewUtils.log(Log.DEBUG, "Offerwall is disabled");
			return;
		}
		
		PowerManager powerManager = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);		
		
		// Cancels any earlier timer so each adapter runs only one visibility task, which runs at
		// once and then every 1000 ms.
		AdViewUtils.cancelTimerInstance(refreshTimer);
		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(new OfferwallVisibilityTask(this, powerManager), 0, 1000);	
	}
	
	final void loadAds() {
		loadingStarted = true;						
		int adCount = computeAdCount();
		JSONArray adDataArray = SdkState.currentInstance.offersCache;		
		// The cache is used only when it holds exactly the needed number of offers; otherwise new
		// offers are requested with that count.
		if(adDataArray != null && adDataArray.length() == adCount) {
			applyAds(SdkState.currentInstance.offersCache);
		} else {
			OfferwallView.requestOffers(appContext, adCount, new OfferwallDataCallback(this));		
		}
	}
	
	private void applyAds(JSONArray adDataArray) {
		ArrayList list = OfferwallView.parseOffers(adDataArray);
		// Posting to the SDK handler runs the update on that handler's thread, not on the thread
		// that parsed the offers.
		SdkState.instance.handler.post(new OfferwallDataUpdater(this,list));
	}
	
	/**
	 * The cache is kept when its size still matches the new offer count; otherwise it is cleared
	 * so loadAds requests offers again.
	 */
	private void refreshAdsIfChanged() {		
		rebuildAdPositions();			
		int adCount = computeAdCount();		
		JSONArray adDataArray = SdkState.instance.offersCache;
		if(adDataArray != null) {
			if(adCount == adDataArray.length())
				return;
			else
				SdkState.instance.offersCache = null;
		}

		if(AdViewUtils.isReady()) {
			startRefreshTimer();
		}
	}
	
	final void forceRefresh() {		
		adsAdapter.setAnimateIn(true);
		// Calls the base method directly so the override's recount and cache check are skipped,
		// and the rows animate in.
		super.notifyDataSetChanged();
		listView.requestLayout();	
	}
	
	/**
	 * For example, with offers at 5, 11 and 17, position 12 has 2 offers before it.
	 */
	private int countAdsBefore(int position) {
		int adCount = 0;
		for(int i = 0; i < adPositions.size(); i++) {
			if((Integer)adPositions.get(i) < position)
				adCount++;
		}
		
		return adCount;
	}
		
	@Override
	public void notifyDataSetChanged() {
		// A data change from the caller redraws without the fade-in, then recounts and may drop
		// the cache.
		adsAdapter.setAnimateIn(false);		
		super.notifyDataSetChanged();	
		originalCount = wrappedAdapter.getCount();
		refreshAdsIfChanged();		
	}
	
	public int getOriginalCount() {
		return wrappedAdapter.getCount();
	}
	
	@Override
	public int getCount() {
		// The combined count includes the rows taken by offers.
		return wrappedAdapter.getCount() + insertedCount;
	}
		
    /**
     * Maps a combined position to the wrapped position, so 12 with offers at 5, 11 and 17 maps to
     * 10; it also returns a value for offer positions.
     */
    public int getItemPosition(int position) {
        return position - countAdsBefore(position);
    }
    
    public Object getUserItem(int position) {
    	return wrappedAdapter.getItem(position);
    }

	/**
	 * Offer rows return null; with offers at 5, 11 and 17, position 12 returns wrapped item 10.
	 */
	@Override
	public Object getItem(int position) {
		// The int is boxed, so contains compares by Integer value against the stored positions.
		if(!adPositions.contains(position)) {
			int adOffset = countAdsBefore(position);
			int targetPosition = position - adOffset;
			return wrappedAdapter.getItem(targetPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the combined position, so it changes when offers shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both branches pass null instead of convertView, so neither adapter is handed a recycled
		// row.
		if(adPositions.contains(position)) {
			int adIndex = adPositions.indexOf(position);
			return adsAdapter.getView(adIndex, null, parent);
		} else {
			int adOffset = countAdsBefore(position);
			int targetPosition = position - adOffset;
		    return wrappedAdapter.getView(targetPosition, null, parent);
		}
	}	
}
