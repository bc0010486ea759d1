/*
 * Stand-in for the in-app billing helper (Google Play billing), which can't be had here.
 * Setup succeeds; the inventory lists the products of stubs/billing/catalogue.properties and
 * holds no purchase; a purchase flow ends unpaid. Only test code writes {@link #owned}.
 * Every answer is posted to the main looper, as the real helper's replies arrive.
 */
package com.evvenix.brainpopfeaturedmovieandroid.purchasing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	/** Products the billing service counts as bought. Nothing but tests adds to it. */
	public static final Set<String> owned = new HashSet<>();
	/** The products whose purchase flow was started, in order. */
	public static final List<String> flows = new ArrayList<>();

	public boolean mSetupDone = false;
	private boolean debug = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	public boolean subscriptionsSupported() {
		return true;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		Properties catalogue = new Properties();
		try (InputStream in = IabHelper.class.getResourceAsStream("/catalogue.properties")) {
			catalogue.load(new java.io.InputStreamReader(in, "UTF-8"));
		} catch (IOException | NullPointerException e) {
			handler.post(() -> listener.onQueryInventoryFinished(new IabResult(6, "No catalogue: " + e), null));
			return;
		}
		for (String sku : moreSkus) {
			String entry = catalogue.getProperty(sku);
			if (querySkuDetails && entry != null) {
				String[] parts = entry.split("\\|");
				inventory.addSkuDetails(new SkuDetails(sku, parts[0], parts[1], Long.parseLong(parts[2])));
			}
			if (owned.contains(sku)) {
				inventory.addPurchase(new Purchase(sku));
			}
		}
		handler.post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
	}

	public void launchPurchaseFlow(Activity act, final String sku, String itemType, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		flows.add(sku);
		if (debug) {
			Log.d("IabHelper", "Purchase flow for " + sku + " (" + itemType + ")");
		}
		handler.post(() -> {
			if (owned.contains(sku)) {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
			} else {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mSetupDone = false;
	}
}
