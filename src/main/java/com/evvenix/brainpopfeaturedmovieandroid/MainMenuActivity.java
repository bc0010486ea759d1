package com.evvenix.brainpopfeaturedmovieandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The home screen: the day's featured movie (title and preview, a tap plays it), the access
 * level, and the four big buttons. It also opens when the main-menu load failed, with the index
 * not loaded.
 */
public class MainMenuActivity extends EvveNixActivity {

	private TextView accessText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeader("main_menu");
		setBottomButtons();

		loadContent(R.id.mainmenu_layout, R.layout.mainmenu_layout);

		TextView title = (TextView) findViewById(R.id.mainmenu_title);
		title.setTypeface(Global.interstate_black);
		accessText = (TextView) findViewById(R.id.mainmenu_access);
		accessText.setText(Global.getAccessString());

		setMenuButton(R.id.mainmenu_button1, "take_the_quiz");
		setMenuButton(R.id.mainmenu_button2, "related_movies");
		setMenuButton(R.id.mainmenu_button3, "browse_movies");
		setMenuButton(R.id.mainmenu_button4, "about_us_movie");

		Content.Topic featured = ContentManager.getInstance().content.featuredTopic;
		if (!ContentManager.getInstance().indexLoaded || featured == null) {
			title.setText(Global.getStr("TEXT_MAIN_MENU_CANT_CONNECT_DESCRIPTION"));
			return;
		}
		title.setText(featured.title.toUpperCase());

		ImageView preview = (ImageView) findViewById(R.id.mainmenu_preview);
		preview.setImageBitmap(ContentManager.getInstance().getBitmapForUrl(featured.moviePreviewIconUrl, this));
		preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Global.getInstance().playClick();
				pressedNavButton("featured_movie");
			}
		});
	}

	private void setMenuButton(int id, String type) {
		EvveNixButton button = (EvveNixButton) findViewById(id);
		button.setType(type);
		button.setOnClickListener(listener);
	}

	private void setBottomButtons() {
		setButton(0, ProfileManager.getInstance().loggedIn ? "log_out" : "login");
		setButton(1, "see_your_scores");
		setButton(2, "search");
		setButton(3, "more_evvenix");
	}

	/**
	 * Called by PurchaseManager once the purchases are known.
	 */
	public void update() {
		accessText.setText(Global.getAccessString());
		setBottomButtons();
	}
}
