package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IphonePlistsTest extends AppTest {

	@Test
	public void deviceListMatchingThisDeviceLoadsIphoneIndex() {
		server.documents.put("/idevice/android_specs.weml", "{\"version_code\":147,\"device_list\":[{\"device\":\"*\",\"model\":\"" + android.os.Build.MODEL + "\",\"product\":\"*\",\"ipad\":\"N\"}]}");
		app.launch();
		app.waitFor(MainMenuActivity.class);

		assertTrue(server.requests.toString(), server.requests.contains("/idevice/iphone_index.plist"));
		assertFalse(server.requests.contains("/idevice/ipad_index.plist"));
	}
}
