/*
 * Stand-in for the Google Mobile Ads service (play-services-ads is not served): the one rule that
 * decides whether a load fills, and the main-looper delivery of every ad callback. Not Google's code.
 *
 * The rule: a load fails with NO_FILL (code 3) when its unit id matches the regular expression in
 * the system property "gma.standin.fail"; by default that is every id that is not an AdMob unit id
 * ("ca-app-pub-<digits>/<digits>"). Every other load fills. A run picks its rule with
 * -Dgma.standin.fail=... (".*" makes every load fail).
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class StandInAdService {
    public static final String FAIL_PROPERTY = "gma.standin.fail";
    private static final String NOT_A_UNIT_ID = "(?!ca-app-pub-\\d+/\\d+$).*";

    private StandInAdService() {
    }

    public interface Failure {
        void onFailed(LoadAdError error);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Completes the load on the main looper: onLoaded when the unit fills, onFailed otherwise. */
    public static void load(String unitId, Runnable onLoaded, Failure onFailed) {
        boolean fails = unitId == null || unitId.matches(System.getProperty(FAIL_PROPERTY, NOT_A_UNIT_ID));
        post(() -> {
            if (fails) {
                onFailed.onFailed(new LoadAdError(3, "No fill."));
            } else {
                onLoaded.run();
            }
        });
    }

    /** A loaded full-screen ad: shown once, through shown, impression, then dismissed. */
    public abstract static class FullScreenAd {
        private final String adUnitId;
        private FullScreenContentCallback callback;
        private boolean shown;

        protected FullScreenAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        protected void present(Activity activity, Runnable onImpression) {
            post(() -> {
                FullScreenContentCallback cb = callback;
                if (shown || activity == null) {
                    if (cb != null) {
                        cb.onAdFailedToShowFullScreenContent(shown
                                ? new AdError(1, "The ad has already been shown.")
                                : new AdError(0, "No activity to show the ad in."));
                    }
                    return;
                }
                shown = true;
                if (cb != null) {
                    cb.onAdShowedFullScreenContent();
                    cb.onAdImpression();
                }
                onImpression.run();
                post(() -> {
                    if (callback != null) {
                        callback.onAdDismissedFullScreenContent();
                    }
                });
            });
        }
    }
}
