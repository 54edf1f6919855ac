/*
 * Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served); see StandInAdService.
 * An anchored adaptive banner is 50 dp high, or 90 dp from 728 dp wide.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width >= 728 ? 90 : 50);
    }

    public int getHeight() {
        return height;
    }
}
