package com.roiquery.ad;

/**
 * The ad network an ad-lifecycle report is about.
 */
public enum AdPlatform {
    ADMOB
}
