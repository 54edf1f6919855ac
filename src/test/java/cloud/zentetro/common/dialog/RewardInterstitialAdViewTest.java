/*
 * Drives RewardInterstitialAdView's countdown by moving Robolectric's main looper forward in
 * virtual time. The view counts down from 5 in its message and calls onCountDownFinish at the end.
 * A positive tap stops the countdown without a finish, and showLoading shows and hides the
 * spinner.
 */
package cloud.zentetro.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mideza.vpnxlock.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardInterstitialAdViewTest {

    @Test
    public void countsDownInTheMessageThenFinishes() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RewardInterstitialAdView view = new RewardInterstitialAdView(activity);
        activity.setContentView(view);
        List<String> calls = new ArrayList<>();
        view.setListener(new AddTimeRewardListener() {
            @Override
            public void onPositive() {
                calls.add("positive");
            }

            @Override
            public void onNegative() {
            }

            @Override
            public void onCountDownFinish() {
                calls.add("finish");
            }
        });
        TextView message = view.findViewById(R.id.msg_tv);
        view.startCountDown();
        assertEquals("Video starting in 5...", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        // Three seconds take the message from 5 to 2; two more end the countdown with a single
        // onCountDownFinish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Video starting in 2...", message.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("finish"), calls);

        // The second countdown is cut short by a positive tap: six seconds later there is no
        // second finish, only positive.
        view.startCountDown();
        view.findViewById(R.id.positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("finish", "positive"), calls);

        View spinner = view.findViewById(R.id.loading_view);
        assertEquals(View.GONE, spinner.getVisibility());
        view.showLoading(true);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        view.showLoading(false);
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
