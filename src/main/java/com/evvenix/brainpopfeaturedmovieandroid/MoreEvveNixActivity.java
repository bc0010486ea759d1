/*
 * Builds the "more" screen: a header and four nav buttons, two large image buttons that open
 * either the free-movies screen or a store listing, three buttons for Facebook, Twitter and
 * e-mail, and a WebView showing the about-us HTML with a privacy-policy link under it. BPClient
 * intercepts every link load in that WebView and calls showPrivacyPolicy instead, which stacks a
 * full-screen WebView and a close button on the top-level layout. The close button then removes
 * both views again. External actions go out as ACTION_VIEW or ACTION_SEND intents, and the section
 * marked as test code supplies a random start delay and random screen actions for the base class's
 * test hooks.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MoreEvveNixActivity extends EvveNixActivity {

	/**
	 * Version-specific strategy for the scroll setting: onCreate picks a subclass by API level, so
	 * setOverScrollMode is only reached through CustomL9View.
	 */
	public abstract class CustomView {
		abstract public void setScrollMode(View _v);
	}
	
	/**
	 * Chosen below API 9, where the WebView keeps its default scroll behaviour.
	 */
	public class CustomLegacyView extends CustomView  {
		@Override
		public void setScrollMode(View _v) {
			// dont do anything
		}
	}
	
	public class CustomL9View extends CustomView  {
		@Override
		public void setScrollMode(View _v) {
			// Removes the edge glow or bounce when the about text is dragged past its ends.
			_v.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	
	/**
	 * Installed only on the about-us WebView; the overlay WebView built in showPrivacyPolicy gets
	 * no client.
	 */
	private class BPClient extends WebViewClient { 
		// Any link clicked in the about text opens the privacy policy overlay instead of a browser
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			showPrivacyPolicy();
			// Returning true tells the WebView the load is handled, so the link target is never
			// fetched.
			return true;
		}
		
		@Override
		public void onPageFinished (WebView view, String url) {
			super.onPageFinished (view, url);
		}
	}

	private WebView webView;

	/**
	 * Builds the policy page from the localized title and the downloaded policy text and lays it
	 * over the whole screen. Each call adds a new WebView and close button on top of any earlier
	 * ones, and the close listener captures its own pair, so a tap removes only the overlay it
	 * belongs to.
	 */
	public void showPrivacyPolicy() {
		String privacyPolicyHtml = "<html><head><meta name=\"viewport\" content=\"target-density=device-dpi\" /><style type=\"text/css\">  body { font-size: 18px; margin: 18px;} </style></head><body topmargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\"><h1>"
			+ Global.getStr("TEXT_PRIVACY_POLICY") + "</h1><br/>" + ContentManager.getInstance().content.basicContent.privacyPolicyText + "</body></html>";
		
		RelativeLayout background = (RelativeLayout) this.findViewById(R.id.baselayout_top_level);
		final WebView webView = new WebView(this);
		webView.loadDataWithBaseURL(null, privacyPolicyHtml, "text/html", "UTF-8", null);
		
		Global.setRealPosition(webView, 0, 0,
			DeviceManager.screenWidth, DeviceManager.screenHeight);
		
		webView.setHorizontalScrollBarEnabled(false);
		
		ImageButton close = new ImageButton(this);
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Global.getInstance().playClick();
				background.removeView(webView);
				background.removeView(arg0);
			}
		});

		close.setImageResource(Global.getResId("all_close", R.drawable.class));

		// Transparent background, so only the close image shows over the page.
		close.setBackgroundColor(0x00000000);
		close.setScaleType(ImageView.ScaleType.FIT_XY);
		// Pinned top-right: x is the screen width minus 98 scaled px, which leaves a 13 px gap
		// after the 85 px wide button.
		Global.setRealPosition(close, DeviceManager.screenWidth - Global.getPx(98), Global.getPx(18),
			Global.getPx(85), Global.getPx(80));
		
		// Added after the WebView so the close button draws above the page.
		background.addView(webView);
		background.addView(close);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeader("more_evvenix");
		
		setButton(0, "main_menu");
		setButton(1, "contact_us");
		setButton(2, "FAQ");
		setButton(3, "search");
		
		loadContent(R.id.morebrainpop_layout, R.layout.morebrainpop_layout);
		TextView aboutUs = (TextView) findViewById(R.id.morebrainpop_abouttitle);
		aboutUs.setText(Global.getStr("TEXT_TOPIC_ABOUT_US_TITLE"));
		aboutUs.setTypeface(Global.interstate_black);
		Global.scalePixels(aboutUs);

		ImageButton aboutEvveNix = (ImageButton) findViewById(R.id.morebrainpop_aboutbrainpop);
		aboutEvveNix.setBackgroundResource(Global.getLanguageDrawable("button_about_evvenix_large"));

		ImageButton freeMovies = (ImageButton) findViewById(R.id.morebrainpop_freemovies);
		freeMovies.setBackgroundResource(Global.getLanguageDrawable("button_free_movies_large"));
	
		// Looks up the same two buttons again; a single listener serves both and tells them apart
		// by reference.
		final ImageButton fFreeMovies = (ImageButton)findViewById(R.id.morebrainpop_freemovies);
		final ImageButton fAboutEvveNix = (ImageButton)findViewById(R.id.morebrainpop_aboutbrainpop);
		
		View.OnClickListener fFreeMoviesClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg1) {
				// Any view other than the free-movies button is treated as the about button.
				if (arg1 == fFreeMovies) {
					Global.getInstance().playClick();
					gotoFreeMovies();
				} else {
					Global.getInstance().playClick();
					gotoAboutUs();
				}
			}
		};
		
		fFreeMovies.setOnClickListener(fFreeMoviesClickListener);
		fAboutEvveNix.setOnClickListener(fFreeMoviesClickListener);
		
		final ImageButton facebook = new ImageButton(this);
		facebook.setScaleType(ImageView.ScaleType.FIT_XY);
		facebook.setBackgroundResource(Global.getLanguageDrawable("button_facebook"));
		Global.setPosition(facebook, 15, 12, 215, 32);

		final ImageButton twitter = new ImageButton(this);
		twitter.setScaleType(ImageView.ScaleType.FIT_XY);
		twitter.setBackgroundResource(Global.getLanguageDrawable("button_twitter"));
		Global.setPosition(twitter, 246, 12, 186, 32);

		final ImageButton contact = new ImageButton(this);
		contact.setScaleType(ImageView.ScaleType.FIT_XY);
		contact.setBackgroundResource(Global.getLanguageDrawable("button_contact"));
		Global.setPosition(contact, 444, 12, 142, 32);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the tapped view to an index by reference comparison; if no button matches,
				// the index stays 0.
				int btnId = 0;
				if (v == facebook)
					btnId = 0;
				if (v == twitter)
					btnId = 1;
				if (v == contact)
					btnId = 2;

				switch (btnId) {
				case 0: {
					Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ContentManager.getInstance().content.basicContent.facebookUrl));
					startActivity(i);
					break;
				}
				case 1: {
					Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ContentManager.getInstance().content.basicContent.twitterUrl));
					startActivity(i);
					break;
				}
				
				case 2: {
					// Opens a chooser with an e-mail intent addressed to support, with an empty
					// subject and body.
					Intent i = new Intent(android.content.Intent.ACTION_SEND);

					i.setType("plain/text");

					i.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { "support@mail.example" });

					i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
					i.putExtra(android.content.Intent.EXTRA_TEXT, "");

					MoreEvveNixActivity.this.startActivity(Intent
							.createChooser(i, ""));

					break;
				}
				
				default:
					break;
				}
			}
		};
		
		contact.setOnClickListener(listener);
		facebook.setOnClickListener(listener);
		twitter.setOnClickListener(listener);
		
		RelativeLayout aboutUsHolder = (RelativeLayout) findViewById(R.id.morebrainpop_aboutustextholder);

		final WebView webView = new WebView(this);

		String privacyPolicyText = Global.getStr("TEXT_PRIVACY_POLICY");
		
		// The about text is followed by a link whose target is never loaded, because BPClient
		// catches the click and opens the policy overlay instead.
		String text = "<html><head><meta name=\"viewport\" content=\"target-density=device-dpi\" /><style type=\"text/css\">  body { font-size: 18px; } </style></head><body topmargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">"
			+ ContentManager.getInstance().content.basicContent.aboutUsText + "<br/><br/>"
			+ "<a href=\"myapp://privacy_policyt\">" + privacyPolicyText + "</a></body></html>";

		webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
		
		Global.setPosition(webView, 20, 70, 560, 320);
	
		BPClient bpclient = new BPClient();
		webView.setWebViewClient(bpclient);
		
		aboutUsHolder.addView(webView);

		// disable overscrolling for recent androids
		CustomView cv = null;
		// setOverScrollMode only exists from API 9, so older systems get the do-nothing variant.
		if (Build.VERSION.SDK_INT < 9) {
			cv = new CustomLegacyView();
		} else {
			cv = new CustomL9View();
		}
		cv.setScrollMode(webView);
		
		// Keeps the about-us WebView in the field; the overlay in showPrivacyPolicy uses its own
		// local variable instead.
		this.webView = webView;
	}

	/**
	 * Opens a store listing chosen by Language.current: one app for the US and US Amazon builds,
	 * and another for every other language.
	 */
	public void gotoAboutUs() {
		String uri;
		String uriWeb;
		
		if (Language.current == Language.US || Language.current == Language.US_AMAZON) {
			uri = "market://details?id=com.example.appone";
			uriWeb = "https://play.google.com/store/apps/details?id=com.example.appone";
		} else {
			uri = "market://details?id=com.example.apptwo";
			uriWeb = "https://play.google.com/store/apps/details?id=com.example.apptwo";
		}

		// try market first
		try {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// startActivity throws ActivityNotFoundException when nothing handles the market:
			// scheme, which triggers the browser fallback below.
			startActivity(marketIntent);
		} catch (ActivityNotFoundException aex) {
			// no market client available, fall back to the web store
			Intent webIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(uriWeb));
			startActivity(webIntent);
		}
	}

	public void gotoFreeMovies() {
		ScreenManager.getInstance().gotoScreen(this, "free_movies");
	}

	@Override
	public void pressedNavButton(String _id) {
		// Handles contact_us here with a support e-mail chooser whose subject is prefilled; every
		// other id goes to the base class.
		if (_id.equalsIgnoreCase("contact_us")) {
			Intent i = new Intent(android.content.Intent.ACTION_SEND);

			i.setType("plain/text");

			i.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "support@mail.example" });

			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "App Support");
			i.putExtra(android.content.Intent.EXTRA_TEXT, "");

			startActivity(Intent
					.createChooser(i, ""));
		

		} else {
			super.pressedNavButton(_id);
		}
	}
	
    /** TEST CODE */
    @Override
    public int getInitialDelay() {
    	// Random start delay in ms: 1000 plus 50 per step of getRndInt() % 100. For example, a
    	// value of 237 gives 1000 + 37*50 = 2850.
    	return 1000 + ((Global.getRndInt() % 100) * 50);
    }

	@Override
	public int localTest() {
		// When index is a multiple of 8, the base test runs; otherwise a coin flip picks one of
		// the two screen actions and 0 is returned.
		int index = Global.getRndInt();
		if ((index % 8) == 0) {
			return super.localTest();
		}
		if (Global.rnd.nextBoolean()) {
			didTest("About Movie");
			gotoAboutUs();
		} else {
			didTest("Free Movies");
			gotoFreeMovies();
		}
		return 0;
	}
	/** END TEST CODE */

}
