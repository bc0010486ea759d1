/*
 * Shows the preview for the current topic: its title, a scrolling description, the preview image
 * and a breadcrumb, plus login and subscribe buttons whose artwork depends on
 * PurchaseManager.hasExplorer. The subscribe button records whether the current topic is among the
 * featured topic's related movies. It then sends the user either to an external store page or to
 * the upgrade screen, depending on the language build. PlayMovieButton is a touch-tracking image
 * that swaps a tagged overlay between normal and pressed art and fires the featured_movie
 * navigation when released inside its bounds.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public class MoviePreviewActivity extends EvveNixActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadContent(R.id.moviepreview_layout, R.layout.moviepreview_layout);
		
		setHeader("play_the_movie");
		
		setButton(0, "main_menu");
		setButton(1, "related_movies");
		setButton(2, "browse_movies");
		setButton(3, "search");
		
		// currentTopic is dereferenced without a check, so it must be set before this screen
		// opens.
		Content.Topic curTopic = ContentManager
				.getInstance().content.currentTopic;

		TextView movieInfoText = (TextView) findViewById(R.id.moviepreview_title);
		movieInfoText.setText(curTopic.title.toUpperCase());

		TextView movieInfoDescription = (TextView) findViewById(R.id.moviepreview_description);
		movieInfoDescription.setText(curTopic.description);

		ImageView movieImage = (ImageView) findViewById(R.id.moviepreview_movie_preview);
		
		Bitmap bmp = ContentManager.getInstance()
			.getBitmapForUrl(curTopic.moviePreviewIconUrl, this);
		movieImage.setImageBitmap(bmp);

		// Caps the visible description at four lines; with ScrollingMovementMethod, longer text
		// scrolls inside the view instead of growing it.
		movieInfoDescription.setMaxLines(4);
		movieInfoDescription.setVerticalScrollBarEnabled(true);
		movieInfoDescription.setMovementMethod(new ScrollingMovementMethod());

		// hasExplorer switches both the panel background and the subscribe artwork to their
		// upgrade variants.
		PurchaseManager upgrade = PurchaseManager.getInstance();
		((LinearLayout) findViewById(R.id.background_subscription))
				.setBackgroundResource(Global.getLanguageDrawable((upgrade.hasExplorer) ? "background_upgrade_required"
						: "background_subscription_required"));
		((ImageView) findViewById(R.id.preview_movie_info))
				.setBackgroundResource(R.drawable.all_background_movie_info);

		Global.getBreadCrumbTrail(R.id.moviepreview_breadcrumb, this);

		movieInfoText.setTypeface(Global.interstate_black);
		movieInfoDescription.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		Global.scalePixels(movieInfoText);
		Global.scalePixels(movieInfoDescription);
		Global.scalePixels((ImageView)findViewById(R.id.moby_layer));
		
		RelativeLayout subscribeHolder = (RelativeLayout) findViewById(R.id.moviepreview_subscription);
		
		ImageButton login = new ImageButton(this);
		login.setBackgroundResource(Global.getLanguageDrawable("button_login_small"));
		Global.setPosition(login, 163, 69 , 115, 40);
		subscribeHolder.addView(login);
		
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Global.getInstance().playClick();
				FirebaseLogger.getInstance().logButtonTap(getScreenName(), "login", MoviePreviewActivity.this);
				login();
			}
		});
		
		ImageButton subscribe = new ImageButton(this);
		subscribe.setBackgroundResource(Global.getLanguageDrawable( upgrade.hasExplorer ? "button_upgrade" : "button_subscribe"));
		Global.setPosition(subscribe, 315, 69, 115, 40);
		subscribeHolder.addView(subscribe);
		
		subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Global.getInstance().playClick();
				FirebaseLogger.getInstance().logButtonTap(getScreenName(), "subscribe", MoviePreviewActivity.this);
				// Compares the current title case-insensitively against the names of the featured
				// topic's related movies and stops at the first match. The flag is stored on
				// PurchaseManager before leaving the screen.
				Content.Topic curTopic = ContentManager.getInstance().content.currentTopic;
				Content.Topic featured = ContentManager.getInstance().content.featuredTopic;
				boolean isrelated = false;
				for (int i = 0; i < featured.relatedMovies.size(); i++) {
					if (curTopic.title.equalsIgnoreCase(featured.relatedMovies.get(i).name)) {
						isrelated = true;
						break;
					}
				}

				PurchaseManager.getInstance().fromRelated = isrelated;
				
				// The UK and ES Amazon builds and the US Samsung build open the external store
				// page in a browser; every other language goes to the in-app upgrade screen.
				if (Language.current == Language.UK_AMAZON ||
					Language.current == Language.ES_AMAZON)
				{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/store/"));
					startActivity(i);
				}
				else if (Language.current == Language.US_SAMSUNG) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/store/"));
					startActivity(i);
				}
				else {
					ScreenManager.getInstance().gotoScreen(MoviePreviewActivity.this, "upgrade");
				}
			}
		});
		
	}

	/**
	 * Tracks one press gesture by hand: pressed marks a gesture in progress, and inside marks
	 * whether the finger is over the view. The visible feedback is on the ImageView tagged
	 * play_button inside box, on which the constructor, on and off call setImageResource directly.
	 */
	public class PlayMovieButton extends AppCompatImageView
		implements View.OnTouchListener
	{
		public RelativeLayout box;
		public boolean inside = false;
		public boolean pressed = false;
		public Context context;
		
		PlayMovieButton(Context _context, RelativeLayout _box) {
			super(_context);
			this.box = _box;
			this.context = _context;

			this.setOnTouchListener(this);
			
			((ImageView)box.findViewWithTag("play_button")).setImageResource(R.drawable.all_playbutton_overlay_normal);
			return;
		}
		
		public void off() {
			((ImageView)box.findViewWithTag("play_button")).setImageResource(R.drawable.all_playbutton_overlay_normal);					
			
			this.invalidate();
		}
		
		/**
		 * Plays the click on every entry, so sliding out and back in during one press clicks
		 * again.
		 */
		public void on() {
			Global.getInstance().playClick();
			this.invalidate();
			
			((ImageView)box.findViewWithTag("play_button")).setImageResource(R.drawable.all_playbutton_overlay_pressed);
		}
		
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	// Event coordinates are relative to the view, so inside means 0..width by 0..height.
	    	float x = event.getX(), y = event.getY();
	    	int width = v.getWidth(),
	    		height = v.getHeight();
	    	
	    	// This bounds check runs before the DOWN branch; on the first DOWN, pressed is still
	    	// false, so the DOWN branch alone turns the button on.
	    	if (pressed) {
	    		if (x < 0 || y < 0 || x > width || y > height) {
	    			if (inside) off();
	    			inside = false;
	    		}
		    	else {
		    		if (!inside) on();
		    		inside = true;
		    	}
	    	}
	    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    	if (!pressed) {
		    		inside = true;
		    		on();
		        	pressed = true;
		    	}
		    	pressed = true;		
	    	}
	    	// Navigation fires only when the finger lifts inside; lifting outside just ends the
	    	// gesture, with the image already reset.
	    	if (event.getAction() == MotionEvent.ACTION_UP) {
	    		if (pressed) {
	    			pressed = false;
	    			if (inside) {
	    				off();
	    				pressedNavButton("featured_movie");				
	    			}
	    		}
	    		pressed = false;
	    	}
	    	// Consuming every event keeps the MOVE and UP events after DOWN coming to this
	    	// listener.
	    	return true;
	    }

	}

	/**
	 * A plain pass-through, so featured_movie from PlayMovieButton and the nav button ids are all
	 * handled by the base class.
	 */
	@Override
	public void pressedNavButton(String _id) {
		super.pressedNavButton(_id);
	}
	
}
