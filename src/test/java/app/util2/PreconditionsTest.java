/*
 * Runs each Preconditions check once where it passes and once where it throws, against the
 * Robolectric application's resources. It also checks that CredentialsHelper.isGooglePlayAvailable
 * reports false on the host.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreconditionsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachCheckPassesOrThrows() {
        Preconditions.checkArgument(true, "m");
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkArgument(false, "m"));

        // checkNotNull hands the value back; on null it fills the %s template with the arguments,
        // so "%s missing" with "x" becomes the exception message "x missing".
        assertEquals("v", Preconditions.checkNotNull("v", "%s missing", "x"));
        NullPointerException npe = assertThrows(NullPointerException.class,
                () -> Preconditions.checkNotNull(null, "%s missing", "x"));
        assertEquals("x missing", npe.getMessage());

        Bundle bundle = new Bundle();
        bundle.putString("a", "1");
        // Only the keys after the message are checked: "b" is absent and passes, while also
        // listing "a", which the bundle holds, throws IllegalStateException.
        Preconditions.checkBundleKeysAbsent(bundle, "m", "b");
        assertThrows(IllegalStateException.class, () -> Preconditions.checkBundleKeysAbsent(bundle, "m", "b", "a"));

        int style = android.R.style.Theme;
        // A style id comes back unchanged; a string resource id and the bare numeric id below are
        // both rejected with IllegalArgumentException.
        assertEquals(style, Preconditions.checkStyleResource(context, style, "bad %s", 1));
        assertThrows(IllegalArgumentException.class,
                () -> Preconditions.checkStyleResource(context, res.R.string.aes_key, "bad %s", 1));
        assertThrows(IllegalArgumentException.class,
                () -> Preconditions.checkStyleResource(context, 0x7f7f0001, "bad %s", 1));

        // The real string resource passes; the wrapper below answers every getString with
        // CHANGE-ME, which the check rejects with IllegalStateException.
        Preconditions.checkNoPlaceholderStrings(context, "m", res.R.string.aes_key);
        Resources base = context.getResources();
        Context unconfigured = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "CHANGE-ME";
                    }
                };
            }
        };
        assertThrows(IllegalStateException.class,
                () -> Preconditions.checkNoPlaceholderStrings(unconfigured, "m", res.R.string.aes_key));
    }

    @Test
    public void playServicesAreNotAvailableOnTheHost() {
        assertFalse(CredentialsHelper.isGooglePlayAvailable(context));
    }
}
