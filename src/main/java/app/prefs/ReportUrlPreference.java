/*
 * String preference stored under "reportUrl", using the base class's string read, write and null
 * default.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * 报告 URL 偏好
 */
public class ReportUrlPreference extends PreferenceValue<String> {

    public ReportUrlPreference(Future<SharedPreferences> preferencesFuture) {
        super(preferencesFuture, "reportUrl");
    }
}
