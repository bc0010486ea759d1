/*
 * Opens the more screen from the seventh bottom-bar button. It checks the about text and the
 * privacy text shown after a custom-scheme link. It then starts three outside actions, a mail
 * chooser and two link intents, which app.external records while the more screen stays current.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MoreTest extends AppTest {

	/**
	 * Returns the last WebView among the group's direct children, or null if there is none. Deeper
	 * descendants are not searched.
	 */
	private static WebView lastWebView(ViewGroup group) {
		WebView found = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof WebView) {
				found = (WebView) child;
			}
		}
		return found;
	}

	@Test
	public void aboutPrivacyContactFaqAndStorePage() {
		app.launch();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);
		app.tap(((ViewGroup) menu.findViewById(R.id.bottom_buttonbar)).getChildAt(6));
		MoreEvveNixActivity more = app.waitFor(MoreEvveNixActivity.class);

		WebView about = lastWebView(more.findViewById(R.id.morebrainpop_aboutustextholder));
		String aboutHtml = shadowOf(about).getLastLoadDataWithBaseURL().data;
		assertTrue(aboutHtml, aboutHtml.contains("EvveNix propose chaque jour un film"));
		// Calling the WebView client with the privacy link acts as a tap on it. The privacy text
		// is then read from the last WebView of the top-level layout.
		shadowOf(about).getWebViewClient().shouldOverrideUrlLoading(about, "myapp://privacy_policyt");
		String privacy = shadowOf(lastWebView(more.findViewById(R.id.baselayout_top_level))).getLastLoadDataWithBaseURL().data;
		assertTrue(privacy, privacy.contains("Nous ne collectons aucune donnée personnelle."));

		ViewGroup bar = more.findViewById(R.id.bottom_buttonbar);
		app.tap(bar.getChildAt(2));
		app.tap(bar.getChildAt(4));
		more.findViewById(R.id.morebrainpop_aboutbrainpop).performClick();
		// Bar buttons 2 and 4 and the about link each start one intent, so the test waits until
		// three have been recorded.
		app.runUntil(() -> app.external.size() == 3, 3000);

		List<String> opened = new ArrayList<>();
		for (Intent intent : app.external) {
			// The mail intent arrives wrapped in a chooser, so its recipient is read from the
			// inner ACTION_SEND intent. The other intents are compared by their data string.
			if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
				Intent mail = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, mail.getAction());
				opened.add("mail " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			} else {
				opened.add(intent.getDataString());
			}
		}
		assertTrue(opened.toString(), opened.containsAll(List.of("mail support@mail.example",
				"https://enseignants.example/faq/application", "market://details?id=com.example.apptwo")));
		// None of the three actions changes the current screen.
		assertTrue(more == app.current());
	}
}
