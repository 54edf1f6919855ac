/*
 * Stand-in for the AdMob mediation adapter class (play-services-ads is not served); only its class
 * literal keys the "npa" extras of an AdRequest. See com.google.android.gms.ads.StandInAdService.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
