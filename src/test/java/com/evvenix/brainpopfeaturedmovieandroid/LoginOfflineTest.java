/*
 * Checks that a login sent with no server running shows the timeout message and leaves the profile
 * logged out.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LoginOfflineTest extends LoginScreens {

	@Test
	public void loginWithoutAnAnswerSaysTheServerDidNotAnswer() {
		server.addAccount("prof", "secret");
		openTopic("Glaciers");
		MoviePreviewActivity preview = app.waitFor(MoviePreviewActivity.class);
		// The server stops only after the preview is open, so the topic still loads but the login
		// request gets no answer.
		server.stop();

		logIn(preview, "prof", "secret");
		assertEquals(Global.getStr("TEXT_CONNECTION_ERROR_TIMEOUT"), shownMessage());
		assertFalse(ProfileManager.getInstance().loggedIn);
	}
}
