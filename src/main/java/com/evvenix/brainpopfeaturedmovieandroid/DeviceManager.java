/*
 * Maps a fixed portrait design layout onto the real screen and holds device-wide flags that choose
 * the plist variant to fetch and how the layout behaves. setupDevice fills the static scaling
 * fields that scale and getY then use to turn design coordinates into pixels, so it must run
 * before either gives useful values. getInstance applies local model overrides once.
 * getDeviceSettings sends a one-at-a-time request whose answer can switch off the iPad plists, set
 * upgrade state in Global and store free-trial state in shared preferences. The isSending flag,
 * the static dimension fields and the preference keys are shared by all of these paths.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager {
	
	/**
	 * Tag passed to Logger for the dimension summary written by setupDevice.
	 */
	public static final String TAG = "DeviceManager";
	
	public static boolean stickToTop = true;
	public static boolean allowFullscreen = true;
	public static boolean useiPadPlists = true;
	/**
	 * Set by getDeviceSettings before a request starts and cleared at the top of both response
	 * handlers, so a second call made while one request is pending fails at once instead of
	 * sending again.
	 */
	private static boolean isSending = false;
	/**
	 * Preference key for the stored free-access flag, which setFreeAccess reads to detect free
	 * access ending.
	 */
	public static String freeAccessKey = "freeAccess";
	/**
	 * Preference key for the one-shot flag raised when free access turns from true to false and
	 * cleared by didShowFreeAccessExitText.
	 */
	public static String showFreeAccessExitKey = "showFreeAccessExit";
	/**
	 * Used only as a JSON field name in the device response; the label itself goes to Global, not
	 * to preferences.
	 */
	public static String trialLabelKey = "trial_label";
	/**
	 * Serves both as the response field name and as the preference key under which setFreeAccess
	 * stores the dialog title; the message key below has the same double use.
	 */
	public static String trialDialogTitleKey = "trial_expired_dialog_title";
	public static String trialDialogMessageKey = "trial_expired_dialog_message";


	// Reference layout dimensions the views are designed for
	public static int designWidth = 600;
	public static int designHeight = 986;
	/**
	 * Shortest height the design may be squeezed to on wide screens; setupDevice takes the 20-unit
	 * gap to designHeight out of the header.
	 */
	public static int minDesignHeight = 966;
	public static int headerHeight = 170;
	/**
	 * Design height after the header shrinks; setupDevice recomputes it and scale substitutes it
	 * for designHeight.
	 */
	public static int newDesignHeight = 986;
	/**
	 * Header height after shrinking. The narrow-screen branch of setupDevice does not assign it,
	 * so there it keeps the value from an earlier call (170 before any call).
	 */
	public static int newHeaderHeight = 170;
	
	// Actual screen dimensions for this device
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	// Scaled screen dimensions of the design area
	public static int screenDesignWidth = 0;
	public static int screenDesignHeight = 0;
	
	// Offset of the design area on screen
	public static int screenX = 0;
	public static int screenY = 0;
	
	/**
	 * Pixels per design unit, set by setupDevice; while it is still 0, scale and getY return 0 for
	 * any input.
	 */
	public static float pixelScalingFactor = 0;
	
	/**
	 * Most recent request started by getDeviceSettings; each send replaces it.
	 */
	private DeviceRequest request = null;
	
	/**
	 * Created lazily by getInstance.
	 */
	static private DeviceManager _instance;

	/**
	 * Takes the module's available size in pixels and stores it. From it the method derives the
	 * centred design rectangle, the shrunk header height and the scale factor that scale and getY
	 * use.
	 */
	public void setupDevice(int muduleWidth, int moduleHeight)
	{
		screenWidth = muduleWidth;
		screenHeight = moduleHeight;
		// Screens at least as wide as the design ratio (600/986 ≈ 0.6085) take the first branch;
		// narrower ones are fitted by width.
		float deviceDesignRatio = (float)screenWidth / screenHeight;
		float moduleDesignRatio = (float)designWidth / designHeight;

		DisplayMetrics dm = new DisplayMetrics();
		Context appContext = EvveNixApp.getContext();
		WindowManager windowManager =
				(WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
		// The real display metrics go only into the log message; every computed field comes from
		// the passed-in size.
		windowManager.getDefaultDisplay().getMetrics(dm);

		int realScreenWidth = dm.widthPixels;
		int realScreenHeight = dm.heightPixels;


		if ( deviceDesignRatio >= moduleDesignRatio ) {
			// Fill the screen up to the max stretching allowed
			if ( deviceDesignRatio <= (float)designWidth / minDesignHeight ) {
				float remain = (float)designHeight - (float)Math.floor( designWidth * screenHeight / screenWidth );
				newHeaderHeight = (int) (headerHeight - remain);
				screenDesignWidth = screenWidth;
				screenDesignHeight = designWidth * screenHeight / screenWidth;
			}
			else {
				// Beyond that limit the header loses the full 20 units and the area is centred
				// horizontally. Example 800 x 1000: header 150, width 600*1000/966 = 621, height
				// 1000, screenX 89, newDesignHeight 966, factor about 1.0352.
				newHeaderHeight = headerHeight - (designHeight - minDesignHeight);
				screenDesignWidth = designWidth * screenHeight / minDesignHeight;
				screenDesignHeight = screenHeight;
			}
		}
		else {
			// Narrower screens fit by width with no header change. Example 720 x 1280 with the
			// header still at 170: height 720*986/600 = 1183, screenY (1280 - 1183)/2 truncated to
			// 48, factor 1183/986 ≈ 1.1998.
			screenDesignHeight = screenWidth * designHeight / designWidth;
			screenDesignWidth = screenWidth;
		}
		
		// Whatever the header lost comes off the total design height, so the factor below maps the
		// shrunk design onto the area.
		newDesignHeight = designHeight - (headerHeight - newHeaderHeight); 
		// Centres the area; the cast drops an odd leftover pixel.
		screenX = (int) ( (double) ( screenWidth - screenDesignWidth ) / 2 );
		screenY = (int) ( (double) ( screenHeight - screenDesignHeight ) / 2 );
		pixelScalingFactor = (float)screenDesignHeight / (float)newDesignHeight;
		Logger.write(TAG, "Screen dimensions = " + screenWidth + " x " + screenHeight +
							" View dimensions = " + designWidth + " x " + designHeight +
							" Real view dimensions = " + screenDesignWidth + " x " + screenDesignHeight +
							" Upper left coordinate on screen = (" + screenX + ", " + screenY + ")" +
							" pixelScalingFactor = " + pixelScalingFactor +
							" h/w = " + realScreenHeight + "/" + realScreenWidth +
							" new design height = " + newDesignHeight
							);
	}

	/**
	 * Converts a design length to pixels by multiplying and rounding up, so any positive length
	 * gives at least 1 pixel once the factor is set. A length exactly equal to designHeight is
	 * treated as full height and swapped for newDesignHeight. Example: with a factor of ≈1.1998,
	 * scale(100) gives ceil(119.98) = 120.
	 */
	public static int scale(int iPhoneLength)
	{
		if (iPhoneLength == designHeight) iPhoneLength = newDesignHeight;
		
		return (int) Math.ceil((float) iPhoneLength * pixelScalingFactor);
	}

	/**
	 * Converts a design y coordinate to pixels. Points at or below the header bottom (y ≥ 170)
	 * move up by the amount the header lost. Example: with header 150 and a factor of ≈1.0352,
	 * getY(200) gives ceil(180 × 1.0352) = 187, while getY(100) gives ceil(103.52) = 104.
	 */
	public static int getY(int iPhoneY)
	{
		if(iPhoneY >= headerHeight) iPhoneY -= (headerHeight - newHeaderHeight);

		return (int) Math.ceil((float) iPhoneY * pixelScalingFactor);
	}
	
	
	/**
	 * Creates the single instance on the first call and runs init then, so the model-based
	 * overrides are applied once; later calls return the same object.
	 */
	static public DeviceManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new DeviceManager();
			_instance.init();			
		}
		return _instance;
	}
	
	private void init()
	{
		// The width reported by Global.get_W sets the default plist variant; the model checks
		// below only ever turn the iPad variant off.
		if(Global.get_W()<=480) useiPadPlists = false;
		else useiPadPlists = true;
		
		// Sets stickToTop to the value it already has by default, so this branch changes nothing
		// unless something cleared the flag earlier.
		if(Build.PRODUCT.equalsIgnoreCase("NOOKTABLET")) 
		{			
			stickToTop = true;
		}
		
		if(Build.MODEL.equalsIgnoreCase("KINDLE FIRE")) 
		{			
			useiPadPlists = false;
			stickToTop = false;
		}
		// The length check keeps substring(0, 3) in range. It matches models such as GT-P1000 in
		// any case, but not a model that is exactly GT-.
		if((Build.MODEL.length()>3)&&(Build.MODEL.substring(0,3).equalsIgnoreCase("GT-")))
		{
			useiPadPlists = false;
		}
		// Set to true on every init, whatever the device.
		allowFullscreen = true;
		
	}
	
	/**
	 * Starts one device-info request. Both early exits report failure with the tag DeviceInfo and
	 * leave all state untouched; success or failure otherwise arrives later through the response
	 * handlers.
	 */
	public void getDeviceSettings(final LoadCallback callback)
	{
		if(isSending) 
		{
			if(callback != null) callback.failure("DeviceInfo");
			return;
		}
		
		if(Global.haveNetworkConnection() ==false)
		{
			if(callback != null) callback.failure("DeviceInfo");
			return;
		}

		// Set before start, so a call made while the request is pending hits the first check; the
		// handlers clear it.
		isSending = true;
		
		request = new DeviceRequest(callback); 

		request.start();
	}
	
	public static boolean shouldStickToTopForCurrentDevice()
	{
		return stickToTop;
	}
	
	/**
	 * Reads useiPadPlists at call time, so a call made after the device response picks up any
	 * server override. The %1$s slot gets ipad or iphone, and Global.serverUrl receives the full
	 * address.
	 */
	public static String getFeaturedPlist()
	{
		String url = "https://fr.lessonmovies.example/featured/%1$s.plist";
		
		return Global.serverUrl(String.format(url, useiPadPlists ? "ipad" : "iphone"));
	}
	
	/**
	 * Same variant choice as getFeaturedPlist, placed before _index in the file name.
	 */
	public static String getIndexPlist()
	{
		String url = "https://fr.lessonmovies.example/idevice/%1$s_index.plist";
		
		return Global.serverUrl(String.format(url, useiPadPlists ? "ipad" : "iphone"));
	}
	
	/**
	 * Stores the free-access flag and, when a message is given, the trial dialog title and
	 * message. The exit flag turns on only when stored true meets new false; every other pair sets
	 * it false. So a second false in a row clears a flag the first one raised. commit writes
	 * synchronously before returning.
	 */
	public static void setFreeAccess(boolean freeAccess, String dialogTitle, String dialogMessage)
	{
		SharedPreferences sp = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);
		boolean currentFreeAccess = sp.getBoolean(freeAccessKey, false);
		
		SharedPreferences.Editor e = sp.edit();
		
		e.putBoolean(freeAccessKey, freeAccess);
		// With a null message, neither title nor message is written, so previously stored texts
		// stay in place.
		if(dialogMessage != null) 
		{
			e.putString(trialDialogMessageKey, dialogMessage);
			e.putString(trialDialogTitleKey, dialogTitle);
		}
		if((freeAccess == false) && (currentFreeAccess == true)) 
		{
			e.putBoolean(showFreeAccessExitKey, true);
		}
		else 
		{
			e.putBoolean(showFreeAccessExitKey, false);
		}

		e.commit();
	}
	
	/**
	 * Read-only check of the one-shot flag; it stays set until didShowFreeAccessExitText or the
	 * next setFreeAccess call clears it.
	 */
	public static boolean shouldShowFreeAccessExitText()
	{
		SharedPreferences sp = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);
		
		return sp.getBoolean(showFreeAccessExitKey, false);		
	}
	
	/**
	 * Returns an empty string when no title was ever stored.
	 */
	public static String getTrialExpiredTitle()
	{
		SharedPreferences sp = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);
		
		return sp.getString(trialDialogTitleKey, "");		
	}
	
	/**
	 * Same empty-string default when no message was stored.
	 */
	public static String getTrialExpiredMessage()
	{
		SharedPreferences sp = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);
		
		return sp.getString(trialDialogMessageKey, "");		
	}
	
	/**
	 * Clears only the exit flag; the stored free-access value and the dialog texts are left as
	 * they are.
	 */
	public static void didShowFreeAccessExitText()
	{
		SharedPreferences sp = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);

		boolean currentFreeAccess = sp.getBoolean(freeAccessKey, false);
		
		SharedPreferences.Editor e = sp.edit();
		
		e.putBoolean(showFreeAccessExitKey, false);

		e.commit();		
	}
	
	/**
	 * Inner request type with two stages. The constructor builds the encoded device report.
	 * Through start, the server's reply is applied to DeviceManager's static fields, to Global and
	 * to preferences.
	 */
	public class DeviceRequest 
	{		
		private final LoadCallback _callback;
		private final AsyncHttpClient _client;
		// The HTTP library keeps its response handler only weakly: held here until its answer is handled.
		private AsyncHttpResponseHandler _handler;
		
		/**
		 * Plain key=value pairs joined by &; values are not escaped one by one because the whole
		 * string is Base64-encoded afterwards.
		 */
		public String _deviceInfo = null;
		public String _url;
		
		/**
		 * Set by cancel; both handlers check it after clearing isSending and then return without
		 * changing any other state.
		 */
		private boolean _cancelled;
	
		DeviceRequest(final LoadCallback callback) 
		{			
			_callback = callback;
			_client = new AsyncHttpClient();
			
	        _deviceInfo = "os_version=" + System.getProperty("os.version");
	        _deviceInfo += "&os_version_incremental=" + Build.VERSION.INCREMENTAL;
	        _deviceInfo += "&api_level=" + Build.VERSION.SDK_INT;
	        _deviceInfo += "&device=" + Build.DEVICE;
	        _deviceInfo += "&model=" + Build.MODEL;
	        _deviceInfo += "&product=" + Build.PRODUCT;
			
	        _deviceInfo += "&screen_width=" + Global.getScreenwidth();
	        _deviceInfo += "&screen_height=" + Global.getScreenheight();
	        _deviceInfo += "&taskbar_height=" + Global.getTaskbarHeight();
	        _deviceInfo += "&screen_dpi=" + Global.getDensity();
	        _deviceInfo += "&memory_class=" + Global.memoryClass;
	        
	        _deviceInfo += "&app_version=" + Global.appVersion;
	        _deviceInfo += "&app_language=" + getLanguageString(Language.current);
	        _deviceInfo += "&app_version_code=" + Global.appVersionCode;
	        
	        _deviceInfo.replace("\r", "");
	        _deviceInfo.replace("\n", "");
			
	        
			Logger.write("BwainPOPLoginLogout", "_deviceInfo = " + _deviceInfo);

			
			String url = "https://www.lessonmovies.example/idevice/android_specs.weml?specs=";	        
			
	        // The report is Base64 URL-safe with no line breaks or padding. That alphabet is
	        // letters, digits, - and _, all of which URLEncoder leaves unchanged, so the final
	        // encode does not alter it.
	        _url = Global.serverUrl(url) + URLEncoder.encode(Base64.encodeToString(_deviceInfo.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
			
			_cancelled = false;
		}
		
		/**
		 * ES and ES_AMAZON both map to mx, the other Amazon variants share the code of their base
		 * language, and any value not listed falls back to en.
		 */
		public String getLanguageString(Language language) 
		{
            switch (language) {
            case US:
                return "en";
            case UK:
                return "uk";
            case CN:
                return "cn";
            case ES:
            case ES_AMAZON:                        
                return "mx";
            case IL:
                return "il";
            case US_AMAZON:
            	return "en";
            case UK_AMAZON:
            	return "uk";
            default:
				return "en";
            }   
        }
	
		/**
		 * Fires a GET to _url. Results are applied only in the callbacks, so no state has changed
		 * yet when start returns.
		 */
		public void start()
		{
			Logger.write("BwainPOPLoginLogout", "Starting device request to " + _url + " with device information: " + _deviceInfo);
			
			_client.get(EvveNixApp.getContext(), _url, _handler = new AsyncHttpResponseHandler() 
			{
				@Override
				public void onSuccess(String response) 
				{
					// Cleared before the cancel check, so even a cancelled request lets the next
					// getDeviceSettings call through.
					isSending = false;
					if(_cancelled) return;
					// Defaults used when a field is missing: no trial, version 0 (never newer than
					// the app), no forced upgrade and a display count of 1.
					String trialLabel = null;
					String trialDialogTitle = null;
					String trialDialogMessage = null;
					int versionCode = 0;
					String versionName = null;
					String versionTitle = null;
					String versionButton = null;
					String versionDescription = null;
					String marketUrl = null;
					boolean forceUpgrade = false;
					int displayCount = 1;
					
					JSONArray deviceList = null;
					
					try 
					{
						JSONObject serverResponse = new JSONObject(response);
						
						// Each field is read in its own try, so one missing or mistyped key falls
						// back to its default without losing the others.
						try
						{
							trialLabel = serverResponse.getString(trialLabelKey);
						}
						catch (JSONException e)
						{
							trialLabel = null;
						}

						try
						{
							trialDialogTitle = serverResponse.getString(trialDialogTitleKey);
						}
						catch (JSONException e)
						{
							trialDialogTitle = null;
						}

						try
						{
							trialDialogMessage = serverResponse.getString(trialDialogMessageKey);
						}
						catch (JSONException e)
						{
							trialDialogMessage = null;
						}

						try
						{
							versionCode = serverResponse.getInt("version_code");
						}
						catch (JSONException e)
						{
							versionCode = 0;
						}
						
						try 
						{
							versionName = serverResponse.getString("version_name");
						}
						catch(JSONException e)
						{
							versionName = null;
						}
						
						try
						{
							versionTitle = serverResponse.getString("version_title");
						}
						catch(JSONException e)
						{
							versionTitle = null;
						}
						
						try
						{
							versionButton = serverResponse.getString("version_button");
						}
						catch(JSONException e)
						{
							versionButton = null;
						}
						
						try
						{
							versionDescription = serverResponse.getString("version_description");
						}
						catch(JSONException e)
						{
							versionDescription = null;
						}
						
						try
						{
							marketUrl = serverResponse.getString("market_url");
						}
						catch(JSONException e)
						{
							marketUrl = null;
						}

						try
						{
							// Only Y in either case counts as forced; any other string, or a
							// missing key, gives false.
							forceUpgrade = serverResponse.getString("force_upgrade").equalsIgnoreCase("Y") ? true : false;
						}
						catch(JSONException e)
						{
							forceUpgrade = false;
						}
						
						try
						{
							displayCount = serverResponse.getInt("display_count");
						}
						catch(JSONException e)
						{
							displayCount = 1;
						}

						try
						{
							deviceList = serverResponse.getJSONArray("device_list");
						}
						catch(JSONException je)
						{
							deviceList = null;
						}
						
						// Each entry's device, model and product patterns are compared with
						// Build.DEVICE, Build.MODEL and Build.PRODUCT; an entry missing any of the
						// three cannot match.
						if(deviceList != null)
						{
							int count = deviceList.length();
							for(int i = 0; i < count; i++)
							{
			                    JSONObject deviceObject = deviceList.getJSONObject(i);
			                    String deviceString = null;
			                    try
			                    {
			                    	deviceString = deviceObject.getString("device");
			                    }
			                    catch(JSONException je)
			                    {
			                    	deviceString = null;
			                    }
			                    String modelString = null;
			                    try 
			                    {
			                    	modelString = deviceObject.getString("model");
			                    }
			                    catch(JSONException je)
			                    {
			                    	modelString = null;
			                    }
			                    String productString = null;
			                    try 
			                    {
			                    	productString = deviceObject.getString("product");
			                    }
			                    catch(JSONException je)
			                    {
			                    	productString = null;
			                    }
			                    
			                    String ipadString = null;
			                    try 
			                    {
			                    	ipadString = deviceObject.getString("ipad");
			                    }
			                    catch(JSONException je)
			                    {
			                    	ipadString = null;
			                    }
			                    
			                    try
			                    {
			                    	deviceObject.getString("hls");
			                    }
			                    catch(JSONException je)
			                    {
			                    }
			                    
			                    Logger.write("Checking for device " + deviceString + " and model " + modelString + " and product " + productString);
			                    // Patterns: "*" matches all, "<x" prefix, ">x" suffix, "-x" substring, otherwise exact match
			                    boolean matchesDevice = false;
			                    if(deviceString != null)
			                    {
			                    	if(deviceString.equalsIgnoreCase("*"))
			                    	{
			                    		matchesDevice = true;
			                    	}
			                    	else
			                    	{
			                    		// The prefix, suffix and substring forms compare
			                    		// case-sensitively, while the exact check below ignores
			                    		// case. Example: <GT- matches model GT-P1000 through
			                    		// startsWith.
			                    		if((deviceString.substring(0, 1).equalsIgnoreCase("<")) && (Build.DEVICE.startsWith(deviceString.substring(1, deviceString.length()))))
			                    		{
			                    			matchesDevice = true;
			                    		}
			                    		if((deviceString.substring(0, 1).equalsIgnoreCase(">")) && (Build.DEVICE.endsWith(deviceString.substring(1, deviceString.length()))))
			                    		{
			                    			matchesDevice = true;
			                    		}
			                    		if((deviceString.substring(0, 1).equalsIgnoreCase("-")) && (Build.DEVICE.contains(deviceString.substring(1, deviceString.length()))))
			                    		{
			                    			matchesDevice = true;
			                    		}
			                    		if(Build.DEVICE.equalsIgnoreCase(deviceString))
			                    		{
			                    			matchesDevice = true;
			                    		}
			                    	}
			                    }
			                    boolean matchesModel = false;
			                    if(modelString != null)
			                    {
			                    	if(modelString.equalsIgnoreCase("*"))
			                    	{
			                    		matchesModel = true;
			                    	}
			                    	else
			                    	{
			                    		if((modelString.substring(0, 1).equalsIgnoreCase("<")) && (Build.MODEL.startsWith(modelString.substring(1, modelString.length()))))
			                    		{
			                    			matchesModel = true;
			                    		}
			                    		if((modelString.substring(0, 1).equalsIgnoreCase(">")) && (Build.MODEL.endsWith(modelString.substring(1, modelString.length()))))
			                    		{
			                    			matchesModel = true;
			                    		}
			                    		if((modelString.substring(0, 1).equalsIgnoreCase("-")) && (Build.MODEL.contains(modelString.substring(1, modelString.length()))))
			                    		{
			                    			matchesModel = true;
			                    		}
			                    		if(Build.MODEL.equalsIgnoreCase(modelString))
			                    		{
			                    			matchesModel = true;
			                    		}				                    		
			                    	}
			                    }
			                    boolean matchesProduct = false;
			                    if(productString != null)
			                    {
			                    	if(productString.equalsIgnoreCase("*"))
			                    	{
			                    		matchesProduct = true;
			                    	}
			                    	else
			                    	{
			                    		if((productString.substring(0, 1).equalsIgnoreCase("<")) && (Build.PRODUCT.startsWith(productString.substring(1, productString.length()))))
			                    		{
			                    			matchesProduct = true;
			                    		}
			                     		if((productString.substring(0, 1).equalsIgnoreCase(">")) && (Build.PRODUCT.endsWith(productString.substring(1, productString.length()))))
			                    		{
			                    			matchesProduct = true;
			                    		}
			                    		if((productString.substring(0, 1).equalsIgnoreCase("-")) && (Build.PRODUCT.contains(productString.substring(1, productString.length()))))
			                    		{
			                    			matchesProduct = true;
			                    		}
			                    		if(Build.PRODUCT.equalsIgnoreCase(productString))
			                    		{
			                    			matchesProduct = true;
			                    		}
			                    	}
			                    }
			                    
			                    // All three must match. On a match, an ipad value of N in either
			                    // case turns the iPad plists off; no entry turns them back on, and
			                    // further matches only repeat the same effect.
			                    if((matchesDevice == true) && (matchesModel == true) && (matchesProduct == true))
			                    {
			                    	Logger.write("MATCHED!");			                    		
			                    	if((ipadString != null) && (ipadString.equalsIgnoreCase("N")))
			                    	{
			                    		useiPadPlists = false;
			                    	}
			                    	
			                    }
	
							}
						}
					} 
					catch (JSONException e1) 
					{
						// Control lands here when the response is not a JSON object or a list
						// entry is not an object. Matching stops there, but the steps below still
						// run with whatever was parsed, and the success callback still fires.
						e1.printStackTrace();
					}
					
					// Upgrade state is rebuilt on every answer. With version_code missing it is 0,
					// so the else branch clears any earlier upgrade offer. upgradeMessage and
					// upgradeUrl end up null on both paths.
					if(versionCode > Global.appVersionCode)
					{
						Global.shouldUpgrade = true;
						Global.upgradeToVersion = versionCode;
						Global.upgradeCount = displayCount;
						Global.upgradeMessage = null;
						Global.upgradeUrl = null;
						Global.upgradeToVersionName = versionName;
						Global.forceUpgrade = forceUpgrade;
					}
					else
					{
						Global.shouldUpgrade = false;
						Global.upgradeCount = 0;
						Global.upgradeToVersion = 0;
						Global.upgradeMessage = null;
						Global.upgradeUrl = null;
						Global.upgradeToVersionName = null;
						Global.forceUpgrade = false;
					}
					
					// A trial counts only when label, title and message are all present. Otherwise
					// free access is stored as false, which raises the exit flag if it was true
					// before.
					if((trialDialogTitle != null) && (trialDialogMessage != null) && (trialLabel != null))
					{
						Global.hasFreeTrial = true;
						Global.freeTrialLabel = trialLabel;
						setFreeAccess(true, trialDialogTitle, trialDialogMessage);
					}
					else
					{
						setFreeAccess(false, null, null);
					}
					

					Logger.write("BwainPOPLoginLogout", "DeviceInfo response: " + " shouldUpgrade = " + Global.shouldUpgrade +
							" upgradeCount = " + Global.upgradeCount + 
							" upgradeToVersion = " + Global.upgradeToVersion +
							" upgradeToVersionName = " + Global.upgradeToVersionName +
							" updateUrl = " + Global.upgradeUrl +
							" upgradeMessage = " + Global.upgradeMessage +
							" forceUpgrade = " + Global.forceUpgrade);
							

					// Called on every uncancelled answer, including one whose body failed to
					// parse.
					if(_callback != null)
					{
						_callback.success("DeviceInfo");
					}
				}
	
	            @Override
	            public void onFailure(Throwable res)
	            {
					Logger.write("BwainPOPLoginLogout", "Failed sending DeviceInfo with error" + res);
					isSending = false;
					if(_cancelled) return;
					// A transport failure clears upgrade state just as an answer without a newer
					// version does, but leaves the free-access preferences untouched.
					Global.shouldUpgrade = false;
					Global.upgradeCount = 0;
					Global.upgradeToVersion = 0;
					Global.upgradeMessage = null;
					Global.upgradeUrl = null;
					Global.upgradeToVersionName = null;
					Global.forceUpgrade = false;
					

					if(_callback != null)
					{
						_callback.failure("DeviceInfo");
					}
	            }
			});
		}

		/**
		 * Cancels every request of this client tied to the application context, interrupting a
		 * running one. It then marks this request so that late callbacks return early.
		 */
		public void cancel()
		{
			Logger.write("BwainPOPLoginLogout", "Trying to cancel DeviceInfo request");
			_client.cancelRequests(EvveNixApp.getContext(), true);
			
			_cancelled = true;
		}
	}
}
