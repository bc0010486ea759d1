/*
 * Creates the BitmapManager and UIEngine in the Application constructor and exposes them, together
 * with the application itself as a Context, through static getters. onCreate starts
 * PurchaseManager, resets the activity visibility counter and stores the package's version name
 * and code in Global, falling back to "1.0" and 1 if the lookup fails. onLowMemory empties
 * AQuery's bitmap cache.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.androidquery.callback.BitmapAjaxCallback;

public class EvveNixApp extends Application {

	private static EvveNixApp instance;
	private final static String TAG = "BwainPOP";

    private static BitmapManager _bitmapManager;
    public static BitmapManager getBitmapManager() { return _bitmapManager; }
    
    private static UIEngine _UIEngine;
    public static UIEngine UI() { return _UIEngine; }	
	
	public EvveNixApp() {
		super();
		EvveNixApp.instance = this;
		_bitmapManager = new BitmapManager();
		_UIEngine = new UIEngine();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.write(TAG,"Low Memory Warning");
		BitmapAjaxCallback.clearCache();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		PurchaseManager.getInstance().startApp();

		EvveNixActivity.visibilityCounter = 1;
		// The counter ends at 0.
		EvveNixActivity.visibilityCounter = 0;
		
		Logger.write("EvveNixApp.onCreate: Starting EvveNix app");
	    PackageManager m = getPackageManager();
	    try {
			PackageInfo p = m.getPackageInfo(getPackageName(), 0);
			Global.appVersion = p.versionName;
			Global.appVersionCode = p.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Global.appVersionCode = 1;
			Global.appVersion = "1.0";
			e.printStackTrace();
		}
	}
	
	public static Context getContext() {
		return EvveNixApp.instance;
	}
}
