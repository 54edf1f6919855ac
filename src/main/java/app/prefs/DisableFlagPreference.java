/*
 * Boolean preference under key "disableFlag" that replaces the base class's string read and write
 * with SharedPreferences booleans.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * 禁用标志偏好
 */
public class DisableFlagPreference extends PreferenceValue<Boolean> {

    public DisableFlagPreference(Future<SharedPreferences> preferencesFuture) {
        super(preferencesFuture, "disableFlag");
    }

    @Override
    public void readFromPreferences(SharedPreferences preferences) {
        // A missing key reads as false, so value is never null after a read.
        this.value = Boolean.valueOf(preferences.getBoolean(storageKey, false));
    }

    @Override
    public void writeToEditor(SharedPreferences.Editor editor, Boolean value) {
        editor.putBoolean(storageKey, value);
        editor.apply();
    }
}
