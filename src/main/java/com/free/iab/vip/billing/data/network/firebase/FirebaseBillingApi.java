package com.free.iab.vip.billing.data.network.firebase;

/**
 * The billing backend behind Firebase callable functions. Like the server's, that backend cannot be
 * had here, so this source answers unpaid as ServerFunctionsImpl does.
 */
public class FirebaseBillingApi extends ServerFunctionsImpl {

    private static final FirebaseBillingApi INSTANCE = new FirebaseBillingApi();

    public static FirebaseBillingApi getInstance() {
        return INSTANCE;
    }
}
