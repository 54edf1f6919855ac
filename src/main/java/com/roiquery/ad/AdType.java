package com.roiquery.ad;

/**
 * The ad format an ad-lifecycle report is about.
 */
public enum AdType {
    APP_OPEN, INTERSTITIAL, REWARDED
}
