/*
 * Fills the upgrade screen with the index's subscription texts and terms, wires each of the three
 * buy buttons to its inherited purchase method, and shows the prices. updatedPrice runs once at
 * the end of onCreate with whatever prices PurchaseManager holds then, and again when
 * PurchaseManager reports the store's prices.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The upgrade screen: the three subscriptions with their descriptions from the index and their
 * prices from the store, each bought through the age gate; and the terms of service.
 */
public class UpgradeActivity extends EvveNixActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeader("upgrade");
		setButton(0, "main_menu");
		setButton(1, "featured_movie");
		setButton(2, "browse_movies");
		setButton(3, "search");

		// The descriptions and buttons below are found only after loadContent has put the upgrade
		// layout in place.
		loadContent(R.id.upgrade_layout, R.layout.upgrade_layout);

		Content.BasicContent basicContent = ContentManager.getInstance().content.basicContent;
		((TextView) findViewById(R.id.upgrade_explorer_description)).setText(basicContent.explorerSubscriptionDescription);
		((TextView) findViewById(R.id.upgrade_full_description)).setText(basicContent.fullAccessSubscriptionDescription);
		((TextView) findViewById(R.id.upgrade_terms)).setText(basicContent.termsOfService);

		findViewById(R.id.upgrade_explorer_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				purchaseExplorer();
			}
		});
		findViewById(R.id.upgrade_full_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				purchaseFull();
			}
		});
		findViewById(R.id.upgrade_fullyear_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				purchaseFullYear();
			}
		});
		updatedPrice();
	}

	/** Called by PurchaseManager once the store has given the prices. */
	@Override
	public void updatedPrice() {
		// A call that comes before the layout is loaded, or on a screen without it, does nothing
		// instead of failing on missing text views.
		if (findViewById(R.id.upgrade_layout) == null) {
			return;
		}
		((TextView) findViewById(R.id.upgrade_fullyear_description)).setText(
				purchaseManager.getAnnualSavingsString(ContentManager.getInstance().content.basicContent.annualSavingsText));
		((TextView) findViewById(R.id.upgrade_explorer_price)).setText(PurchaseManager.explorerPrice);
		((TextView) findViewById(R.id.upgrade_full_price)).setText(PurchaseManager.fullPrice);
		((TextView) findViewById(R.id.upgrade_fullyear_price)).setText(PurchaseManager.fullYearPrice);
	}
}
