/*
 * Android service that, while it is running, registers a PackageAddedReceiver for package-added
 * broadcasts and does not support binding.
 */
package com.jalreno.ads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class DownloadCounterService extends Service {
	
	private BroadcastReceiver packageReceiver;

	public void onCreate(){
		 IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
         // These broadcasts carry a package: URI as their data, so the filter matches none of them
         // without this scheme.
         filter.addDataScheme("package") ;
        
	    packageReceiver = new PackageAddedReceiver();		
		registerReceiver(packageReceiver, filter);
	}

	public void onDestroy(){
		unregisterReceiver(packageReceiver);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
