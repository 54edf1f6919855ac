package app.reporting

import androidx.annotation.RestrictTo
import com.facebook.internal.FeatureManager
import com.facebook.y_2
import m4.c_2
import n4.e_2
import o4.a_2

/**
 * This class contains methods that initialize the automatic crash and error reporting features.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object ReportingSetup {
    @JvmStatic
    fun enableReports() {
        // No feature callbacks are registered at all when y_2.s() returns false.
        if (!y_2.s()) {
            return
        }
        // Each report type gets its own callback, which is passed that feature's enabled state.
        FeatureManager.a(
            FeatureManager.Feature.CrashReport
        ) { enabled: Boolean -> toggleCrashFeatures(enabled) }
        FeatureManager.a(
            FeatureManager.Feature.ErrorReport
        ) { enabled: Boolean -> toggleErrorReporting(enabled) }
        FeatureManager.a(
            FeatureManager.Feature.AnrReport
        ) { enabled: Boolean -> toggleAnrReporting(enabled) }
    }

    private fun toggleCrashFeatures(enabled: Boolean) {
        // A false value does nothing here, so reporting that has already started is not stopped.
        if (enabled) {
            c_2.b.c()
            // These run only after c_2.b.c(), each gated on its own feature check.
            if (FeatureManager.g(FeatureManager.Feature.CrashShield)) {
                b_2.b()
                com.facebook.internal.instrument.crashshield.b_2.b()
            }
            if (FeatureManager.g(
                    FeatureManager.Feature.ThreadCheck
                )
            ) {
                a_2.a()
            }
        }
    }

    private fun toggleErrorReporting(enabled: Boolean) {
        if (enabled) {
            e_2.d()
        }
    }

    private fun toggleAnrReporting(enabled: Boolean) {
        if (enabled) {
            l4.e_2.c()
        }
    }
}
