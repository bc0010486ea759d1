/*
 * Checks that owning the explorer product and giving 1980 at the age gate opens the featured
 * topic's related movies without the upgrade screen. Back then returns to the Glaciers preview.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;

import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabHelper;

import org.junit.Test;

public class PaidExplorerTest extends UpgradeScreens {

	@Test
	public void paidExplorerOpensFeaturedRelatedMoviesWithoutTheUpgradeScreen() {
		UpgradeActivity upgrade = openUpgrade();
		// The product is marked as owned before the button is tapped.
		IabHelper.owned.add("evvenix_fr_explorer");
		upgrade.findViewById(R.id.upgrade_explorer_button).performClick();
		answerAgeGate(upgrade, "1980");

		app.waitFor(RelatedMoviesActivity.class);
		assertEquals("Cycle de l'eau", content().currentTopic.title);
		app.current().onBackPressed();
		app.waitFor(MoviePreviewActivity.class);
		// Back skips the upgrade screen and returns to the preview it was opened from, where
		// Glaciers is current again.
		assertEquals("Glaciers", content().currentTopic.title);
	}
}
