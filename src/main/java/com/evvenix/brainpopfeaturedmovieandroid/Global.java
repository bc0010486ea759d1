/*
 * Holds the app's shared static state and helpers. detectScreenSize fits a logical canvas 600
 * units wide into the available pixels and stores the result in _W, _H, newAppHeight and
 * headerHeight. getScalingFactor, getPx, getInvPx, setPosition and the view builders then turn
 * logical units into pixels, so detectScreenSize must run before them; until it does, _W is 0 and
 * getPx returns 0. Subject, language and string lookups resolve resource ids by reflection through
 * getResId. A lazily created instance loads fonts, the query helper and sound effects, and the
 * breadcrumb builder combines measuring, inverse scaling and positioning.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.lang.reflect.Field;
import java.util.Random;

public class Global {

	public static boolean flip = false;
	
	/**
	 * Pixel size of the logical canvas once detectScreenSize has fitted it into the available
	 * area; every scaling helper derives from _W.
	 */
	public static int _H = 0;
	public static int _W = 0;
	/**
	 * Full display size in pixels as reported by DisplayMetrics, including any area the app does
	 * not use.
	 */
	public static int _screenwidth = 0;
	public static int _screenheight = 0;
	/**
	 * Display density factor (DisplayMetrics.density); the scalePixels overloads divide by it, so
	 * it must be set before they run.
	 */
	private static float _density = 0.0f;
	
	/**
	 * Set to the display height minus the height actually used, so it reflects whatever height
	 * detectScreenSize settled on, not only the per-density guess.
	 */
	private static int _taskbarheight = 0;
	
	/**
	 * Set true by detectScreenSize when the screen is so wide for its height that the fitted
	 * canvas falls more than 100 units short of appHeight; that method never sets it back to
	 * false.
	 */
	public static boolean moreSquareLayout = false;
	
	/**
	 * Scales all four RelativeLayout margins and the text size in place, so calling it twice on
	 * one view scales twice. getTextSize returns pixels but setTextSize(float) takes sp, hence the
	 * division by density: 30 px at factor 1.2 and density 2 gives 18 sp, which at a font scale of
	 * 1 renders as 36 px. The view's layout params must already be RelativeLayout.LayoutParams, or
	 * the cast throws.
	 */
	public static TextView scalePixels(TextView view) {
		if(view instanceof TextView) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			lp.topMargin = (int) (lp.topMargin*Global.getScalingFactor());
			lp.leftMargin = (int) (lp.leftMargin*Global.getScalingFactor());
			lp.rightMargin = (int) (lp.rightMargin*Global.getScalingFactor());
			lp.bottomMargin = (int) (lp.bottomMargin*Global.getScalingFactor());
			
			view.setLayoutParams(lp);
			
			view.setTextSize(view.getTextSize()*Global.getScalingFactor()/_density);
		}
		return view;
	}
	
	/**
	 * Multiplies only width and height by the scaling factor; margins are left as they are. For
	 * example, 100 by 50 at factor 1.5 becomes 150 by 75.
	 */
	public static ImageView scalePixels(ImageView view) {
		if(view instanceof ImageView) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			lp.width = (int) (lp.width*Global.getScalingFactor());
			lp.height = (int) (lp.height*Global.getScalingFactor());
			view.setLayoutParams(lp);
		}
		return view;
	}
	
	/**
	 * Same scaling as the RelativeLayout overload, for views whose params are
	 * LinearLayout.LayoutParams.
	 */
	public static TextView scalePixelsInLinearLayout(TextView view) {
		if(view instanceof TextView) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
			lp.topMargin = (int) (lp.topMargin*Global.getScalingFactor());
			lp.leftMargin = (int) (lp.leftMargin*Global.getScalingFactor());
			lp.rightMargin = (int) (lp.rightMargin*Global.getScalingFactor());
			lp.bottomMargin = (int) (lp.bottomMargin*Global.getScalingFactor());
			
			view.setLayoutParams(lp);
			
			view.setTextSize(view.getTextSize()*Global.getScalingFactor()/_density);
		}
		return view;
	}
	
	/**
	 * extraTopPadding is added before scaling, so it is in logical units: a top margin of 10 plus
	 * 5 at factor 2 gives 30 px.
	 */
	public static TextView scalePixels(TextView view, float extraTopPadding) {
		if(view instanceof TextView) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			lp.topMargin = (int) ((lp.topMargin+extraTopPadding)*Global.getScalingFactor());
			lp.leftMargin = (int) (lp.leftMargin*Global.getScalingFactor());
			lp.rightMargin = (int) (lp.rightMargin*Global.getScalingFactor());
			lp.bottomMargin = (int) (lp.bottomMargin*Global.getScalingFactor());
			
			view.setLayoutParams(lp);
			
			view.setTextSize(view.getTextSize()*Global.getScalingFactor()/_density);
		}
		return view;
	}
	
	public static int get_H() {
		return _H;
	}
	
	public static int get_W() {
		return _W;
	}

	public static int getTaskbarHeight() {
		return _taskbarheight;
	}

	public static int getScreenwidth() {
		return _screenwidth;
	}

	public static float getDensity() {
		return _density;
	}
	
	public static int getScreenheight() {
		return _screenheight;
	}
	
	private static boolean _isCalledBySplash = false;

	public static boolean isCalledBySplash() {
		return _isCalledBySplash;
	}
	
	public static void setCalledBySplash(boolean val) {
		_isCalledBySplash = val;
	}
	
	/**
	 * width and height are the pixel area the app may use. If either is 0, saved values are read
	 * back instead. The method then derives a header shrink amount called add, shrinks the logical
	 * height by it, and fits the 600-unit-wide canvas into w by h.
	 */
	public static void detectScreenSize(Context c, int width, int height) {
		float w = width;
		float h = height;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
	    windowManager.getDefaultDisplay().getMetrics(displaymetrics);
	
	    int dh = displaymetrics.heightPixels;
		int dw = displaymetrics.widthPixels;
		// Rough status-bar height per density: 19 for low, 25 for medium, 38 for high. Any other
		// density keeps the default of 25.
		int taskbarheight = 25;
		int density = displaymetrics.densityDpi;
		switch(density) {
	    	case DisplayMetrics.DENSITY_LOW :
	    		taskbarheight = 19;
	    		break;
	    	case DisplayMetrics.DENSITY_MEDIUM :
	    		taskbarheight = 25;
	    		break;
	    	case DisplayMetrics.DENSITY_HIGH :
	    		taskbarheight = 38;
	    		break;
	    }
		
		// A zero metric is replaced by 600 or 986, the same values as appWidth and appHeight.
		if(dw == 0) {
			dw = 600;
			Logger.write("Weird dw");
		}
		
		if(dh == 0) {
			dh = 986;
			Logger.write("Weird dh");
		}
		
		boolean retreived = false;
		
		// Zero input falls back to the size saved by an earlier call, defaulting to the display
		// size minus the taskbar guess. retreived then stops the same values from being saved
		// again below.
		if ((w == 0) || (h == 0)) {
			Logger.write("Retreiving height/width");
			SharedPreferences prefs = EvveNixApp.getContext().getSharedPreferences(EvveNixPreferences, 0);
			if(prefs != null) {
				w = prefs.getInt("width",dw);
				h = prefs.getInt("height",dh-taskbarheight);
				retreived = true;
			}
			else {
				w = (float) dw;
				h = (float) dh-taskbarheight;
			}
		}
		
		// This model name overrides any measured or passed size with 600 by 1004.
		if(Build.MODEL.equalsIgnoreCase("KINDLE FIRE") ) {
			w = appWidth;
			h = 1004;
		}
		
		Logger.write("Starting calc with w = "+w+" h = " + h);

		//app height when scaled to the available width
		float result = (float) (600.0/((double)w)*((double)h));
		// Default shrink of 140, kept only on the wide branch when diff is above 280.
		float add = 140;
		
		float aspectRatio = (float)w / (float)h;
		// 600/986, about 0.6085. An aspect ratio at or above it means the area is too short for
		// the full canvas, so result is at most appHeight.
		float heightRatio = appWidth / appHeight;
		//check the aspect ratio
		if (aspectRatio >= heightRatio) {
			//if can't fit due to aspect ratio, calculate top and bottom shift
			float diff = appHeight - result;
			
			// Short case, diff = 986 - result. Up to 90 the header gives up half of diff; 90 to
			// 100 uses a fixed 45. Above 100 moreSquareLayout is set, with half of diff up to 280,
			// else 140. For example, 768 by 1004 gives result 784.4, diff 201.6 and add 100.8.
			if(diff <= 90) {
				add = diff/2;
			}
			else {
				if(diff <= 100) {
					add = 45;
				}
				else {
					moreSquareLayout = true;
					if(diff <= 280) {
						add = diff/2;
					}
				}
			}
		}
		else {
			// Tall case, where the area is taller than the canvas. add becomes negative, so the
			// header and canvas grow: half the excess up to 20, otherwise 10. For example, 720 by
			// 1280 gives result 1066.7, so add is -10.
			float diff = result - appHeight;
			
			if(diff <= 20) {
				add = -diff/2;
			}
			else {
				add = -10;
			}
		}

		// flexibleButtonHeight is reset on every call. headerHeight and newAppHeight both move by
		// add, so whatever the canvas loses comes out of the header: add 13 gives a header of 157
		// and a canvas height of 973.
		flexibleButtonHeight = 170;
		headerHeight = (float)(170.0 - add);
		
		newAppHeight = appHeight - add;
		
		//check the aspect ratio (again)
		if (aspectRatio >= (float)(600.0/newAppHeight)) {
			// Second fit against the adjusted height. A wider area is limited by height: 800 by
			// 1280 with newAppHeight 973 gives _W = 1280*600/973 = 789 and _H = 1280. A narrower
			// area is limited by width: 720 by 1280 with 996 gives _W = 720 and _H = 996*720/600 =
			// 1195.
			_W = (int) (((double)h)*600.0/newAppHeight);
			_H = (int) h;
		}
		else {
			_H = (int) ((newAppHeight*w)/600.0);
			_W = (int) w;
		}
		
		// Only values passed in or derived from the display are saved, including the model
		// override. Values read back are not rewritten, and commit writes synchronously.
		if(!retreived) {
			SharedPreferences.Editor editor = EvveNixApp.getContext().getSharedPreferences(EvveNixPreferences, 0).edit();
			editor.putInt("width",(int) w);
			editor.putInt("height",(int) h);
			editor.commit();
			Logger.write("Saving width/height");
		}
		
		_screenwidth = dw;
		_screenheight = dh;
		
		_taskbarheight = dh - (int)h;
		
		_density = displaymetrics.density;

		// The device manager receives the full display width but the used height h.
		DeviceManager.getInstance().setupDevice(displaymetrics.widthPixels, (int)h);
		
		Logger.write("Screen width = " + _screenwidth + ", height = " + _screenheight + ", dip scaling = "+ _density + ", taskbar = " + _taskbarheight);
		Logger.write("Calculated W = " + _W + ", H = " + _H);
		Logger.write("Button height = "+ flexibleButtonHeight + " Header height = " + headerHeight);
	}
	
	/**
	 * Pixels per logical unit. For example, _W = 789 gives about 1.315; it is 0 before
	 * detectScreenSize has run.
	 */
	public static float getScalingFactor() {
		return (float) (((double)_W) / 600.0);
	}
	
	/**
	 * Rounds up, so any positive value yields at least 1 px once scaled: 70 units at 1.315 is
	 * 92.05, which becomes 93 px.
	 */
	public static int getPx(int value) {
		return (int) Math.ceil(getScalingFactor()*(value));
	}
	
	/**
	 * Inverse of getPx, also rounded up. 93 px at 1.315 gives 70.7, which becomes 71, so a round
	 * trip can gain one unit.
	 */
	public static int getInvPx(int value) {
		return (int) Math.ceil(value/getScalingFactor());
	}
	
	/**
	 * Two parallel seven-entry lists, display names and image base names, in the same order.
	 */
	public static String[] subjectNames = new String[] { "Science", "Social Studies", "English", "Math", "Arts and Music", "Health", "Technology" };
	
	public static final String subjectImageNames[] = new String[] { "science", "social_studies", "english", "math", "arts_and_music", "health", "engineering_and_tech" };
	
	/**
	 * Remaps a subject index 0 to 7 through the comma table to an icon suffix. For example,
	 * subject 1 picks entry 6, giving "all_icons_subject_6". An index outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException, and a missing drawable gives -1 from getResId.
	 */
	public static int getIconForSubject(int subject) {
		String indexes = "0,6,5,1,4,3,2,0";
		
		String indexLetters [] = indexes.split(",");
		
		int index = Integer.parseInt(indexLetters[subject]);
		
		return Global.getResId("all_icons_subject_"+index,R.drawable.class);
	}
	
	/**
	 * Looks up the string resource TEXT_SUBJECT_NAME_ followed by the index; a key with no
	 * resource makes getStr throw.
	 */
	public static String getSubjectName(int subjectIndex) {
			return getStr("TEXT_SUBJECT_NAME_" + subjectIndex);
	}
	
	public static String getSubjectImageName(int subjectIndex) {
		return "subject_" + subjectIndex;
	}
	
	/**
	 * imageHeight does not enter the result. Width 300 at factor 1.5 gives 300*2*1.5/3 = 300.
	 */
	public static int getRealWidth(int imageWidth, int imageHeight) {
		return (int) (imageWidth*2.0*getScalingFactor()/3.0);
	}
	
	/**
	 * Two thirds of the scaling factor; each call also logs the factor.
	 */
	public static float getScaling() {
		Logger.write("BwainPOPBitmapManager", "Scaling: " + getScalingFactor());
		
		return (float) (getScalingFactor()*2.0/3.0);
	}
	
	/**
	 * Reads the public static int field of that name from a generated resource class such as
	 * R.drawable. Any reflection failure, including an unknown name, is logged and returns -1, so
	 * callers can receive -1 as an id.
	 */
	public static int getResId(String variableName, Class<?> c) {
		try {
			Field idField = c.getField(variableName);
	    	return idField.getInt(null);
	    } 
	    catch (Exception e) {
	    	Log.e("EvveNix", "Failure to get drawable id for "+variableName);
	    	return -1;
	    } 
	}
	
