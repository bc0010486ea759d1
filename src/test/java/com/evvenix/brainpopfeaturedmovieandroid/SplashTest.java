package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/**
 * Runs on the plain Robolectric runner with native graphics, without AppTest, and builds its own
 * AppDriver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {

	@Test
	public void splashShowsVersionAndCopyright() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof EvveNixApp);
		SplashActivity splash = new AppDriver().launch();

		assertEquals("v 1.1.7 #147", ((TextView) splash.findViewById(R.id.version_txt)).getText().toString());
		String copyright = ((TextView) splash.findViewById(R.id.copyright_txt)).getText().toString();
		// The expected year is read from the calendar, so the check does not depend on a fixed
		// year.
		assertTrue(copyright, copyright.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
	}
}
