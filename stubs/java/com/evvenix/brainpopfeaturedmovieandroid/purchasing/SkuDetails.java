/* Stand-in for the billing helper's product details (Google Play billing); see IabHelper. */
package com.evvenix.brainpopfeaturedmovieandroid.purchasing;

/**
 * Holds plain fields; the billing library's version parses the service's JSON.
 */
public class SkuDetails {
	private final String sku;
	private final String price;
	private final String currencyCode;
	private final long priceAmountMicros;

	SkuDetails(String sku, String price, String currencyCode, long priceAmountMicros) {
		this.sku = sku;
		this.price = price;
		this.currencyCode = currencyCode;
		this.priceAmountMicros = priceAmountMicros;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceCurrencyCode() {
		return currencyCode;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}
}
