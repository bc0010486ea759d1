/*
 * Connects to Google Play in-app billing through IabHelper, loads subscription prices and
 * ownership, and runs subscription purchases for a BPActivity. startConnection disposes any
 * previous helper, builds a new one and calls continueStartup. Its setup callback queries
 * inventory for three subscription SKUs, and mGotInventoryListener then fills the static price
 * strings and SkuDetails and the has* flags, updates the activity and sets its purchasesChecked.
 * purchaseProduct launches the purchase flow; the result comes back through onActivityResult and
 * is reported by mPurchaseFinishedListener. Prices and details are static and shared, while the
 * ownership flags are written on the getInstance singleton.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabHelper;
import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabResult;
import com.evvenix.brainpopfeaturedmovieandroid.purchasing.Inventory;
import com.evvenix.brainpopfeaturedmovieandroid.purchasing.Purchase;
import com.evvenix.brainpopfeaturedmovieandroid.purchasing.SkuDetails;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class PurchaseManager {
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public static final String TAG = "UpgradeManager";

    public BPActivity activity;
    public static SkuDetails fullDetails;
    public static SkuDetails fullYearDetails;
    public static String explorerPrice;
    public static String fullPrice;
    public static String fullYearPrice;

    public boolean fromRelated;
    public boolean shouldRemovePrevious;
    public boolean justPurchasedExplorer;
    public boolean hasFull = false;
    public boolean hasFullYear = false;
    public boolean hasFullMonth = false;
    public boolean hasExplorer = false;

    public boolean isPurchasing = false;

    /**
     * Setting mHelper to null here is what lets mGotInventoryListener notice a disposal and return
     * early; activity is cleared too, so later callbacks skip their activity updates.
     */
    public void stopConnection() {
        activity = null;
        Log.v("PurchaseManager", "Stopping connection!!!");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Each call returns a new instance, separate from the shared one from getInstance that the
     * listeners write ownership flags to.
     */
    public static PurchaseManager getPurchaseManager() {
        return new PurchaseManager();
    }


    /**
     * stopConnection runs first so only one helper is live, and it nulls activity, which is why
     * the new activity is assigned only after it.
     */
    public void startConnection(BPActivity activity) {
        stopConnection();
        this.activity = activity;

        mHelper = new IabHelper(activity, BASE_64_ENCODED_PUBLIC_KEY);
        mHelper.enableDebugLogging(true);

        if (this.mHelper == null) {
            if (this.activity != null) {
                this.activity.purchasesChecked = true;
            }

            return;
        }

        continueStartup();
    }

    /**
     * Needs a non-null mHelper. Setup is asynchronous, and every failing branch of the callback
     * sets purchasesChecked so the activity is not left waiting; only success moves on to the
     * inventory query.
     */
    public void continueStartup() {
        IabHelper.OnIabSetupFinishedListener mSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (mHelper == null && activity != null) {
                    activity.purchasesChecked = true;
                }

                if (result != null) {

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        if (activity != null) {
                            activity.purchasesChecked = true;
                        }
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    } else {
                        // The static username is set only when setup succeeds; otherwise it stays
                        // at its last value, null at start.
                        username = "google";
                        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.

                        List<String> info = new ArrayList<>();
                        info.add("evvenix_fr_explorer");
                        info.add("evvenix_fr_full_access");
                        info.add("evvenix_fr_full_access_yearly");

                        // Passing true asks for SKU details (prices) as well as owned purchases;
                        // these SKU strings must match the ones read back in
                        // mGotInventoryListener.
                        mHelper.queryInventoryAsync(true, info, mGotInventoryListener);
                    }
                } else {
                    if (activity != null) {
                        activity.purchasesChecked = true;
                    }
                }
            }
        };

        mHelper.startSetup(mSetupFinishedListener);
    }


    /**
     * Checks run in order: helper exists, setup finished, subscriptions supported. Each failure
     * shows an error and calls purchaseCancelled so the caller's UI can reset.
     */
    public void purchaseProduct(String product, BPActivity activity) {
        if (mHelper == null) {
            Log.v("PurchaseManager", "NO MHELPER");
            if (activity != null) {
                activity.showErrorOnUi("Error", "Make sure you have a connection and that the latest Google Play is installed.");
                activity.purchaseCancelled();
            }
            return;
        }
        if (!mHelper.mSetupDone) {
            if (activity != null) {
                activity.showErrorOnUi("Error", "No connection with Google Play yet. Please try again later.");
                activity.purchaseCancelled();
            }

            return;
        }
        if (!mHelper.subscriptionsSupported())
        {
            if (activity != null) {
                activity.showErrorOnUi("Purchasing Error", "Subscription are not supported on your device");
                activity.purchaseCancelled();
            }
            return;
        }
        // The purchase is a subscription ("subs"), and 1234 is the request code that
        // handleActivityResult later matches; the developer payload is empty.
        mHelper.launchPurchaseFlow(activity, product, "subs", 1234, mPurchaseFinishedListener, "");

    }

    /**
     * The hosting activity must forward its own onActivityResult here for the purchase flow to
     * finish. Returns true only when the helper consumed the result; it returns false when
     * disconnected.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (mHelper == null) {
            return false;
        }

        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
            return true;
        } else {
            return false;
        }
    }


    private IabHelper mHelper;
    public static String username = null;
    private static PurchaseManager _instance = null;

    /**
     * Created lazily on the first call; the listeners store ownership flags on this instance.
     */
    public static PurchaseManager getInstance() {
        if (PurchaseManager._instance == null) {
            PurchaseManager._instance = new PurchaseManager();
        }

        return PurchaseManager._instance;
    }

    /**
     * Runs once the inventory query from continueStartup completes and is the only place that
     * fills prices and ownership from the store.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {

                if (activity != null) {
                    activity.purchasesChecked = true;
                }

                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            SkuDetails explorerDetails = inventory.getSkuDetails("evvenix_fr_explorer");
            SkuDetails fullDetails = inventory.getSkuDetails("evvenix_fr_full_access");
            SkuDetails fullYearDetails = inventory.getSkuDetails("evvenix_fr_full_access_yearly");

            if (explorerDetails != null) {
                // Only the formatted explorer price is kept, not its SkuDetails; the monthly and
                // yearly details are also stored for getAnnualSavingsString.
                explorerPrice = String.format(Global.getStr("TEXT_PRICE_PER_MONTH_ANDROID"),explorerDetails.getPrice());
            }

            if (fullDetails != null) {
                // The static fields change only when details come back, so a missing SKU leaves
                // the earlier values in place.
                PurchaseManager.fullDetails = fullDetails;
                fullPrice = String.format(Global.getStr("TEXT_PRICE_PER_MONTH_ANDROID"),fullDetails.getPrice());
            }

            if (fullYearDetails != null) {
                PurchaseManager.fullYearDetails = fullYearDetails;
                fullYearPrice = String.format(Global.getStr("TEXT_PRICE_PER_YEAR_ANDROID"),fullYearDetails.getPrice());
            }

            activity.updatedPrice();

            List<Purchase> purchases = inventory.getAllPurchases();

            String debug = "";

            for (int i = 0; i < purchases.size(); i++) {
                Purchase p = purchases.get(i);
                debug += "Purchased: " + p.mSku + " ";
            }

            Purchase fullYearPurchase = inventory.getPurchase("evvenix_fr_full_access_yearly");
            Purchase fullPurchase = inventory.getPurchase("evvenix_fr_full_access");
            Purchase explorerPurchase = inventory.getPurchase("evvenix_fr_explorer");

            // hasFull covers either plan. If only the yearly plan is owned, hasFull and
            // hasFullYear are true and hasFullMonth is false.
            PurchaseManager.getInstance().hasFullMonth = (fullPurchase != null);
            PurchaseManager.getInstance().hasFull = (fullPurchase != null || fullYearPurchase != null);
            PurchaseManager.getInstance().hasFullYear = (fullYearPurchase != null);
            PurchaseManager.getInstance().hasExplorer = (explorerPurchase != null);

            if (activity instanceof MainMenuActivity) {
                MainMenuActivity pActivity = (MainMenuActivity) activity;

                pActivity.update();


                // we're in main menu activity. if two overlapping subscriptions are active, let's let them know
                // also only show once

                // let them know they have two subscriptions, and if they want to go manage it.
                SharedPreferences prefs1 = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);
                // A null value means the user has never answered the dialog. Either button stores
                // "no", so the warning keeps appearing on each check until the user presses one.
                String showMessage = prefs1.getString("showMessage", null);

                if(showMessage == null) {
                    // There are two kinds of overlap: explorer together with any full plan, or the
                    // monthly and yearly full plans together.
                    if ((PurchaseManager.getInstance().hasExplorer && PurchaseManager.getInstance().hasFull) || (PurchaseManager.getInstance().hasFullMonth && PurchaseManager.getInstance().hasFullYear)) {
                        AlertDialog manage = new AlertDialog.Builder(activity).create();
                        manage.setTitle("EvveNix Subscriptions");
                        manage.setMessage("You have 2 active subscriptions for EvveNix Featured Movie.");
                        manage.setButton(AlertDialog.BUTTON_NEUTRAL, "Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences prefs = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putString("showMessage", "no");
                                ed.apply();
                                dialog.dismiss();
                            }
                        });

                        manage.setButton(AlertDialog.BUTTON_POSITIVE, "Manage subscriptions", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String url = "https://play.google.com/store/account/subscriptions?sku=evvenix_fr_full_access&package=com.evvenix.brainpopfeaturedmovieandroidfr";
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                // NEW_TASK is needed because the browser is started from the
                                // application context rather than from an activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                EvveNixApp.getContext().startActivity(i);

                                SharedPreferences prefs = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putString("showMessage", "no");
                                ed.apply();
                            }
                        });
                        manage.show();
                    }
                }
            }

            if (activity instanceof SplashActivity) {
                SplashActivity pActivity = (SplashActivity) activity;
                pActivity.updatedPurchases();
            }

            // purchasesChecked is set last, after the flags and UI callbacks, so anything waiting
            // on it sees the final ownership state.
            if (activity != null) {
                activity.purchasesChecked = true;
            }

        }

    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On success the flags are set at once without querying inventory again. An unrecognized
        // SKU changes no flag and calls nothing. Any failure, including the user cancelling, ends
        // in purchaseCancelled.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                if (activity != null) {
                    activity.purchaseCancelled();
                }
                return;
            }

            if (purchase.getSku().equals("evvenix_fr_full_access")) {
                PurchaseManager.getInstance().hasFull = true;
                PurchaseManager.getInstance().hasFullMonth = true;
                if (activity != null) {
                    activity.purchasedFull();
                }
            } else if (purchase.getSku().equals("evvenix_fr_full_access_yearly")) {
                PurchaseManager.getInstance().hasFull = true;
                PurchaseManager.getInstance().hasFullYear = true;
                if (activity != null) {
                    activity.purchasedFullYear();
                }
            } else if (purchase.getSku().equals("evvenix_fr_explorer")) {
                PurchaseManager.getInstance().hasExplorer = true;
                if (activity != null) {
                    activity.purchasedExplorer();
                }
            }
        }
    };

    /**
     * Returns true when the current topic's title matches the featured topic's (case-insensitive),
     * the user has explorer but no full plan, and no one is logged in. Otherwise
     * justPurchasedExplorer acts as a one-shot flag: it yields true once and is then cleared.
     */
    public boolean shouldShowTodaysMovies() {

        if (ContentManager.getInstance().content.featuredTopic.title.equalsIgnoreCase(ContentManager.getInstance().content.currentTopic.title) && (PurchaseManager.getInstance().hasExplorer && !PurchaseManager.getInstance().hasFull)  && !ProfileManager.getInstance().loggedIn) {
            return true;
        }

        if (justPurchasedExplorer) {
            justPurchasedExplorer = false;
            return true;
        }

        return false;
    }

    /**
     * Fills "XXXX" with the whole-percent saving of the yearly plan over twelve monthly payments
     * and "YYYY" with its per-month price. Example: monthly 4.99 and yearly 47.99 give 47.99/12 =
     * 3.999, so savings = (int)((1 - 3.999/4.99)*100) = 19 and the price shows as 3.99.
     */
    public String getAnnualSavingsString(String text) {

        if (PurchaseManager.fullYearDetails != null && PurchaseManager.fullDetails != null) {

            // get currency type
            String currencyCode = PurchaseManager.fullYearDetails.getPriceCurrencyCode();

            // prices in currency units
            float fullYearDouble = PurchaseManager.fullYearDetails.getPriceAmountMicros() / 1000000f;
            // Dividing by 1000000 converts the store's micro-units into currency units; float
            // precision is enough for two decimals at these magnitudes.
            float fullDouble = PurchaseManager.fullDetails.getPriceAmountMicros() / 1000000f;

            // monthly price of the yearly subscription
            float monthlyFullYear = fullYearDouble / 12f;

            // create int 0 - 100 savings
            int savings = (int) ((1 - monthlyFullYear / fullDouble) * 100);

            // truncate the monthly price to 2 decimals
            int pennies = (int)(monthlyFullYear*100);
            // Multiplying by 100 and casting cuts the price down to whole cents instead of
            // rounding, so 3.999 becomes 3.99.
            double dollars =  (double)pennies/100.0;

            // get currency formatted string
            String formattedDollars;
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            // The yearly plan's currency code sets the symbol, while the locale's number style
            // comes from getCurrencyInstance.
            formatter.setCurrency(Currency.getInstance(currencyCode));
            formattedDollars = formatter.format((float) dollars);

            text = text.replace("XXXX", Integer.toString(savings)).replace("YYYY", formattedDollars);
        }
        else {
            // Returns an empty string until both monthly and yearly details have loaded.
            text = "";
        }
        return text;
    }

    public void onResume(){

    }

    public void startApp(){

    }

}
