package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends Firebase Analytics events, but only for the US and US Amazon languages. Event names are
 * built by concatenating strings.
 */
public class FirebaseLogger {
	
	
	static FirebaseLogger mInstance; 
	boolean mLaunched = false;
	
	static FirebaseLogger getInstance()
	{
		if (mInstance == null)
			mInstance = new FirebaseLogger();
		
		return mInstance;
	}
	
	void logLoginWithMyEvveNix(boolean success, final String source) 
	{
	    // With ||, this condition is true for every language, so the method always returns without
	    // logging.
	    if (Language.current != Language.US || Language.current != Language.US_AMAZON) {
	        return;
	    }
	}
	
	void logAppLaunch(Context context)
	{
		if (Language.current != Language.US && Language.current != Language.US_AMAZON)
			return;
			
		// only log the first time
		if (mLaunched)
			return;
		
	    mLaunched = true;
	    
		// The checks are ordered by precedence. Logged-in users report as subscribers whatever
		// their upgrades are, and explorer together with full access comes before either alone.
		boolean hasExplorer = PurchaseManager.getInstance().hasExplorer;
		boolean learning = PurchaseManager.getInstance().hasFull;
		boolean hasFullYear = PurchaseManager.getInstance().hasFullYear;
		boolean isLoggedIn = ProfileManager.getInstance().loggedIn;
		String description = "";                         
		
		if (isLoggedIn) // logged in subscriber
			description = "subscriber";
		else if(hasExplorer && learning) // has root-level access
			description = "explorer_and_full";
		else if(hasExplorer) // explorer
			description = "explorer";
		else if(learning) // full
			description = "full";
		else if (hasFullYear) //fullyear
			description = "fullyear";
		else // free
			description = "free";
		String event = "launch_" + description;
		
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = null; // that is null because we have nothing to put in this piece of data.
		mFirebaseAnalytics.logEvent(event, bundle); // Log launch event.
	}
	
	void logRegisterForNotificationGranted(boolean pushEnabled)
	{
	}
	

	void logScreenView(final String screenName, Context context)
	{
		if(Language.current != Language.US && Language.current != Language.US_AMAZON)
			return;
		String prefix = "view_";
		// The screen name is used as given. Event names follow Firebase's own naming and length
		// rules, so the caller must supply a suitable name.
		String event = prefix + screenName;
			
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = null; // that is null because we have nothing to put in this piece of data.
		mFirebaseAnalytics.logEvent(event, bundle); // Log screen view event.
	}
	
	void logButtonTap(final String buttonName, final String screenName, Context context)
	{
		if (Language.current != Language.US && Language.current != Language.US_AMAZON)
			return;

		String prefix = "tap_";
		// The button and screen names are joined with underscores, for example tap_play_home.
		String event = prefix + buttonName + "_" + screenName;
		
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = null; // that is null because we have nothing to put in this piece of data.
		mFirebaseAnalytics.logEvent(event, bundle); // Log button tap event.
	}
	
	
	  String getButtonDescriptionForButtonType()
	  {
	      String descString = "";

	      return descString;
	  }
}
