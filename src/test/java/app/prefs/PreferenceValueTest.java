/*
 * Tests PreferenceValue and two subclasses over preferences that PrefsLoader loads into a Future.
 * A value set through one instance is read by a new one, a missing boolean reads as false, and a
 * missing value falls back to getDefaultValue.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class PreferenceValueTest {
    private final Future<SharedPreferences> prefs =
            new PrefsLoader().loadPreferences(RuntimeEnvironment.getApplication(), "report");

    @Test
    public void valueSetIsReadBackByANewInstance() {
        new ReportUrlPreference(prefs).setValue("https://localhost/report");
        // A fresh instance, so the value is read from the preferences and not held in the setter's
        // object.
        assertEquals("https://localhost/report", new ReportUrlPreference(prefs).getValue());
    }

    @Test
    public void missingValuesReadAsFalseOrTheDefault() throws Exception {
        assertFalse(new DisableFlagPreference(prefs).getValue());

        PreferenceValue<String> withDefault = new PreferenceValue<String>(prefs, "mode") {
            @Override
            public String getDefaultValue() {
                return "auto";
            }
        };
        assertEquals("auto", withDefault.getValue());
        // Reading the default also wrote it, so the raw preference now holds auto.
        assertEquals("auto", prefs.get().getString("mode", null));
    }
}
