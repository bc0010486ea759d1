/*
 * Checks that a username and password saved in shared preferences log in during start-up, before
 * the tablet index is fetched.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RememberedLoginTest extends AppTest {

	@Test
	public void savedCredentialsLogInAtStartUp() {
		server.addAccount("prof", "secret");
		// An account that blocks no topic may be answered without the list.
		server.documents.put("/api/mobile-login-info", "{\"user_info\":{\"content_units_info\":\"\"},\"account_preferences\":{}}");
		// The credentials are written with commit before launch, so start-up can read them.
		EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, 0).edit()
				.putString("username", "prof").putString("password", "secret").commit();
		app.launch();
		app.waitFor(MainMenuActivity.class);

		// The login request must appear earlier in the log than the tablet index request.
		assertTrue(server.requests.toString(), server.requests.indexOf("/user/mobileLogin.weml") < server.requests.indexOf("/idevice/ipad_index.plist"));
		assertTrue(ProfileManager.getInstance().loggedIn);
	}
}
