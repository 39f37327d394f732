/*
 * STAND-IN for the in-app billing helper's inventory (see IabHelper): the products bought.
 */
package de.beltano.bachadvent.utils;

import java.util.Set;

public class Inventory {
    private final Set<String> purchasedSkus;

    Inventory(Set<String> purchasedSkus) {
        this.purchasedSkus = purchasedSkus;
    }

    public boolean hasPurchase(String sku) {
        return purchasedSkus.contains(sku);
    }
}
