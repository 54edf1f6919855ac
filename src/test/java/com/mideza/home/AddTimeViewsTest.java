/*
 * Checks how the add-time cards behave while loading, inside a plain AppCompatActivity: which rows
 * showLoading disables, what it hides and shows, and that dismissLoading restores them so clicks
 * reach the AddTimeRewardListener. Every callback is recorded in calls in arrival order, so each
 * test asserts the exact sequence. A shared helper measures each card at a fixed width before and
 * after loading.
 */
package com.mideza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.dialog.AddTimeRewardListener;
import cloud.zentetro.common.dialog.RewardInterstitialAdView;
import cloud.zentetro.compat.dialog.CommonConfirmView;

import com.mideza.vpnxlock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddTimeViewsTest {
    /**
     * Callbacks in arrival order; JUnit builds a new test instance per test, so the list starts
     * empty each time.
     */
    private final List<String> calls = new ArrayList<>();
    private final AddTimeRewardListener listener = new AddTimeRewardListener() {
        @Override
        public void onPositive() {
            calls.add("positive");
        }

        @Override
        public void onNegative() {
            calls.add("negative");
        }
    };
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void resultCardRevealsTextsAndBlocksBothRowsWhileLoading() {
        AddTimeResultView card = new AddTimeResultView(activity);
        activity.setContentView(card);
        card.setListener(listener);
        TextView title = card.findViewById(R.id.title_tv);
        // The title stays GONE until setTitleTv gives it text.
        assertEquals(View.GONE, title.getVisibility());
        card.setTitleTv("Time added");
        card.setMsgTvText("You have 2 hours left.");
        card.setPositiveBtnText("OK");
        card.setNegativeBtnText("Add more");
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.negative_tv).getVisibility());

        View message = card.findViewById(R.id.msg_tv);
        View spinner = card.findViewById(R.id.loading_view);
        View positive = card.findViewById(R.id.positive_tv);
        View negative = card.findViewById(R.id.negative_rl);
        // Loading hides the message, shows the spinner and disables both the positive text and the
        // negative row.
        card.showLoading();
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(positive.isEnabled());
        assertFalse(negative.isEnabled());

        card.dismissLoading();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
        // Robolectric's checkedPerformClick throws on a view that is disabled or not shown, so
        // these clicks also prove that dismissLoading re-enabled both rows; each click reaches the
        // listener once.
        assertTrue(shadowOf(positive).checkedPerformClick());
        assertTrue(shadowOf(negative).checkedPerformClick());
        assertEquals(List.of("positive", "negative"), calls);

        // updateNegativeDone replaces the title and swaps the negative row's icon for ic_ok.
        card.updateNegativeDone("Done", "30 minutes added");
        assertEquals("Done", title.getText().toString());
        ImageView icon = card.findViewById(R.id.negative_iv);
        assertEquals(R.mipmap.ic_ok, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rewardCardBlocksBothRowsWhileLoading() {
        // Never set as content: the loading state and clicks work on a detached card.
        AddTimeRewardView card = new AddTimeRewardView(activity);
        card.setListener(listener);
        card.showLoading();
        assertEquals(View.VISIBLE, card.findViewById(R.id.loading_view).getVisibility());
        assertFalse(card.findViewById(R.id.positive_tv).isEnabled());
        assertFalse(card.findViewById(R.id.negative_rl).isEnabled());
        card.dismissLoading();
        // A click on the re-enabled row delivers onNegative and nothing else.
        card.findViewById(R.id.negative_rl).performClick();
        assertEquals(List.of("negative"), calls);
    }

    @Test
    public void cardsAndDialogsKeepTheirWidthWhileLoading() {
        // A long message, so the width with the text visible can be compared against the width
        // once loading hides it.
        String message = "Watch a short video and we will add thirty more minutes of secure time to your connection.";
        AddTimeResultView result = new AddTimeResultView(activity);
        result.setMsgTvText(message);
        // The four cards switch to loading through three different calls: showLoading,
        // showLoading(true) and updateLoading(true).
        assertWidthKept(result, result::showLoading);
        AddTimeRewardView reward = new AddTimeRewardView(activity);
        reward.setMsgTvText(message);
        assertWidthKept(reward, reward::showLoading);
        RewardInterstitialAdView interstitial = new RewardInterstitialAdView(activity);
        interstitial.setMsgTvText(message);
        assertWidthKept(interstitial, () -> interstitial.showLoading(true));
        CommonConfirmView confirm = new CommonConfirmView(activity);
        confirm.setMsgTvText(message);
        assertWidthKept(confirm, () -> confirm.updateLoading(true));
    }

    /**
     * Sets the card as content, measures its root child, switches to loading and expects the same
     * width.
     */
    private void assertWidthKept(ViewGroup card, Runnable showLoading) {
        activity.setContentView(card);
        int idle = measuredRootWidth(card);
        showLoading.run();
        assertEquals(idle, measuredRootWidth(card));
    }

    private static int measuredRootWidth(ViewGroup card) {
        // Exactly 1080 px wide with an unbounded height, so only the content can change the
        // measured width. Child 0 is the root of the card's inflated layout, and its width is what
        // gets compared.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return card.getChildAt(0).getMeasuredWidth();
    }

    @Test
    public void cardV2BlocksOnlyTheNegativeRowWhileLoading() {
        AddTimeViewV2 card = new AddTimeViewV2(activity);
        card.setListener(listener);
        card.setMsgTvText("Watch a video for more time.");
        // Unlike the other cards, V2 disables only the negative row: the positive click below
        // still reaches the listener during loading.
        card.showLoading();
        assertEquals(View.GONE, card.findViewById(R.id.msg_tv).getVisibility());
        assertFalse(card.findViewById(R.id.negative_rl).isEnabled());
        card.findViewById(R.id.positive_tv).performClick();
        assertEquals(List.of("positive"), calls);
        card.dismissLoading();
        assertTrue(card.findViewById(R.id.negative_rl).isEnabled());
        assertEquals(View.VISIBLE, card.findViewById(R.id.msg_tv).getVisibility());
    }
}
