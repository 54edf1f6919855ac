/*
 * Tests the reward dialog's five-second countdown on Robolectric's paused main looper, which
 * advance moves forward in virtual time. setUp builds a started activity and a dialog whose
 * listener records each callback in calls, so every test checks the callbacks and their order
 * through that list. The first test follows the countdown to its end and then the caller's final
 * update; the second stops the countdown with a tap and then with a dismiss.
 */
package cloud.zentetro.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mideza.vpnxlock.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddTimeRewardDialogTest {
    private final List<String> calls = new ArrayList<>();
    private AddTimeRewardDialog dialog;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog = new AddTimeRewardDialog(activity);
        dialog.setTitle("Get more time");
        dialog.setMessage("Watch a video to add 30 minutes.");
        dialog.setPositiveTextRes(R.string.rating_later);
        dialog.setListener(new AddTimeRewardListener() {
            @Override
            public void onPositive() {
                calls.add("positive");
            }

            @Override
            public void onNegative() {
                calls.add("negative");
            }
        });
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countdownStartsTheVideoByItselfAndOnlyTheCallerCloses() {
        // Showing starts the countdown at 5, with the negative button visible but disabled until
        // the countdown ends.
        dialog.show();
        TextView negative = dialog.findViewById(R.id.negative_tv);
        assertEquals("Video starting in 5...", negative.getText().toString());
        assertFalse(negative.isEnabled());
        assertEquals(View.VISIBLE, negative.getVisibility());

        advance(1000);
        assertEquals("Video starting in 4...", negative.getText().toString());
        assertTrue(calls.isEmpty());

        // At five seconds the countdown calls onNegative by itself and turns the button into an
        // enabled Watch Video.
        advance(4000);
        assertEquals(List.of("negative"), calls);
        assertEquals("Watch Video", negative.getText().toString());
        assertTrue(negative.isEnabled());

        // Back does not close the dialog; it stays up until the caller closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // updateNegativeDone sets the button text, the second message, the ok icon and the green
        // background.
        dialog.updateNegativeDone("Done", "30 minutes added");
        assertEquals("Done", negative.getText().toString());
        assertEquals("30 minutes added", ((TextView) dialog.findViewById(R.id.msg_tv_2)).getText().toString());
        ImageView icon = dialog.findViewById(R.id.negative_iv);
        assertEquals(R.mipmap.ic_ok, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_btn_bg_green_light,
                shadowOf(dialog.findViewById(R.id.negative_rl).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aTapOrDismissStopsTheCountdown() {
        dialog.show();
        // Tapping positive reports it and freezes the countdown, so no onNegative follows and the
        // text stays at 5.
        dialog.findViewById(R.id.positive_tv).performClick();
        advance(6000);
        assertEquals(List.of("positive"), calls);
        assertEquals("Video starting in 5...", ((TextView) dialog.findViewById(R.id.negative_tv)).getText().toString());

        dialog.show();
        // A dismiss also stops the countdown: six more seconds pass with no new callback.
        dialog.dismiss();
        advance(6000);
        assertEquals(List.of("positive"), calls);

        dialog.show(); // shown again after a dismiss, with its content
        assertEquals("Video starting in 5...", ((TextView) dialog.findViewById(R.id.negative_tv)).getText().toString());
    }
}
