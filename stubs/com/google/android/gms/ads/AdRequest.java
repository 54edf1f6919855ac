/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served); see StandInAdService.
 * The stand-in serves no mediation adapters, so network extras have no effect on its fill.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
