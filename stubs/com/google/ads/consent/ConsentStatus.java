/* Stand-in for the consent SDK's ConsentStatus (consent-library is not served). */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
