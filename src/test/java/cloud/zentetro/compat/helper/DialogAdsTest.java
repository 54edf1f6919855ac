/*
 * Tests the two dialog helpers that show a native ad inside a confirm dialog or a disconnect
 * dialog. A test ad config is stored in setUp and cleared in tearDown. VadSwitch is started with a
 * VipAdProvider before each test, and the second test takes its native ad presenter from it. idle
 * runs the main looper's pending tasks so the ad and dialog work posted there completes. The
 * shared listener and the ad callbacks append to seen, so each test checks the order of ad, button
 * and dismiss events in one string.
 */
package cloud.zentetro.compat.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.dialog.CommonConfirmDialog;
import cloud.zentetro.compat.dialog.ConfirmDialog;

import com.free.iab.vip.ad.AdTesting;
import com.free.iab.vip.vad.VadSwitch;
import com.mideza.helper.DialogAdHelper;
import com.mideza.vpnxlock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.vip.VipAdProvider;

@RunWith(RobolectricTestRunner.class)
public class DialogAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();
    private AppCompatActivity activity;

    private final CommonConfirmDialog.Listener listener = new CommonConfirmDialog.Listener() {
        @Override
        public void onPositive() {
            seen.add("positive");
        }

        @Override
        public void onNegative() {
            seen.add("negative");
        }

        @Override
        public void onNeutral() {
            seen.add("neutral");
        }

        // onClick and onCountDownFinish are left empty; these tests record only the three buttons.
        @Override
        public void onClick(View v) {
        }

        @Override
        public void onCountDownFinish() {
        }
    };

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        AdTesting.storeTestConfig(app);
        VadSwitch.init(app, new VipAdProvider(app));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdTesting.clearConfig(app);
    }

    @Test
    public void theConfirmDialogShowsItsTextsAndTheNativeAdUntilAButtonIsTapped() {
        ConfirmDialogHelper helper = new ConfirmDialogHelper(activity);
        helper.setAdCallback(shown -> seen.add("ad " + shown));
        helper.setDismissListener(dialog -> seen.add("cleared"));
        // A neutral text of 0 leaves the neutral button hidden, as checked below.
        helper.showConfirm("Disconnect now?", R.string.home_disconnect, R.string.rating_later, 0, listener, true);
        idle();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Disconnect now?", text(dialog, R.id.msg_tv));
        assertEquals("Disconnect", text(dialog, R.id.positive_tv));
        assertEquals("Later", text(dialog, R.id.negative_tv));
        assertEquals(View.GONE, dialog.findViewById(R.id.neutral_mrl).getVisibility());
        ViewGroup container = dialog.getAdContainer();
        // The native ad from the test config fills the dialog's ad container with the headline
        // Test ad.
        assertEquals("Test ad", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());

        // A positive tap closes the dialog and empties the ad container; seen shows the ad
        // callback from show time first, then the listener, then the dismiss listener.
        dialog.findViewById(R.id.positive_tv).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, container.getChildCount());
        assertEquals("[ad true, positive, cleared]", seen.toString());
    }

    @Test
    public void theDisconnectDialogCarriesTheAdAndShowDialogOpensTheConfirmDialog() {
        DialogAdHelper helper = new DialogAdHelper(activity, VadSwitch.getInstance().getNativeAdPresenter());
        helper.setCallback(shown -> seen.add("ad " + shown));
        // prepareAd runs before showDisconnectDialog, and after one idle the alert shows the Test
        // ad headline.
        helper.prepareAd();
        helper.showDisconnectDialog((dialog, which) -> seen.add("button " + which));
        idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Will disconnect", text(alert, androidx.appcompat.R.id.alertTitle));
        assertEquals("DISCONNECT", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("LATER", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Test ad", text(alert, R.id.ad_headline));
        // The negative tap reaches the click listener with which = -2, the value of
        // AlertDialog.BUTTON_NEGATIVE.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // showDialog opens the confirm dialog with a neutral Rate now button; the ad callback
        // fires again for it, and the neutral tap reaches onNeutral.
        helper.showDialog("Disconnect now?", R.string.home_disconnect, R.string.rating_later, R.string.rating_rate, listener, false);
        idle();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate now", text(dialog, R.id.neutral_tv));
        assertEquals("Test ad", text(dialog, R.id.ad_headline));
        dialog.findViewById(R.id.neutral_tv).performClick();
        assertEquals("[ad true, button -2, ad true, neutral]", seen.toString());
    }
}
