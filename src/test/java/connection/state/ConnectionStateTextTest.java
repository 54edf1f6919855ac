/*
 * Checks ConnectionStateText's tip and text for each of states 0 to 4, and for 5, which gives
 * empty strings for both.
 */
package connection.state;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each state's tip and text (states 0-4, see ServiceStates); an unknown state gives "". */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTextTest {

    @Test
    public void givesEachStatesTipAndText() {
        Context context = RuntimeEnvironment.getApplication();
        String[] tips = {"Your connection is not protected", "Connecting", "Connecting to the server…",
                "Your connection is protected", "Disconnecting…", ""};
        String[] texts = {"Disconnected", "Finding the fastest server 40%", "Connecting to the server…",
                "Connected", "Disconnecting…", ""};
        // Of these, only the text for state 1 includes the progress, so 40 shows as "Finding the
        // fastest server 40%".
        for (int state = 0; state < 6; state++) {
            assertEquals(tips[state], ConnectionStateText.getStateTip(state, context));
            assertEquals(texts[state], ConnectionStateText.getStateText(state, 40, context));
        }
    }
}
