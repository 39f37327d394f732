/*
 * STAND-IN for the in-app billing helper: no billing service is rebuilt here. It answers unpaid:
 * setup succeeds, the inventory holds no purchase and the purchase flow fails. Only a test's own
 * call to setBought says that a product is bought.
 */
package de.beltano.bachadvent.utils;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    /** Play billing's response code for "billing unavailable": there is no store to pay in. */
    static final int BILLING_UNAVAILABLE = 3;

    private static final Set<String> bought = new HashSet<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** For tests only: says whether the product sku counts as bought. */
    public static void setBought(String sku, boolean isBought) {
        if (isBought) {
            bought.add(sku);
        } else {
            bought.remove(sku);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.OK));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(IabResult.OK), new Inventory(new HashSet<>(bought)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (bought.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.OK), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE), null);
        }
    }
}
