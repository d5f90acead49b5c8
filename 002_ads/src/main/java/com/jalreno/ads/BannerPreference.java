/*
 * Android settings-list preference that shows a banner from this SDK inside a container view.
 * onCreateView builds the container once, one pixel tall and hidden. It then calls showBanner at
 * once in persistent mode or when BannerUtils is initialized, and otherwise registers a
 * LoadCallback to call it later. showBanner either collapses the container or sizes it to banner
 * height, adds the web view and fade animations, and starts loading. startRefreshTimer and
 * postLoad hand work to RefreshTask and VisibilityTask, which share this instance's fields.
 */
package com.jalreno.ads;

import android.content.Context;
import android.os.PowerManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Timer;

public class BannerPreference extends Preference {

	/**
	 * Static, so one setting covers every instance; when true, showBanner skips the availability
	 * and content checks.
	 */
	private static boolean persistentMode = false;
	private static final int COUNTDOWN_START = 30;
	
	/**
	 * Converted to pixels by dpToPx and used both as the layout height and as the height
	 * animation's target.
	 */
	private static final int BANNER_HEIGHT_DP = 104;
	
	BannerContainer bannerContainer = null;
	WebView webView;
	Timer refreshTimer;
	
	AlphaAnimation fadeIn;
	AlphaAnimation fadeOut;
	
	int countdown;
	boolean active;
	boolean showPending;
	
	public static void setPersistentMode(boolean persistent) {
		persistentMode = persistent;
	}
	
	public static boolean isPersistentMode() {
		return persistentMode;
	}
	
    public BannerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected View onCreateView (ViewGroup parent)
    {
		super.onCreateView(parent);
		
		try {
			
			
	        // Only the first call builds the container; later calls return the existing one
	        // without calling showBanner again.
	        if ( bannerContainer == null )
	        {
	        	bannerContainer = new BannerContainer(this, getContext());
	        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
	        	bannerContainer.setLayoutParams(layoutParams);
	    		BannerUtils.setViewVisible(bannerContainer, false);
	    		
				if ( isPersistentMode() )
				{
		    		showBanner();
				}
				else
				{
					if ( BannerUtils.isInitialized() )
					{
			    		showBanner();
					}
					else
					{
						BannerUtils.addInitListener(new LoadCallback(this));
					}
				}
				
	        }
		} catch (Exception e) {
			Log.e("AdJalreno SDK", "Error creating BannerPreference", e);
		}

        
        // Stays null if building the container threw before it was assigned.
        return bannerContainer;
    }
    
    final void startRefreshTimer() {
		PowerManager pm = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
		// Cancelling the old timer first means each preference runs only one RefreshTask schedule.
		if ( refreshTimer != null )
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
		
		refreshTimer = new Timer();
		// First run is immediate, then once every 1000 ms.
		refreshTimer.scheduleAtFixedRate(new RefreshTask(this, pm), 0, 1000);
    }
        
	final void showBanner()
	{
		// The persistent branch at the end may set this again.
		showPending = false;
		
		if ( !isPersistentMode() && !AdJalrenoSDK.areBannersAvailable() )
		{
			// These early returns come before setViewVisible(bannerContainer, true), so the
			// container keeps its one-pixel height and refreshing stops.
			bannerContainer.getLayoutParams().height = 1;
			if ( refreshTimer != null )
				refreshTimer.cancel();
			BannerUtils.log(Log.DEBUG, "Banners are disabled");
			return;
		}
		
		BannerUtils.setViewVisible(bannerContainer, true);
		
		if ( !isPersistentMode() && AdJalrenoSDK.isBannerContentMissing() )
		{
			bannerContainer.getLayoutParams().height = 1;
			if ( refreshTimer != null )
				refreshTimer.cancel();
			BannerUtils.log(Log.DEBUG, "There is no content for banner");
			return;
		}
		
		countdown = COUNTDOWN_START;
		active = true;
		int h = BannerUtils.dpToPx(getContext(), BANNER_HEIGHT_DP);

		bannerContainer.getLayoutParams().height = h;
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setLayoutParams(bannerContainer.getLayoutParams());
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Below KitKat no web view or fade animations are created, so webView and the fades keep
		// their earlier values, which are null on a first call.
		if ( currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT )
		{
			webView = BannerUtils.createWebView(getContext(), "70px;");
			relativeLayout.addView( webView );
			
			fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(500);
			fadeIn.setFillAfter(true);
			
			fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(500);
			fadeOut.setFillAfter(true);
			fadeOut.setAnimationListener(new FadeOutListener(this, relativeLayout));
		}

		bannerContainer.addView( relativeLayout );
		BannerUtils.loadBanner(getContext(), bannerContainer, false,
				new BannerLoadCallback(this) );
		
		if ( !isPersistentMode() )
		{
			BannerUtils.animateHeight(bannerContainer, BannerUtils.dpToPx(getContext(),
					BANNER_HEIGHT_DP), 700);
			// The 700 ms delay matches the height animation, so DelayedShowTask runs once the
			// container has reached full height.
			bannerContainer.postDelayed( new DelayedShowTask(this),700 );
		}
		else
		{
			BannerUtils.prepareWebView(webView);
			// Taken when BannerUtils is not initialized, or when it is and banners are unavailable
			// or the settings mark the banner hidden. For example, if it is initialized, banners
			// are available and bannerHidden is false, the banner stays shown.
			if ( !BannerUtils.isInitialized() || (BannerUtils.isInitialized() && 
				(!AdJalrenoSDK.areBannersAvailable() || ConfigHolder.settings.bannerHidden) ) )
			{
				showPending = true;
				BannerUtils.updateHeight(bannerContainer, 0, false, false);
			}
		}
	}

	final void postLoad(final boolean visible) {
		// View.post runs VisibilityTask on the UI thread, so callers on other threads, such as the
		// timer's, may use this.
		bannerContainer.post( new VisibilityTask(this, visible) );
	}
}
