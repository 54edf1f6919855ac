/*
 * Compound view for an add-time reward prompt, built from an inflated layout. The layout has a
 * title, a message, a positive button, a negative area with an icon, and a loading spinner. Both
 * controls forward clicks to an optional CommonConfirmDialog.Listener. showLoading and
 * dismissLoading swap the message for the spinner and disable or re-enable both controls.
 * updateNegativeDone rewrites the texts and gives the negative area the shape_btn_bg_green_light
 * background and the ic_ok icon.
 */
package com.mideza.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cloud.zentetro.base.widget.LoadingCircleView;
import cloud.zentetro.common.dialog.CommonConfirmDialog;

import com.mideza.vpnxlock.R;

import androidx.annotation.StringRes;
import androidx.annotation.Nullable;

public class AddTimeRewardView extends RelativeLayout {

    private TextView mMsgTv;
    private TextView mNegativeBtn;
    private TextView mPositiveBtn;
    private TextView mTitleTv;
    private LoadingCircleView mLoadingView;
    /**
     * With no listener set, taps on either control do nothing.
     */
    private CommonConfirmDialog.Listener mListener = null;
    private ImageView mNegativeIv;
    private View mNegativeView;
    private View mRootView;
    private LayoutInflater mInflater;
    private Activity mActivity;

    public AddTimeRewardView(Context context) {
        super(context);
        init(context);
    }

    public AddTimeRewardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddTimeRewardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Requires an Activity context; the cast throws ClassCastException for any other.
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(mActivity);
        // With a null root, the layout's outer layout_ attributes are dropped, and addView wraps
        // the content in RelativeLayout defaults.
        mRootView = mInflater.inflate(R.layout.layout_add_time_reward, null, false);
        addView(mRootView);
        initUI();
    }

    private void initUI() {
        mTitleTv = mRootView.findViewById(R.id.title_tv);
        mMsgTv = mRootView.findViewById(R.id.msg_tv);
        mPositiveBtn = mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> {
            notifyPositive();
        });
        mNegativeView = mRootView.findViewById(R.id.negative_rl);
        mNegativeBtn = mRootView.findViewById(R.id.negative_tv);
        mNegativeIv = mRootView.findViewById(R.id.negative_iv);
        // The click target is the negative container, so enabling or disabling that container is
        // what gates negative taps.
        mNegativeView.setOnClickListener(v -> {
            notifyNegative();
        });
        mLoadingView = mRootView.findViewById(R.id.loading_view);
    }

    private void notifyNegative() {
        if (mListener != null) {
            mListener.onNegative();
        }
    }

    private void notifyPositive() {
        if (mListener != null) {
            mListener.onPositive();
        }
    }

    public void setListener(CommonConfirmDialog.Listener listener) {
        mListener = listener;
    }

    public void setTitleTv(@StringRes int textId) {
        mTitleTv.setText(textId);
        mTitleTv.setVisibility(VISIBLE);
    }

    public void setMsgTvText(@StringRes int textId) {
        mMsgTv.setText(textId);
        mMsgTv.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int textId) {
        mPositiveBtn.setText(textId);
        mPositiveBtn.setVisibility(VISIBLE);
    }

    /**
     * Overwrites the text and shows the message even if showLoading had hidden it; the spinner
     * keeps running.
     */
    public void setMsgTvText(String text) {
        mMsgTv.setText(text);
        mMsgTv.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(String text) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setVisibility(VISIBLE);
    }

    public void setTitleTv(String text) {
        mTitleTv.setText(text);
        mTitleTv.setVisibility(VISIBLE);
    }

    public void dismissLoading() {
        mMsgTv.setVisibility(VISIBLE);
        mLoadingView.stopLoading();
        mLoadingView.setVisibility(GONE);
        mPositiveBtn.setEnabled(true);
        mNegativeView.setEnabled(true);
    }

    /**
     * While loading, both controls are disabled, so no tap reaches the listener until
     * dismissLoading enables them again.
     */
    public void showLoading() {
        mMsgTv.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.startLoading();
        mPositiveBtn.setEnabled(false);
        mNegativeView.setEnabled(false);
    }

    public void setNegativeBtnText(String text) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setVisibility(VISIBLE);
    }

    /**
     * Texts are replaced without touching visibility or the loading state.
     */
    public void updateNegativeDone(String statusText, String text) {
        mTitleTv.setText(statusText);
        mMsgTv.setText(text);
        mNegativeView.setBackgroundResource(R.drawable.shape_btn_bg_green_light);
        mNegativeIv.setImageResource(R.mipmap.ic_ok);
    }
}
