/*
 * Checks that the confirm dialog shows the title, message and button texts it was given, and that
 * a negative tap calls the listener before the dialog is dismissed. The listener records whether
 * the dialog was still showing when onNegative ran, which pins down the order of those two steps.
 */
package cloud.zentetro.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mideza.vpnxlock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonConfirmDialogTest {

    @Test
    public void showsWhatWasSetAndDismissesAfterTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        CommonConfirmDialog dialog = new CommonConfirmDialog(activity);
        dialog.setTitle("Disconnect?");
        dialog.setMessage("The VPN will stop.");
        // The button texts come from string resources; rating_later is read back as Later below.
        dialog.setPositiveTextRes(R.string.rating_rate);
        dialog.setNegativeTextRes(R.string.rating_later);
        dialog.setListener(new AddTimeRewardListener() {
            @Override
            public void onPositive() {
                calls.add("positive");
            }

            @Override
            public void onNegative() {
                calls.add("negative, showing " + dialog.isShowing());
            }
        });
        dialog.show();

        TextView title = dialog.findViewById(R.id.title_tv);
        TextView message = dialog.findViewById(R.id.msg_tv);
        assertEquals("Disconnect?", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("The VPN will stop.", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.positive_tv).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.negative_mrl).getVisibility());
        TextView negative = dialog.findViewById(R.id.negative_tv);
        assertEquals("Later", negative.getText().toString());
        // No neutral text was set, so the neutral button stays gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.neutral_mrl).getVisibility());

        // The listener sees the dialog still showing; the dialog is dismissed only after the
        // listener returns.
        negative.performClick();
        assertEquals(List.of("negative, showing true"), calls);
        assertFalse(dialog.isShowing());
        // the view cleared its buttons, so nothing is left to tap twice
        assertNull(dialog.findViewById(R.id.positive_tv));
    }
}
