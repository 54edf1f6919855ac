package com.free.iab.vip.ui;

/**
 * One subscription offer as the purchase screen shows it. type 1 marks a discounted offer of
 * baseSku.
 */
public class SubscriptionItem {

    public String sku;
    public String title;
    public String price;
    public String name;
    public String monthlyPrice;
    public String badge;
    public String trialInfo;
    public String baseSku;
    public int type;
}
