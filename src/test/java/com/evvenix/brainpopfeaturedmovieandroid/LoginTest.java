/*
 * Runs a full login and logout from the locked Glaciers preview. Empty credentials and a wrong
 * password are rejected first. A good login opens the movie and stores the username. A topic
 * outside the account's access is refused with a message. Logging out from the main menu clears
 * the stored username.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class LoginTest extends LoginScreens {

	@Test
	public void lockedPreviewLoginAndLogout() {
		// The account is set up before the topic opens, so the server can answer the logins that
		// follow.
		server.addAccount("prof", "secret", "105");
		openTopic("Glaciers");
		MoviePreviewActivity preview = app.waitFor(MoviePreviewActivity.class);
		assertEquals("GLACIERS", ((TextView) preview.findViewById(R.id.moviepreview_title)).getText().toString());
		assertTrue(((TextView) preview.findViewById(R.id.moviepreview_description)).getText().toString().contains("Glaciers"));
		assertNotNull(((ImageView) preview.findViewById(R.id.moviepreview_movie_preview)).getDrawable());
		assertTrue(((FrameLayout) preview.findViewById(R.id.moviepreview_breadcrumb)).getChildCount() > 0);

		// Empty fields give the missing-credentials message. The wrong password gives the server's
		// own error text and leaves the profile logged out.
		logIn(preview, "", "");
		assertEquals(Global.getStr("TEXT_ERROR_NO_USERNAME_PASSWORD"), shownMessage());
		logIn(preview, "prof", "wrong");
		assertEquals("Identifiant ou mot de passe incorrect.", shownMessage());
		assertFalse(ProfileManager.getInstance().loggedIn);

		// The log is cleared so that only the successful login's requests are counted from here.
		server.requests.clear();
		// Both paths are handed to collectWhileAnswering, so the login request and then the info
		// request are answered in that order.
		logIn(preview, "prof", "secret", "/user/mobileLogin.weml", "/api/mobile-login-info");
		app.waitFor(PlayTheMovieActivity.class);
		assertEquals(Global.getStr("TEXT_SUCCESSFUL_LOGIN"), ShadowToast.getTextOfLatestToast());
		assertEquals("Glaciers", content().currentTopic.title);
		// A successful login saves the username in shared preferences, and the logout at the end
		// must remove it.
		assertEquals("prof", EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, 0).getString("username", null));

		app.current().onBackPressed();
		BrowseTopicsActivity topics = app.waitFor(BrowseTopicsActivity.class);
		// This account cannot open Océans, so the tap shows a dialog saying so instead of opening
		// a screen.
		app.tap(app.cell(topics.findViewById(R.id.browsetopics_listview), "Océans"));
		app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shownMessage().contains("access"), 10000);
		assertTrue(shownMessage().contains("don't have access"));

		// The first bottom-bar button on the topics screen leads to the main menu. On the menu,
		// the first bottom-bar button logs out.
		app.tap(((ViewGroup) topics.findViewById(R.id.bottom_buttonbar)).getChildAt(0));
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);
		FlexibleButton first = (FlexibleButton) ((ViewGroup) menu.findViewById(R.id.bottom_buttonbar)).getChildAt(0);
		app.tap(first);
		app.runUntil(() -> !ProfileManager.getInstance().loggedIn, 10000);
		// The toast can appear after loggedIn turns false, so the test waits for the toast
		// separately.
		app.runUntil(() -> Global.getStr("TEXT_SUCCESSFUL_LOGOUT").equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(Global.getStr("TEXT_SUCCESSFUL_LOGOUT"), ShadowToast.getTextOfLatestToast());
		assertEquals(null, EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, 0).getString("username", null));
	}
}
