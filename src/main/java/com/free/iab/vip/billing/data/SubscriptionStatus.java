package com.free.iab.vip.billing.data;

/**
 * One subscription of the account: its sku, whether it is purchased and the purchase token. The
 * backend sends it as JSON and the disk store keeps it so.
 */
public class SubscriptionStatus {

    public String sku;

    public String purchaseToken;

    public boolean purchased;

    @Override
    public String toString() {
        return "SubscriptionStatus{sku=" + sku + ", purchased=" + purchased + ", purchaseToken=" + purchaseToken + "}";
    }
}
