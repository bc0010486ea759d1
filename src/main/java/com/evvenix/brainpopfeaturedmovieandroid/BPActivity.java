/*
 * Base activity for purchase screens: it forwards activity results to its purchase manager, keeps
 * empty loading, error and price hooks for subclasses to fill in, and handles completed purchases
 * by setting flags on the PurchaseManager singleton and asking ScreenManager to navigate back or
 * onward.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.Activity;
import android.content.Intent;

public class BPActivity extends Activity {
	public PurchaseManager purchaseManager;
	public boolean purchasesChecked = false;

	public void hideLoading() {

	}

	public void showLoading() {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (purchaseManager != null) {
			// A true return means the manager handled this result, so the superclass never sees
			// it.
			if (purchaseManager.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	public void purchaseCancelled() {
		hideLoading();
	}

	public void showErrorOnUi(String title, String message) {

	}


	public void updatedPrice() {
	}

	/**
	 * Wrapped as a Runnable so hideLoadingScreenOnUi can run the hook on the UI thread from any
	 * thread.
	 */
	private final Runnable hideLoading = new Runnable() {
		public void run() {
			hideLoading();
		}
	};

	public void hideLoadingScreenOnUi() {
		runOnUiThread(hideLoading);
	}

	public void purchasedFullYear() {
		PurchaseManager.getInstance().hasFull = true;
		PurchaseManager.getInstance().hasFullYear = true;

		ScreenManager.getInstance().goBackOnUi(this);

	}

	public void purchasedFull() {
		PurchaseManager.getInstance().hasFull = true;


		if(!PurchaseManager.getInstance().hasFull&&PurchaseManager.getInstance().hasExplorer&&!PurchaseManager.getInstance().fromRelated){

			PurchaseManager.getInstance().shouldRemovePrevious = true;

			Content.Topic firstTopic =ContentManager.getInstance().content.featuredTopic;
			Item firstItem = new Item(firstTopic.title,firstTopic.iconUrl,firstTopic.dataUrl);
			ContextDataItem firstTopicDataItem = new ContextDataItem("related_movies",firstItem,true,false);
			ScreenManager.getInstance().gotoScreenOnUi(this,firstTopicDataItem);
		}else {
			ScreenManager.getInstance().goBackOnUi(this);
		}


	}

	public void purchasedExplorer() {
		PurchaseManager.getInstance().hasExplorer = true;
		PurchaseManager.getInstance().justPurchasedExplorer = true;



		// When only the explorer purchase is held and the user did not come from a related screen,
		// shouldRemovePrevious is raised and the featured topic's related movies open; otherwise
		// the screen goes back.
		if(!PurchaseManager.getInstance().hasFull&&PurchaseManager.getInstance().hasExplorer&&!PurchaseManager.getInstance().fromRelated){
			PurchaseManager.getInstance().shouldRemovePrevious = true;

			Content.Topic firstTopic =ContentManager.getInstance().content.featuredTopic;
			Item firstItem = new Item(firstTopic.title,firstTopic.iconUrl,firstTopic.dataUrl);
			ContextDataItem firstTopicDataItem = new ContextDataItem("related_movies",firstItem,true,false);
			ScreenManager.getInstance().gotoScreenOnUi(this,firstTopicDataItem);



		}else {
			ScreenManager.getInstance().goBackOnUi(this);
		}

	}


	public void purchase(String productid, int coins, int xp, int plan) {
		// The loading hook runs before the request is handed to the manager along with this
		// activity.
		showLoading();

		purchaseManager.purchaseProduct(productid,this);

	}



}
