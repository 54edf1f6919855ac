/*
 * Shows a reward prompt with a title, an icon, a message, a loading circle and one positive
 * button, and runs a five-second countdown in the message text. startCountDown writes the
 * remaining seconds into the message each second. When the timer ends, it clears the timer and
 * reports onCountDownFinish. A positive tap also cancels the timer before onPositive. The caller
 * toggles the loading circle through showLoading and starts the countdown itself; the view does
 * not start it on its own.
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

import cloud.zentetro.base.widget.LoadingCircleView;

import res.R;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class RewardInterstitialAdView extends RelativeLayout {
    private Activity mActivity;
    private TextView mPositiveBtn;
    private TextView mTitleTv;
    private TextView mMsgTv;
    private LayoutInflater mInflater;
    private View mRootView;

    private CountDownTimer mCountDownTimer;

    private CommonConfirmDialog.Listener mListener = null;
    private ImageView mMsgIv;
    private LoadingCircleView mLoadingView;

    public RewardInterstitialAdView(Context context) {
        super(context);
        init(context);
    }

    public RewardInterstitialAdView(
        Context context, @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
        init(context);
    }

    public RewardInterstitialAdView(
        Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private String genCountDownString(long seconds) {
        // The seconds value is passed as a String into the video_starting_in format string, so
        // that resource has to accept a string argument; for 5 it receives "5".
        return getResources().getString(R.string.video_starting_in, "" + seconds);
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mInflater = LayoutInflater.from(mActivity = (Activity) context);
        mRootView = mInflater.inflate(R.layout.layout_reward_i, null, false);
        addView(mRootView);
        initUI();
    }

    private void initUI() {
        mTitleTv = mRootView.findViewById(R.id.title_tv);
        mMsgTv = mRootView.findViewById(R.id.msg_tv);
        mMsgIv = mRootView.findViewById(R.id.left_iv);
        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mPositiveBtn = mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> notifyPositive());
    }

    private void notifyOnCountDownFinish() {
        // The timer has already finished at this point. Cancelling clears the field, so a later
        // cancelCountDown does nothing.
        cancelCountDown();
        if (mListener != null) {
            mListener.onCountDownFinish();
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
            // Nulling the field makes repeated calls do nothing.
            mCountDownTimer = null;
        }
    }

    public void setListener(CommonConfirmDialog.Listener listener) {
        this.mListener = listener;
    }

    public void setMsgIv(int resId) {
        this.mMsgIv.setImageResource(resId);
        this.mMsgIv.setVisibility(View.VISIBLE);
    }

    public void setMsgTvText(String msg) {
        this.mMsgTv.setText(msg);
        this.mMsgTv.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int resId) {
        this.mPositiveBtn.setText(resId);
        this.mPositiveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * This title setter takes a resource id, while setTitleTvText takes a String.
     */
    public void setTitleTv(int resId) {
        this.mTitleTv.setText(resId);
        this.mTitleTv.setVisibility(View.VISIBLE);
    }

    public void setMsgTvText(@StringRes int resId) {
        this.mMsgTv.setText(resId);
        this.mMsgTv.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtnText(String text) {
        this.mPositiveBtn.setText(text);
        this.mPositiveBtn.setVisibility(View.VISIBLE);
    }

    public void setTitleTvText(String text) {
        this.mTitleTv.setText(text);
        this.mTitleTv.setVisibility(View.VISIBLE);
    }

    public void showLoading(boolean show) {
        // Showing makes the circle visible before starting it. Hiding stops it before removing it
        // from the layout with GONE.
        if (show) {
            mLoadingView.setVisibility(VISIBLE);
            mLoadingView.startLoading();
        } else {
            mLoadingView.stopLoading();
            mLoadingView.setVisibility(GONE);
        }
    }

    public void startCountDown() {
        // The message is set to the full five seconds before the first tick, and setMsgTvText also
        // makes the message visible.
        setMsgTvText(genCountDownString(5));
        cancelCountDown();
        mCountDownTimer = new CountDownTimer(5 * 1000, 1000) {

            @Override
            public void onFinish() {
                notifyOnCountDownFinish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are taken by integer division; for example, 2500 ms left shows 2.
                long secondsLeft = millisUntilFinished / 1000;
                setMsgTvText(genCountDownString(secondsLeft));
            }
        };
        mCountDownTimer.start();
    }
}
