// Stand-in for Play Billing's Purchase as the vendor relocated it (com.free.billingclient.api). Billing is an
// app-store service that is not served: nothing in the app creates a Purchase, so the app sees no purchase and
// stays unpaid. A purchase is the store's JSON (productId, purchaseToken); only tests make one.
package com.free.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final JSONObject purchase;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        purchase = new JSONObject(jsonPurchaseInfo);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(purchase.optString("productId"));
        return skus;
    }

    public String getPurchaseToken() {
        return purchase.optString("purchaseToken");
    }
}
