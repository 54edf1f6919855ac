/*
 * Turns on crash, error and ANR reporting handlers as FeatureManager flags allow. enableReports is
 * the entry point: past the auto-logging gate, it asks FeatureManager about three features and
 * hands each answer to a matching private toggle method. The toggles call only enable methods, so
 * a false answer leaves the handlers as they were rather than switching them off. Crash shield and
 * thread checks sit under the crash report answer, so this code enables them only when crash
 * reporting is on.
 */
package app.reporting

import androidx.annotation.RestrictTo
import com.facebook.internal.FeatureManager
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashreport.CrashHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler

/**
 * This class contains methods that initialize the automatic crash and error reporting features.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object ReportingSetup {
    /**
     * Exposed as a static method for Java callers; each call issues all three feature checks
     * again.
     */
    @JvmStatic
    fun enableReports() {
        // No feature callbacks are registered at all when FacebookSdk.getAutoLogAppEventsEnabled() returns false.
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            return
        }
        FeatureManager.checkFeature(
            FeatureManager.Feature.CrashReport
        ) { enabled: Boolean -> toggleCrashFeatures(enabled) }
        FeatureManager.checkFeature(
            FeatureManager.Feature.ErrorReport
        ) { enabled: Boolean -> toggleErrorReporting(enabled) }
        FeatureManager.checkFeature(
            FeatureManager.Feature.AnrReport
        ) { enabled: Boolean -> toggleAnrReporting(enabled) }
    }

    /**
     * Exception analysis and crash shield share one flag and are enabled together,
     * ExceptionAnalyzer first.
     */
    private fun toggleCrashFeatures(enabled: Boolean) {
        if (enabled) {
            CrashHandler.enable()
            // These run only after CrashHandler.enable(), each gated on its own feature check.
            if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                ExceptionAnalyzer.enable()
                CrashShieldHandler.enable()
            }
            if (FeatureManager.isEnabled(
                    FeatureManager.Feature.ThreadCheck
                )
            ) {
                ThreadCheckHandler.enable()
            }
        }
    }

    private fun toggleErrorReporting(enabled: Boolean) {
        if (enabled) {
            ErrorReportHandler.enable()
        }
    }

    private fun toggleAnrReporting(enabled: Boolean) {
        if (enabled) {
            ANRHandler.enable()
        }
    }
}
