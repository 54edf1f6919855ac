/*
 * Stand-in for the consent SDK's ConsentInformation (consent-library is not served): the status is
 * the one stored under "consent_status" in the "mobileads_consent" preferences, UNKNOWN until a
 * consent form stores one.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        String status = context.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE)
                .getString("consent_status", ConsentStatus.UNKNOWN.name());
        return ConsentStatus.valueOf(status);
    }
}
