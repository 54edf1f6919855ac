/*
 * A dialog body with a title, two messages and two buttons, whose negative button counts down five
 * seconds and then fires the negative callback on its own. startCountDown disables the negative
 * button and rewrites its text each second. When the timer ends, it re-enables the button, calls
 * notifyNegative and relabels it. Clicks, the timer's end and cancelCountDown all go through the
 * single mCountDownTimer field, which is nulled on cancel so that a second cancel does nothing.
 * updateNegativeDone restyles the negative area into a finished state.
 */
package cloud.zentetro.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class AddTimeRewardInterstitialAdView extends RelativeLayout {
    private Activity mActivity;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private TextView mTitleTv;
    private TextView mMsgTv;
    private TextView mMsgTv2;
    private LayoutInflater mInflater;
    private View mRootView;

    private CountDownTimer mCountDownTimer;

    private CommonConfirmDialog.Listener mListener = null;
    private ImageView mNegativeIv;
    private View mNegativeView;

    public AddTimeRewardInterstitialAdView(Context context) {
        super(context);
        init(context);
    }

    public AddTimeRewardInterstitialAdView(
        Context context, @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
        init(context);
    }

    public AddTimeRewardInterstitialAdView(
        Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private String genCountDownString(long seconds) {
        StringBuilder sb = new StringBuilder();
        return sb.append("Video starting in ").append(seconds).append("...").toString();
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException. Inflating with
        // a null parent means the layout root gets default layout parameters from addView.
        mInflater = LayoutInflater.from(mActivity = (Activity) context);
        mRootView = mInflater.inflate(R.layout.layout_add_time_reward_i, null, false);
        addView(mRootView);
        initUI();
    }

    private void initUI() {
        mTitleTv = mRootView.findViewById(R.id.title_tv);
        mMsgTv = mRootView.findViewById(R.id.msg_tv);
        mMsgTv2 = mRootView.findViewById(R.id.msg_tv_2);
        mPositiveBtn = mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> notifyPositive());
        mNegativeView = mRootView.findViewById(R.id.negative_rl);
        mNegativeBtn = mRootView.findViewById(R.id.negative_tv);
        mNegativeIv = mRootView.findViewById(R.id.negative_iv);
        // The click listener sits on the surrounding negative_rl view, not on the text view, so
        // taps anywhere in that area count.
        mNegativeView.setOnClickListener(v -> notifyNegative());
    }

    private void notifyNegative() {
        // Stopping the timer first means a manual negative click cannot be followed by a second,
        // timer-driven onNegative.
        cancelCountDown();
        if (mListener != null) {
            mListener.onNegative();
        }
    }

    private void notifyPositive() {
        cancelCountDown();
        if (mListener != null) {
            mListener.onPositive();
        }
    }

    public void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setListener(CommonConfirmDialog.Listener listener) {
        this.mListener = listener;
    }

    public void setMsgTvText(String msg) {
        this.mMsgTv.setText(msg);
        this.mMsgTv.setVisibility(View.VISIBLE);
    }

    public void setNegativeBtnText(String text) {
        this.mNegativeBtn.setText(text);
        this.mNegativeBtn.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtnText(String text) {
        this.mPositiveBtn.setText(text);
        this.mPositiveBtn.setVisibility(View.VISIBLE);
    }

    public void setTitleTv(String text) {
        this.mTitleTv.setText(text);
        this.mTitleTv.setVisibility(View.VISIBLE);
    }

    public void setMsgTvText(@StringRes int resId) {
        this.mMsgTv.setText(resId);
        this.mMsgTv.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int resId) {
        this.mPositiveBtn.setText(resId);
        this.mPositiveBtn.setVisibility(View.VISIBLE);
    }

    public void setTitleTv(@StringRes int resId) {
        this.mTitleTv.setText(resId);
        this.mTitleTv.setVisibility(View.VISIBLE);
    }

    public void startCountDown() {
        // The dialog's dismiss empties this view, so a later show attaches the content again.
        if (mRootView.getParent() == null) {
            addView(mRootView);
        }
        mNegativeBtn.setEnabled(false);
        mNegativeBtn.setText(genCountDownString(5));
        // Cancelling any running timer keeps two countdowns from updating the button at once when
        // show is called again.
        cancelCountDown();
        mCountDownTimer = new CountDownTimer(5 * 1000, 1000) {

            @Override
            public void onFinish() {
                mNegativeBtn.setEnabled(true);
                // Inside this callback, notifyNegative cancels mCountDownTimer and sets it to
                // null. The label is then set after the listener has run.
                notifyNegative();
                mNegativeBtn.setText("Watch Video");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder; for example, 3999 ms left shows 3.
                long secondsLeft = millisUntilFinished / 1000;
                mNegativeBtn.setText(genCountDownString(secondsLeft));
            }
        };
        mCountDownTimer.start();
    }

    public void updateNegativeDone(String btnString, String msgString) {
        // Only the texts, the background and the icon change. The enabled state and the click
        // listener are left as they are.
        mMsgTv2.setText(msgString);
        mNegativeBtn.setText(btnString);
        mNegativeView.setBackgroundResource(R.drawable.shape_btn_bg_green_light);
        mNegativeIv.setImageResource(R.mipmap.ic_ok);
    }
}
