/*
 * STAND-IN for the in-app billing helper's purchase (see IabHelper): the product bought.
 */
package de.beltano.bachadvent.utils;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