/**
 * The resource name is the current language, an underscore and imageName, for example "en_logo".
 * The bitmap is decoded at its resource size, and width and height only appear in the log line.
 */
public static void setScaledBitmap(Context context, ImageView image, String imageName, String altAdd, int width, int height) {
		
		int resourceID = getResId(language+"_"+imageName, R.drawable.class);
		
		Logger.write("BwainPOPBitmapManager","Setting scaled bitmap "+Global.getPx(width)+", " + Global.getPx(height));
		
		Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), resourceID);
		
		if(image == null) {
			return;
		}
		image.setImageBitmap(originalImage);
	}

	/**
	 * Unlike setScaledBitmap, this adds no language prefix and returns the decoded bitmap; width
	 * and height are only logged.
	 */
	public static Bitmap getScaledBitmap(Context context, String imageName, int width, int height) {
		
		int resourceID = getResId(imageName, R.drawable.class);
		
		Logger.write("BwainPOPBitmapManager","Setting scaled bitmap "+Global.getPx(width)+", " + Global.getPx(height));
		
		Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), resourceID);
		
		return originalImage;
	}
	
	public static void trackPage(String page) {
		Content.Topic current = ContentManager.getInstance().content.currentTopic;
		
		// Replacing "http:/" or "https:/" leaves one leading slash before the host. For a URL with
		// no slash at all, lastIndexOf returns -1 and the path is empty.
		String url = (current.isFeatured ? DeviceManager.getFeaturedPlist() : current.dataUrl).replace("http:/", "").replace("https:/", "");
		
		String path = url.substring(0, url.lastIndexOf("/") + 1);
		
		if(!isEmpty(page)) {
			path = path + page + "/";
		}
		
		String versionName;
		// A missing package name falls back to the version name "unknown".
		try {
			versionName = EvveNixApp.getContext().getPackageManager().getPackageInfo(EvveNixApp.getContext().getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "unknown";
		}
		
		String userId = ProfileManager.getInstance().userId;
		String accountType = ProfileManager.getInstance().accountType;
		boolean loggedIn = ProfileManager.getInstance().loggedIn;
		
		String pageUrl = path + "android.plist?version=" + versionName + "&app=android";
		
		Logger.write("GATrackPageView: " + pageUrl);
	}
	
	//Layout helper methods.
	
	public static int TextViewId = -100;
	/**
	 * Negative tags that getTextBlock puts on its children (boxed as Integer by setTag), so
	 * callers can find them by tag.
	 */
	public static int ImageViewId = -101;
	public static int BackgroundId = -102;
	public static int ButtonId = -103;
	
	/**
	 * True for null and for the empty string only; whitespace counts as content.
	 */
	public static boolean isEmpty(String value) {
		if(value == null) {
			return true;
		}
		if(value.equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Scales real sizes only. WRAP_CONTENT and MATCH_PARENT (FILL_PARENT has the same value) pass
	 * through unchanged, since scaling them would turn them into meaningless negative pixel sizes.
	 */
	public static int getWH(int value) {
		if(value != ViewGroup.LayoutParams.WRAP_CONTENT && value != ViewGroup.LayoutParams.MATCH_PARENT && value != ViewGroup.LayoutParams.FILL_PARENT) {
			return Global.getPx(value);
		}
		return value;
	}
	
	/**
	 * Width and height are used as given, not scaled, and the params are LinearLayout ones, so the
	 * result is meant to sit inside a LinearLayout; the int weight becomes a float weight.
	 */
	public static FrameLayout getFrameLayout(Context c, int width, int height, int weight) {
		FrameLayout layout = new FrameLayout(c);
		LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(width,height,weight);
		layout.setLayoutParams(flp);
		return layout;
	}
	
	/**
	 * Same LinearLayout child params as getFrameLayout, plus the orientation of the new layout.
	 */
	public static LinearLayout getLinearLayout(Context c, int width, int height, int weight, int orientation) {
		LinearLayout layout = new LinearLayout(c);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(width,height,weight);

		layout.setOrientation(orientation);
		layout.setLayoutParams(lllp);
		
		return layout;
	}
	
	/**
	 * A RelativeLayout carrying LinearLayout child params, for placement inside a LinearLayout;
	 * sizes are not scaled.
	 */
	public static RelativeLayout getRelativeLayout(Context c, int width, int height, int weight) {
		RelativeLayout rl = new RelativeLayout(c);
		rl.setLayoutParams(new LinearLayout.LayoutParams(width,height,weight));
		return rl;
	}
	
	/**
	 * Only textSize is converted from logical units, and it is applied as raw pixels so density is
	 * not applied a second time; width and height are used as given.
	 */
	public static TextView getTextPiece(Context context, String text, int width, int height, int weight, Typeface tf, int textSize, int textColor) {
		TextView textView = new TextView(context);
		
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(width, height, weight);
		textView.setText(text);	
		textView.setTypeface(tf, Typeface.NORMAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(textSize));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(textColor);
		textView.setLayoutParams(textParams);
		return textView;
	}
	
	/**
	 * Horizontal row labelWidth + gap + textWidth units wide. It holds a label-width frame tagged
	 * ButtonId around a centered image tagged ImageViewId, then a gap-wide vertical column holding
	 * the text tagged TextViewId, then an empty textWidth frame. height is used unscaled.
	 */
	public static LinearLayout getTextBlock(Context c, int labelWidth, int gap, int textWidth, int height, int fontSize, int color) {
		LinearLayout layout = Global.getLinearLayout(c, Global.getPx(labelWidth + gap + textWidth), height, 0, LinearLayout.HORIZONTAL);
		FrameLayout buttonLayout = Global.getFrameLayout(c, Global.getPx(labelWidth), ViewGroup.LayoutParams.MATCH_PARENT, 0);
		
		layout.addView(buttonLayout);
		
		//programmatically add keys
		buttonLayout.setTag(ButtonId);
		
		ImageView view = new ImageView(c);
		view.setScaleType(ImageView.ScaleType.CENTER);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		//programmatically add keys
		view.setTag(ImageViewId);
		
		buttonLayout.addView(view);
		
		LinearLayout textLayout = Global.getLinearLayout(c, Global.getPx(gap), ViewGroup.LayoutParams.MATCH_PARENT, 0, LinearLayout.VERTICAL);
		textLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView text = new TextView(c);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		text.setGravity(Gravity.CENTER_VERTICAL);
	
		//programmatically add keys
		text.setTag(TextViewId);
		
		text.setLayoutParams(lp);		
		text.setTypeface(interstate_black,Typeface.BOLD);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(fontSize));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextColor(color);
		textLayout.addView(text);
		
		layout.addView(textLayout);
		layout.addView(Global.getFrameLayout(c, Global.getPx(textWidth), ViewGroup.LayoutParams.MATCH_PARENT, 0));
		
		return layout;
	}
	
	

	/**
	 * Places a box of w by h units at x, y units through RelativeLayout margins, so the result
	 * belongs in a RelativeLayout. The given text view fills the box's width, wraps its height and
	 * is centered vertically by the box's gravity. The text view must not already have a parent,
	 * or addView throws IllegalStateException.
	 */
	public static LinearLayout getTextBox(Context c, int x, int y, int w, int h, TextView textView) {
		// width and height for the text view
		// this makes the number vertically centered in its layout
		RelativeLayout.LayoutParams wrap_content_params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
	
		
		// layout for the TextButton
		RelativeLayout.LayoutParams text_button_layout_params = new RelativeLayout.LayoutParams( Global.getPx(w), Global.getPx(h));
		text_button_layout_params.leftMargin = Global.getPx(x);
		text_button_layout_params.topMargin = Global.getPx(y);
		
		LinearLayout t = new LinearLayout(c);
		t.setLayoutParams(text_button_layout_params);
		t.setGravity(Gravity.CENTER_VERTICAL);
	
		// centering the text in the TextView
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(wrap_content_params);
		textView.setGravity(Gravity.CENTER_VERTICAL);

		t.addView(textView);
		
		return t;
	}

	public static final int TextName = 3;
	public static final int TextDate = 4;
	public static final int TextScore = 5;
	public static final int TextHighScore = 6;
	public static final int TextLastScore = 7;
	public static final int TextAverageScore = 8;

	/**
	 * Same as setPosition but every value is taken as pixels, with no scaling.
	 */
	public static void setRealPosition(View view, int x, int y, int width, int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,height);
		lp.leftMargin = x;
		lp.topMargin = y;
		if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			lp.width = lp.width;
		}
		if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			lp.height = lp.height;
		}

		view.setLayoutParams(lp);
	}
	
	/**
	 * Converts position and size from logical units to pixels; MATCH_PARENT for width or height is
	 * kept as is. For example, x 10 and width 100 at factor 1.5 give a margin of 15 and a width of
	 * 150 px.
	 */
	public static void setPosition(View view, int x, int y, int width, int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,height);
		lp.leftMargin = Global.getPx(x);
		lp.topMargin = Global.getPx(y);
		if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			lp.width = Global.getPx(lp.width);
		}
		if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			lp.height = Global.getPx(lp.height);
		}

		view.setLayoutParams(lp);
	}
	
	/**
	 * One shared generator for getRndInt.
	 */
	public static Random rnd = new Random();
	
	/**
	 * Upgrade prompt state kept as statics so any screen can read it.
	 */
	public static boolean shouldUpgrade = false;
	public static boolean forceUpgrade = false;
	public static boolean startingTop = false;
	public static int upgradeToVersion = 0;
	public static String upgradeToVersionName;
	public static String upgradeMessage;
	public static String upgradeUrl;
	public static int upgradeCount;
	
	/**
	 * Integer screen codes; convertButtonTypeToInt maps the string names below onto them.
	 */
	public static final int	IntMainMenu		= 0,
						IntFreeMovies = 1,
						IntSplash = 2,
						IntPlayTheMovie			= 3,
						IntFeaturedPlayTheMovie = 4,
						IntPlayTheFeaturedMovie = 5,
						IntPlayTheAboutUsMovie  = 6,
						IntTakeTheQuiz = 7,
						IntQuiz				= 8,
						IntFeaturedQuiz = 9,
						IntRelatedMovies = 10,
						IntSeeYourScores = 11,
						IntHighScores = 12,
						IntMoreEvveNix = 13,
						IntBrowseMovies = 14, 
						IntBrowseUnits = 15,
						IntBrowseUnitsBack = 16,
						IntBrowseTopics		= 17,
						IntSearch = 18,
						IntLogOut = 19,
						IntMovie = 20,
						IntUpgrade = 21,
						IntRestore = 22,
						IntLogin = 23,
						IntTodaysMovies = 24,
						IntContactUs = 25,
						IntFAQ = 26;
	
	/**
	 * String screen names. FeaturedPlayTheMovie and PlayTheFeaturedMovie share one value, and so
	 * do TakeTheQuiz and Quiz.
	 */
	public static final String	MainMenu			= "main_menu",
								FreeMovies          = "free_movies",
								Splash				= "splash",
								PlayTheMovie		= "play_the_movie",
								FeaturedPlayTheMovie = "featured_movie",
								PlayTheFeaturedMovie = "featured_movie",
								PlayTheAboutUsMovie = "about_us_movie",
								TakeTheQuiz			= "take_the_quiz",
								FeaturedQuiz		= "featured_quiz",
								Quiz				= "take_the_quiz",
								RelatedMovies		= "related_movies",
								SeeYourScores		= "see_your_scores",
								HighScores			= "high_scores",
								MoreEvveNix		= "more_evvenix",
								BrowseMovies		= "browse_movies", 
								BrowseUnits			= "browse_units",
								BrowseUnitsBack = "browse_units_back",
								BrowseTopics 		= "browse_topics",
								Search				= "search",
								LogOut				= "log_out",
								Movie				= "movie",
								Upgrade				= "upgrade",
								Restore				= "restore",
								Login				= "login",
								TodaysMovies		= "todays_movies",
								ContactUs			= "contact_us",
								FAQ					= "FAQ";
	
	/**
	 * Case-insensitive, and the first match wins. Because of the shared strings, "featured_movie"
	 * yields IntFeaturedPlayTheMovie and "take_the_quiz" yields IntTakeTheQuiz, and reordering the
	 * checks would change that. An unknown string yields IntMainMenu, and null throws
	 * NullPointerException.
	 */
	public static int convertButtonTypeToInt(String buttonType) {
		if (buttonType.equalsIgnoreCase(MainMenu))
			return IntMainMenu;
		if (buttonType.equalsIgnoreCase(FreeMovies))
			return IntFreeMovies;
		if (buttonType.equalsIgnoreCase(Splash))
			return IntSplash;
		if (buttonType.equalsIgnoreCase(PlayTheMovie))
			return IntPlayTheMovie;
		if (buttonType.equalsIgnoreCase(FeaturedPlayTheMovie))
			return IntFeaturedPlayTheMovie;
		if (buttonType.equalsIgnoreCase(PlayTheFeaturedMovie))
			return IntPlayTheFeaturedMovie;
		if (buttonType.equalsIgnoreCase(PlayTheAboutUsMovie))
			return IntPlayTheAboutUsMovie;
		if (buttonType.equalsIgnoreCase(TakeTheQuiz))
			return IntTakeTheQuiz;
		if (buttonType.equalsIgnoreCase(Quiz))
			return IntQuiz;
		if (buttonType.equalsIgnoreCase(FeaturedQuiz))
			return IntFeaturedQuiz;
		if (buttonType.equalsIgnoreCase(RelatedMovies))
			return IntRelatedMovies;
		if (buttonType.equalsIgnoreCase(SeeYourScores))
			return IntSeeYourScores;
		if (buttonType.equalsIgnoreCase(HighScores))
			return IntHighScores;
		if (buttonType.equalsIgnoreCase(MoreEvveNix))
			return IntMoreEvveNix;
		if (buttonType.equalsIgnoreCase(BrowseMovies))
			return IntBrowseMovies;
		if (buttonType.equalsIgnoreCase(BrowseUnits))
			return IntBrowseUnits;
		if(buttonType.equalsIgnoreCase(BrowseUnitsBack)) 
			return IntBrowseUnitsBack;
		if (buttonType.equalsIgnoreCase(BrowseTopics))
			return IntBrowseTopics;
		if (buttonType.equalsIgnoreCase(Search))
			return IntSearch;
		if (buttonType.equalsIgnoreCase(LogOut))
			return IntLogOut;
		if (buttonType.equalsIgnoreCase(Movie))
			return IntMovie;
		if (buttonType.equalsIgnoreCase(Upgrade))
			return IntUpgrade;
		if (buttonType.equalsIgnoreCase(Restore))
			return IntRestore;
		if (buttonType.equalsIgnoreCase(Login))
			return IntLogin;
		if (buttonType.equalsIgnoreCase(TodaysMovies))
			return IntTodaysMovies;
		if (buttonType.equalsIgnoreCase(ContactUs))
			return IntContactUs;
		if (buttonType.equalsIgnoreCase(FAQ))
			return IntFAQ;
		
		return IntMainMenu;
	}
	
	// *************************** BEGIN Images
	public static final int Image = 0;
	/**
	 * Item kinds, request statuses and log levels, each a small integer code.
	 */
	public static final int Text = 1;
	public static final int Loader = 2;
	
	public static final int StatusFailed = 0;
	public static final int StatusSuccess = 1;
	public static final int StatusIdle = 2;
	public static final int StatusWorking = 3;
	
	public static final int LOG_VERBOSE = 1;
	public static final int LOG_DEBUG = 2;
	public static final int LOG_INFO = 3;
	public static final int LOG_WARNING = 4;
	public static final int LOG_ERROR = 5;
	
	/**
	 * Preferences file shared by detectScreenSize (saved width and height) and serverUrl (the
	 * "server" key).
	 */
	public static String EvveNixPreferences = "EvveNix Preferences";
	
	/**
	 * Per-app memory limit in megabytes, filled in by init.
	 */
	public static int memoryClass = 0;
	
	/**
	 * init assigns the three interstate faces from assets; getTextBlock and the breadcrumb read
	 * them, so init must have run first.
	 */
	public static Typeface arial, arialbold, interstate_black, interstate_black_condensed, interstate_black_compressed;
	
	public static boolean isStarted = false;
	
	private static Global instance;
	
	public AQuery aq;
	
	/**
	 * Per-instance sound state. The ids come from SoundPool.load and stay 0 until loadSounds runs.
	 */
	MediaPlayer clicksoundplayer;
	
	private SoundPool soundPool;
	boolean loaded = false;
	private int soundID = 0;
	private int rightID = 0;
	private int wrongID = 0;
	private int popID = 0;
	
	public boolean AUTOTEST = false;
	
	/**
	 * Priority order: logged in, full purchase, free trial label (empty when unset), explorer
	 * purchase, then free access. Only the first true condition counts.
	 */
	public static String getAccessString() {
		if(ProfileManager.getInstance().loggedIn) {
			return Global.getStr("TEXT_ACCESSLEVEL_LOGGED_IN");
		}
		
		if(PurchaseManager.getInstance().hasFull) {
			return Global.getStr("TEXT_ACCESSLEVEL_FULL");
		}
		
		if(hasFreeTrial) {
			return freeTrialLabel == null ? "" : Global.freeTrialLabel;
		}
		
		if(PurchaseManager.getInstance().hasExplorer) {
			return Global.getStr("TEXT_ACCESSLEVEL_EXPLORER");
		}
		
		return Global.getStr("TEXT_ACCESSLEVEL_FREE_ACCESS");
	}
	
	/**
	 * A server URL of the code, or, when the preference "server" is set (such as
	 * http://127.0.0.1:8080), the same path and query on that server.
	 */
	public static String serverUrl(String url) {
		String server = EvveNixApp.getContext().getSharedPreferences(EvveNixPreferences, 0).getString("server", "");
		if (server.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * A missing key makes getResId return -1, and getString then throws
	 * Resources.NotFoundException.
	 */
	public static String getStr(String key) {
		return EvveNixApp.getContext().getResources().getString(Global.getResId(key, R.string.class));
	}
	
	public static boolean hasFreeTrial = false;
	
	public static final boolean HAS_FREE_TRIAL = false;
	public static final boolean PRISON_APP = false;
	public static final boolean SAMSUNG_APP = false;
	
	public static String freeTrialLabel;
	public static String freeTrialExitLabel;
	
	public static String GoogleAnalyticsID;
	
	public static final boolean DEBUG = false;
	
	public static boolean MANUAL_GC = true;
	public static boolean SHOULD_WRITE_LOG = true;
	
	public static long lastStoppedTime = 0;
	public static Activity lastStopped = null;
	
	public static boolean isRestarting = false;
	
	/**
	 * Runs once from getInstance. Every call uses the application context, so that context must
	 * exist, and createFromAsset throws for a missing font file. The closing switchLanguage
	 * reaches into ContentManager, so its content must be usable at this point.
	 */
	public void init() {
		aq = new AQuery(EvveNixApp.getContext());
		
		interstate_black = Typeface.createFromAsset(EvveNixApp.getContext().getAssets(), "fonts/interspace.ttf");

		interstate_black_condensed = Typeface.createFromAsset(EvveNixApp.getContext().getAssets(), "fonts/intblcn_.ttf");
		interstate_black_compressed = Typeface.createFromAsset(EvveNixApp.getContext().getAssets(), "fonts/INTBLCM_.ttf");
		
		Global.memoryClass = ((ActivityManager) EvveNixApp.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	
		Global.switchLanguage(Global.language);
	}
	
	/**
	 * Creates the singleton lazily and runs init once. init needs EvveNixApp's context to be
	 * ready.
	 */
	public static Global getInstance() {
		if(instance == null) {
			instance = new Global();
			instance.init();
		}
		return instance;
	}
	
	/**
	 * Builds a 10-stream pool on the music stream and queues four samples. loaded becomes true
	 * when the first sample finishes loading, whatever its status, and after that this method
	 * returns at once.
	 */
	public void loadSounds(Context context) {
		if(loaded) {
			return;
		}
		
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				loaded = true;
			}
		});
		
		soundID = soundPool.load(context, R.raw.click, 1);
		rightID = soundPool.load(context, R.raw.right, 1);
		wrongID = soundPool.load(context, R.raw.wrong, 1);
		popID = soundPool.load(context, R.raw.pop, 1);
	}
	
	public void playClick() {
		playSound(soundID);
	}
	
	public void playPop() {
		playSound(popID);
	}
	
	public void playRight() {
		playSound(rightID);
	}
	
	public void playWrong() {
		playSound(wrongID);
	}
	
	/**
	 * Does nothing until loaded is true. The volume is the music stream's current level over its
	 * maximum, so 6 of 15 plays both channels at 0.4, once, at normal rate.
	 */
	public void playSound(int id) {
		if(loaded) {
			AudioManager audioManager = (AudioManager) EvveNixApp.getContext().getSystemService(Context.AUDIO_SERVICE);
			float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			soundPool.play(id, volume, volume, 1, 0, 1.0f);
		}
	}
	
	/**
	 * Turns a negative nextInt result into its positive counterpart.
	 */
	public static int getRndInt() {
		int value = rnd.nextInt();
		return value < 0 ? -value : value;
	}
	
	public static int alive = 0;
	public static final int ANIMSPEED = 250;
	public static final int ANIMDELAY = 125;
	
	public static final int
		loadingBrowseMovies = 1,
		loadingFreeMovies = 2,
		loadingMainMenuPlists = 0,
		loadingMainMenuIcon = 3,
		loadingCurrentTopic = 4,
		loadingUnitsPlists = 5,
		loadingTopicsPlist = 6,
		loadingSearchTerms = 7,
		loadingSearchResults = 8,
		loadingQuizIcons = 9;
	
	/**
	 * Current language code; the drawable and analytics lookups read it.
	 */
	public static String language = "en";
	
	public static String LanguageEnglish = "en";
	public static String LanguageMexican = "mx";
	
	public static boolean isLanguage(String testLang) {
		return language.equals(testLang);
	}
	
	/**
	 * Only "en" and "mx" pick an analytics id; any other code keeps the previous one. Cached
	 * search terms and the featured topic are dropped on every switch, which assumes
	 * ContentManager's content and featuredTopic exist.
	 */
	public static void switchLanguage(String toLang) {
		language = toLang;
		
		if(isLanguage(LanguageEnglish)) {
			GoogleAnalyticsID = "UA-00000000-1";
		}
		if(isLanguage(LanguageMexican)) {
			GoogleAnalyticsID = "UA-00000000-2";
		}
		
		if(ContentManager.getInstance().content.searchTerms != null) {
			ContentManager.getInstance().content.searchTerms.clear();
		}
		ContentManager.getInstance().content.featuredTopic.purge();
	}
	
	/**
	 * For example, "logo" in English resolves to the drawable "en_logo", or to -1 if no such
	 * drawable exists.
	 */
	public static int getLanguageDrawable(String name) {
		String actualName = language + "_" + name;
		return getResId(actualName,R.drawable.class);
	}
	
	public static String appVersion;
	public static int appVersionCode;
	
	
	/**
	 * Logical canvas size in units; detectScreenSize keeps the width at 600 and adjusts
	 * newAppHeight.
	 */
	public static final float appWidth = 600;
	public static final float appHeight = 986;
	public static float minAppHeight = 966;
	public static float newAppHeight = appHeight;
	
	/**
	 * 600000 ms is ten minutes.
	 */
	public static long killAppTimeInterval = 600000; //milliseconds
	
	public static float flexibleButtonHeight = 170;
	
	public static String movieType = "iphone";
	
	public static float headerHeight = 170;
	
	public static float imageScaling = 1.0f;
	
	public static boolean prisonError = false;
	
	public static boolean fullscreenEnabled = true;
	
	public static int totalScreens = 0;
	
	/**
	 * Any Language value not listed falls through to "us_amazon".
	 */
	public static String getCurrentLanguageLetters() {
		switch(Language.current) {
		case US:
			return "us";
		case UK:
			return "uk";
		case ES:
			return "es";
		case CN:
			return "cn";
		case IL:
			return "il";
		case FR:
			return "fr";
		case UK_AMAZON:
			return "uk_amazon";
		case ES_AMAZON:
			return "es_amazon";
		}
		return "us_amazon";
	}
	
	/**
	 * Fixed French subject names are tried first, then the localized short names 0 to 7 in order;
	 * the first match wins. Unmatched text, including null, returns 0. A missing short-name
	 * resource makes getStr throw.
	 */
	public static int getSubjectIndexForName(String name) {
		if("SCIENCES DE LA TERRE".equalsIgnoreCase(name)) {
			return 0;
		}
		if("TECHNO INGÉNIERIE".equalsIgnoreCase(name)) {
			return 1;
		}
		if("SCIENCES DE LA VIE".equalsIgnoreCase(name)) {
			return 2;
		}
		if("HISTOIRE-GÉO & SOCIÉTÉ".equalsIgnoreCase(name)) {
			return 3;
		}
		if("ART ET MUSIQUE".equalsIgnoreCase(name)) {
			return 4;
		}
		if("MATHÉMATIQUES".equalsIgnoreCase(name)) {
			return 5;
		}
		if("FRANÇAIS".equalsIgnoreCase(name)) {
			return 6;
		}
		if("-".equalsIgnoreCase(name)) {
			return 7;
		}
		
		if(getStr("TEXT_SUBJECT_SHORTNAME_0").equalsIgnoreCase(name)) {
			return 0;
		}
		if(getStr("TEXT_SUBJECT_SHORTNAME_1").equalsIgnoreCase(name)) {
			return 1;
		}
		if(getStr("TEXT_SUBJECT_SHORTNAME_2").equalsIgnoreCase(name)) {
			return 2;
		}
		if(getStr("TEXT_SUBJECT_SHORTNAME_3").equalsIgnoreCase(name)) {
			return 3;
		}
		if(getStr("TEXT_SUBJECT_SHORTNAME_4").equalsIgnoreCase(name)) {
			return 4;
		}
		if(getStr("TEXT_SUBJECT_SHORTNAME_5").equalsIgnoreCase(name)) {
			return 5;
		}
		if(getStr("TEXT_SUBJECT_SHORTNAME_6").equalsIgnoreCase(name)) {
			return 6;
		}
		if(getStr("TEXT_SUBJECT_SHORTNAME_7").equalsIgnoreCase(name)) {
			return 7;
		}
		
		return 0;
	}
	
	public static void getBreadCrumbTrail(int location, final Context context) { 
		getBreadCrumbTrail(location,context,false);
	}
	
	/**
	 * context must be the Activity holding a FrameLayout with id location, since the breadcrumb is
	 * added to it. The about-us case shows a 5-unit spacer and a single title. Otherwise it lays
	 * out subject, arrow, unit, arrow and topic labels in logical units, and only the subject and
	 * unit labels are made tappable.
	 */
	public static void getBreadCrumbTrail(int location, final Context context, boolean aboutUsTopic) { 
        FrameLayout topicMovieBreadcrumb = (FrameLayout) ((Activity) context).findViewById(location);
        
        if(aboutUsTopic) {
           
            LinearLayout res = Global.getLinearLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, LinearLayout.HORIZONTAL);
            
            int textColor = EvveNixApp.getContext().getResources().getColor(R.color.breadcrumb_topic);
            TextView topic = Global.getTextPiece(context, getStr("TEXT_TOPIC_ABOUT_US_TITLE"), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1, Global.interstate_black, 13, textColor);
            
            FrameLayout spacer = new FrameLayout(context);
            spacer.setLayoutParams(new FrameLayout.LayoutParams(Global.getPx(5),ViewGroup.LayoutParams.MATCH_PARENT));
            res.addView(spacer);
            res.addView(topic);
            topicMovieBreadcrumb.addView(res);
            
            return;
        }
        
        Content.Topic current = ContentManager.getInstance().content.currentTopic;
        
        int subjectIndex = 0;
        
        // A default subject index of -1 means the subject is resolved from its name.
        if(current.defaultSubjectIndex == -1) {
        	subjectIndex = getSubjectIndexForName(current.defaultSubjectName);
        }
        else {
        	subjectIndex = current.defaultSubjectIndex;
        }
        
        final Item unitItem = new Item(current.defaultUnitName, current.defaultUnitIcon, current.defaultUnitUrl);
        final int subjectIndex2 = subjectIndex;
        
        Global.getLinearLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, LinearLayout.HORIZONTAL);
        
        final int subjectTextColor = EvveNixApp.getContext().getResources().getColor(R.color.breadcrumb_subject);
        final int unitTextColor = EvveNixApp.getContext().getResources().getColor(R.color.breadcrumb_unit);
        int topicTextColor = EvveNixApp.getContext().getResources().getColor(R.color.breadcrumb_topic);
        int breadcrumbDividerColor = EvveNixApp.getContext().getResources().getColor(R.color.breadcrumb_divider);
        
        String subjectName = getStr("TEXT_SUBJECT_SHORTNAME_"+subjectIndex);
        
        final TextView subjectPiece = Global.getTextPiece(context, subjectName.toUpperCase(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, Global.interstate_black_condensed, 14, subjectTextColor);
        
        subjectPiece.setTag("subject");
        
        Global.getTextPiece(context, " > ", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, Typeface.SANS_SERIF, 18, breadcrumbDividerColor);
        
        final TextView unitPiece = Global.getTextPiece(context, current.defaultUnitName.toUpperCase(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, Global.interstate_black_condensed, 14, unitTextColor);
        unitPiece.setTag("unit");
        Global.getTextPiece(context, " > ", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, Typeface.SANS_SERIF, 18, breadcrumbDividerColor);

        TextView topicPiece = Global.getTextPiece(context, current.title.toUpperCase(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, Global.interstate_black_condensed, 14, topicTextColor);
        topicPiece.setTag("topic");
        
        TextView remainingArrow = new TextView(context);
        remainingArrow.setTypeface(Global.interstate_black_condensed, Typeface.NORMAL);
		remainingArrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(18));
		remainingArrow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		remainingArrow.setTextColor(breadcrumbDividerColor);
		remainingArrow.setText(">");
		
		// measure(0, 0) passes an UNSPECIFIED spec, so the measured width is the arrow's natural
		// text width.
		remainingArrow.measure(0, 0);
		
		TextView arrow2 = new TextView(context);
		arrow2.setTypeface(Global.interstate_black_condensed, Typeface.NORMAL);
		arrow2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(18));
		arrow2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		arrow2.setTextColor(breadcrumbDividerColor);
		arrow2.setText(">");
		
		TextView subjectLabel = new TextView(context);
		subjectLabel.setTypeface(Global.interstate_black_condensed, Typeface.NORMAL);
		subjectLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(14));
		subjectLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		subjectLabel.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.breadcrumb_subject));
		subjectLabel.setText(subjectName.toUpperCase());
		
		subjectLabel.measure(0, 0);
		subjectLabel.setTag("subject");
		
		// Measured pixel widths are converted back to logical units, so the rest of the layout
		// math works on the 600-unit canvas.
		int subjectWidth = Global.getInvPx(subjectLabel.getMeasuredWidth());
		
		int subjectGap = 2; int arrowGap = 2;
		// Unit and topic share what is left after the subject, two gaps on each side of each
		// arrow, and the arrows. For example, a subject of 80 and arrows of 10 give
		// (600-80-4-20-8)/2 = 244.
		int arrowWidth1 = Global.getInvPx(remainingArrow.getMeasuredWidth());
		
		//unit and topic share the width left after the subject and both arrows
		int maxWidth = (600-subjectWidth-2*subjectGap-2*arrowWidth1-2*arrowGap*2)/2;
		
		TextView unitLabel = new TextView(context);
		unitLabel.setTypeface(Global.interstate_black_condensed, Typeface.NORMAL);
		unitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(14));
		unitLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		unitLabel.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.breadcrumb_unit));
		unitLabel.setText(current.defaultUnitName.toUpperCase());
		
		unitLabel.setMaxWidth(Global.getPx(maxWidth));
		
		// Up to two lines, with the end of longer text replaced by an ellipsis.
		unitLabel.setLines(2);
		unitLabel.setTag("unit");
		
		unitLabel.measure(0, 0);
		unitLabel.setEllipsize(TextUtils.TruncateAt.END);
		
		
		TextView topicLabel = new TextView(context);
		topicLabel.setTypeface(Global.interstate_black_condensed, Typeface.NORMAL);
		topicLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(14));
		topicLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		topicLabel.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.breadcrumb_topic));
		topicLabel.setText(current.title.toUpperCase());
		
		topicLabel.setMaxWidth(Global.getPx(maxWidth));
		topicLabel.setLines(2);
		topicLabel.setEllipsize(TextUtils.TruncateAt.END);
		
		
		topicLabel.measure(0, 0);
		topicLabel.setTag("topic");
		
		int realWidth = Global.getInvPx(topicLabel.getMeasuredWidth());
        
        //a short topic leaves its unused space to the unit
        if(realWidth <= maxWidth) {
        	// For example, a topic 100 wide under a limit of 244 lets the unit use 2*244-100 =
        	// 388.
        	int newMax = maxWidth * 2 - realWidth;
        	unitLabel.setMaxWidth(Global.getPx(newMax));
        }
        
        unitLabel.measure(0,0);
		
		final RelativeLayout breadcrumb = Global.getRelativeLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		
		// Measured again after any widening, so unitWidth reflects the final limit.
		int unitWidth = Global.getInvPx(unitLabel.getMeasuredWidth());
		breadcrumb.measure(0, 0);
		
		// Positions are chained left to right. A subject of 80, arrows of 10 and a unit of 300
		// give arrowX 84, unitX 96, arrowX2 398 and topicX 410; setPosition then converts each to
		// pixels.
		int arrowX = subjectGap+subjectWidth+arrowGap;
		int unitX = arrowX+arrowWidth1+arrowGap;
		int arrowX2 = unitX+unitWidth+arrowGap;
		int topicX = arrowX2+arrowWidth1+arrowGap;
		
		Global.setPosition(subjectLabel, subjectGap, 0, subjectWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		breadcrumb.addView(subjectLabel);
		
		Global.setPosition(remainingArrow, arrowX, 0, arrowWidth1, ViewGroup.LayoutParams.MATCH_PARENT);
		breadcrumb.addView(remainingArrow);
		
		Global.setPosition(unitLabel, unitX, 0, unitWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		breadcrumb.addView(unitLabel);
		
		Global.setPosition(arrow2, arrowX2, 0, arrowWidth1, ViewGroup.LayoutParams.MATCH_PARENT);
		breadcrumb.addView(arrow2);
		
		Global.setPosition(topicLabel, topicX, 0, realWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		breadcrumb.addView(topicLabel);
		
        Rect outRect = new Rect();
        
        topicMovieBreadcrumb.addView(breadcrumb);
        
 
        
        subjectPiece.measure(0, 0);
        subjectPiece.getMeasuredWidth();
        
        // Shared by the subject and unit labels and told apart by their tags. Between down and up
        // the touched label turns white while the finger is inside its visible rectangle. On up
        // inside it, the click plays and the app goes to browse_units for that subject, or to
        // browse_topics for the unit. Cancel and other actions restore the color, and returning
        // true keeps the whole gesture on this label.
        View.OnTouchListener labelTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				float x = event.getX();
				float y = event.getY();
				
				Rect outRect = new Rect();
				v.getLocalVisibleRect(outRect);
				
				boolean insideButton = outRect.contains((int)x,(int)y);
				boolean open = false;
				
				switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					open = insideButton;
					insideButton = false;
					break;
				default:
					insideButton = false;
					break;
				}
				
				if(insideButton) {
					if(v.getTag().equals("subject")) {
						subjectLabel.setTextColor(Color.WHITE);
					}
					else {
						unitLabel.setTextColor(Color.WHITE);
					}
				}
				else {
					if(v.getTag().equals("subject")) {
						subjectLabel.setTextColor(subjectTextColor);
					}
					else {
						unitLabel.setTextColor(unitTextColor);
					}
				}
				
				if(open) {
					Global.getInstance().playClick();
					if(v.getTag().equals("subject")) {
						ContextDataItem data = new ContextDataItem("browse_units",new Item(subjectIndex2),false,false);
						ScreenManager.getInstance().gotoScreen(context,data);
					}
					if(v.getTag().equals("unit")) {
		        		ContextDataItem data = new ContextDataItem("browse_topics",unitItem,false,false);
		        		data.subject = subjectIndex2;
		        		ScreenManager.getInstance().gotoScreen(context,data);
					}
				}
				
				return true;
			}
		};
		
		subjectLabel.setOnTouchListener(labelTouchListener);
		unitLabel.setOnTouchListener(labelTouchListener);
	}
	
	/**
	 * True if any network whose type name is WIFI or MOBILE, in any letter case, is connected;
	 * other types do not count.
	 */
	public static boolean haveNetworkConnection() {
		NetworkInfo[] netInfo = ((ConnectivityManager) EvveNixApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
		
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		
		for(NetworkInfo info : netInfo) {
			if(info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
				haveConnectedWifi = true;
			}
			if(info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
				haveConnectedMobile = true;
			}
		}
		
		return haveConnectedWifi || haveConnectedMobile;
	}
	
	/**
	 * The view must already have layout params. It becomes 70 units square and spins about its
	 * center, 35 units in, once every 700 ms with a linear interpolator, repeating without end.
	 */
	public static void setupLoadingView(ImageView loading) {
		ViewGroup.LayoutParams lp = loading.getLayoutParams();
		lp.width = Global.getPx(70);
		lp.height = Global.getPx(70);
		loading.setLayoutParams(lp);
		
		//spin endlessly around the center
		Animation rotation = new RotateAnimation(0.0f, 360.0f, Global.getPx(35), Global.getPx(35));
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setDuration(700);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setFillAfter(true);
		loading.setAnimation(rotation);
	}
	
	/**
	 * Returns the same movie type for every device.
	 */
	public static String getMovieTypeForCurrentDevice() 
	{
		return "ipad";
	}
	
}
