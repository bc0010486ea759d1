/* Stand-in for the billing helper's inventory (Google Play billing); see IabHelper. */
package com.evvenix.brainpopfeaturedmovieandroid.purchasing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no hasPurchase, hasDetails or erasePurchase, unlike the billing sample's Inventory.
 */
public class Inventory {
	private final Map<String, SkuDetails> skuMap = new HashMap<>();
	private final Map<String, Purchase> purchaseMap = new HashMap<>();

	void addSkuDetails(SkuDetails details) {
		skuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		purchaseMap.put(purchase.getSku(), purchase);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<>(purchaseMap.values());
	}
}
