/*
 * Checks that a device list whose entry matches this phone's model with ipad set to N makes
 * start-up fetch the phone index and not the tablet index. It also checks that the offered version
 * name is kept in Global.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IphonePlistsTest extends AppTest {

	@Test
	public void deviceListMatchingThisDeviceLoadsIphoneIndex() {
		// The reply also offers a newer version, with a name and no title.
		server.documents.put("/idevice/android_specs.weml", "{\"version_code\":200,\"version_name\":\"2.0\",\"device_list\":[{\"device\":\"*\",\"model\":\"" + android.os.Build.MODEL + "\",\"product\":\"*\",\"ipad\":\"N\"}]}");
		app.launch();
		app.waitFor(MainMenuActivity.class);

		// The request log is passed as the failure message, so a failing run prints every path
		// that was fetched.
		assertTrue(server.requests.toString(), server.requests.contains("/idevice/iphone_index.plist"));
		assertFalse(server.requests.contains("/idevice/ipad_index.plist"));
		assertEquals("2.0", Global.upgradeToVersionName);
	}
}
