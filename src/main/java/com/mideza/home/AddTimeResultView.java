/*
 * Compound view that inflates an add-time result layout. The layout has a title, a message, a top
 * view, a left image, a positive button, a negative area with an icon, and a loading spinner.
 * Clicks on the positive button and on the negative area go to an optional
 * CommonConfirmDialog.Listener. showLoading and dismissLoading swap the message for the spinner
 * and toggle both controls. updateNegativeDone restyles the negative area and rewrites the texts.
 * init builds every view once, and all setters rely on it having run.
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

public class AddTimeResultView extends RelativeLayout {

    private TextView mMsgTv;
    private TextView mNegativeBtn;
    private TextView mPositiveBtn;
    private TextView mTitleTv;
    private LoadingCircleView mLoadingView;
    /**
     * Stays null until setListener is called; clicks before then are ignored.
     */
    private CommonConfirmDialog.Listener mListener = null;
    private ImageView mNegativeIv;
    private View mNegativeView;
    private ImageView mLeftIV;
    private View mRootView;
    private LayoutInflater mInflater;
    private Activity mActivity;
    private View mTopView;

    public AddTimeResultView(Context context) {
        super(context);
        init(context);
    }

    public AddTimeResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddTimeResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast requires an Activity context; any other context, such as the application
        // context, throws ClassCastException here.
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(mActivity);
        // Inflated with no parent, so the root element's layout_ attributes are not applied.
        // addView then gives it RelativeLayout's default wrap_content parameters.
        mRootView = mInflater.inflate(R.layout.layout_add_time_result, null, false);
        addView(mRootView);
        initUI();
    }

    private void initUI() {
        mTitleTv = mRootView.findViewById(R.id.title_tv);
        mMsgTv = mRootView.findViewById(R.id.msg_tv);
        mTopView = mRootView.findViewById(R.id.congratulations_v);
        mLeftIV = mRootView.findViewById(R.id.left_iv);
        mPositiveBtn = mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> {
            notifyPositive();
        });
        mNegativeView = mRootView.findViewById(R.id.negative_rl);
        mNegativeBtn = mRootView.findViewById(R.id.negative_tv);
        mNegativeIv = mRootView.findViewById(R.id.negative_iv);
        // The listener is on the whole negative area rather than its text, so toggling that area
        // is what blocks or allows negative clicks.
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

    /**
     * Each setter also forces its view visible, so a text hidden in the layout appears once set.
     */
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

    /**
     * Exposed so callers can change these views directly; this class does not touch them after
     * looking them up.
     */
    public View getTopView() {
        return mTopView;
    }

    public ImageView getLeftIV() {
        return mLeftIV;
    }

    /**
     * Undoes showLoading step by step; called without a prior showLoading, it just shows the
     * message and enables both controls.
     */
    public void dismissLoading() {
        mMsgTv.setVisibility(VISIBLE);
        mLoadingView.stopLoading();
        mLoadingView.setVisibility(GONE);
        mPositiveBtn.setEnabled(true);
        mNegativeView.setEnabled(true);
    }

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
     * Replaces title and message text but leaves their visibility and the loading state as they
     * are.
     */
    public void updateNegativeDone(String statusText, String text) {
        mTitleTv.setText(statusText);
        mMsgTv.setText(text);
        mNegativeView.setBackgroundResource(R.drawable.shape_btn_bg_green_light);
        mNegativeIv.setImageResource(R.mipmap.ic_ok);
    }
}
