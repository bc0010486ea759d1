/* Stand-in for the billing helper's purchase record (Google Play billing); see IabHelper. */
package com.evvenix.brainpopfeaturedmovieandroid.purchasing;

public class Purchase {
	public String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
