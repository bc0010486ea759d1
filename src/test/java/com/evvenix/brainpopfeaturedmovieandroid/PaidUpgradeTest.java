/*
 * Checks that owning full access and giving 1980 at the age gate plays the locked Glaciers movie
 * directly.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;

import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabHelper;

import org.junit.Test;

public class PaidUpgradeTest extends UpgradeScreens {

	@Test
	public void paidFullAccessUnlocksTheLockedTopic() {
		UpgradeActivity upgrade = openUpgrade();
		IabHelper.owned.add("evvenix_fr_full_access");
		upgrade.findViewById(R.id.upgrade_full_button).performClick();
		answerAgeGate(upgrade, "1980");

		app.waitFor(PlayTheMovieActivity.class);
		assertEquals("Glaciers", content().currentTopic.title);
	}
}
