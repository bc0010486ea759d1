/*
 * Drives the upgrade screen from the price labels through the age gate to the store. An empty or
 * too-young year only changes the gate's message and starts no purchase flow. An adult year starts
 * exactly one flow, for the full-access product. With nothing in IabHelper.owned the stub ends
 * that flow unpaid, so full access stays off and the topic stays locked.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabHelper;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class UpgradeTest extends UpgradeScreens {

	/**
	 * Reads the view's current text as a plain String, so it can be compared with assertEquals.
	 */
	private String text(UpgradeActivity upgrade, int id) {
		return ((TextView) upgrade.findViewById(id)).getText().toString();
	}

	@Test
	public void pricesShowAndOnlyAnAdultReachesTheUnpaidStore() {
		UpgradeActivity upgrade = openUpgrade();
		assertEquals("2,99 € par mois", text(upgrade, R.id.upgrade_explorer_price));
		assertEquals("5,99 € par mois", text(upgrade, R.id.upgrade_full_price));
		assertEquals("47,99 € par an", text(upgrade, R.id.upgrade_fullyear_price));

		upgrade.findViewById(R.id.upgrade_full_button).performClick();
		answerAgeGate(upgrade, "");
		assertEquals(Global.getStr("TEXT_PLEASE_ENTER_YOB"), text(upgrade, R.id.agegate_message));
		// In a year Y this answers Y - 12, the birth year of a 12-year-old.
		answerAgeGate(upgrade, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 12));
		assertEquals(Global.getStr("TEXT_GROWN_UPS_ONLY"), text(upgrade, R.id.agegate_message));
		// Neither rejected answer may start a purchase flow.
		assertEquals(List.of(), IabHelper.flows);

		answerAgeGate(upgrade, "1980");
		// After an accepted year the gate's OK button is gone from the view tree.
		assertNull(upgrade.findViewById(R.id.agegate_ok));
		// IabHelper posts its answer to the main looper, so the test waits up to 5000 ms for
		// blockEvents to clear.
		app.runUntil(() -> !upgrade.blockEvents, 5000);
		assertEquals(List.of("evvenix_fr_full_access"), IabHelper.flows);
		assertFalse(upgrade.blockEvents);
		assertFalse(PurchaseManager.getInstance().hasFull);
		assertFalse(content().canWatch("Glaciers"));
	}
}
