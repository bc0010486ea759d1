/*
 * Serves an update document naming version 200 for this edition and checks that the app shows the
 * forced-upgrade dialog and keeps the store link, whose {BASE} placeholder comes back as the
 * server's base, without asking for the specs or reaching the main menu.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ForcedUpgradeTest extends AppTest {

	@Test
	public void newerVersionShowsForcedUpgradeInsteadOfStarting() {
		// Version 200 has to count as newer than the app's own for the dialog to show.
		server.documents.put("/idevice/app_update.json", "{\"fmAndroidFR\":\"{BASE}/store/app.txt\",\"fmAndroidFRVersion\":\"200\"}");
		app.launch();
		app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(Global.getStr("forced_upgrade_message"), ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage().toString());
		assertEquals(server.base() + "/store/app.txt", ForceUpdateManager.getInstance().link);
		assertFalse(server.requests.contains("/idevice/android_specs.weml"));
		assertFalse(app.reached.contains("MainMenuActivity"));
	}
}
