/*
 * Compound view for an add-time prompt with a title, a message, a positive button and a negative
 * area with an icon, but no spinner. Clicks on the positive button and on the negative area go to
 * an optional CommonConfirmDialog.Listener. The loading methods only hide or show the message and
 * toggle the negative area. The positive button stays enabled throughout.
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

import cloud.zentetro.common.dialog.CommonConfirmDialog;

import com.mideza.vpnxlock.R;

import androidx.annotation.StringRes;
import androidx.annotation.Nullable;

public class AddTimeViewV2 extends RelativeLayout {
    private TextView mMsgTv;
    private TextView mNegativeBtn;
    private TextView mPositiveBtn;
    private TextView mTitleTv;
    /**
     * Clicks are dropped while this is null.
     */
    private CommonConfirmDialog.Listener mListener = null;
    private ImageView mNegativeIv;
    private View mNegativeView;
    private View mRootView;
    private LayoutInflater mInflater;
    private Activity mActivity;

    public AddTimeViewV2(Context context) {
        super(context);
        init(context);
    }

    public AddTimeViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddTimeViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        mActivity = ((Activity)context);
        mInflater = LayoutInflater.from(this.mActivity);
        // Inflated without a parent, so the root's layout_ attributes are ignored and
        // RelativeLayout's default wrap_content params apply on addView.
        mRootView = this.mInflater.inflate(R.layout.layout_add_time_2, null, false);
        addView(this.mRootView);
        initUI();
    }

    private void initUI() {
        mTitleTv = this.mRootView.findViewById(R.id.title_tv);
        mMsgTv = this.mRootView.findViewById(R.id.msg_tv);
        mPositiveBtn = this.mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(view -> {
            notifyPositive();
        });
        mNegativeView = this.mRootView.findViewById(R.id.negative_rl);
        mNegativeBtn = this.mRootView.findViewById(R.id.negative_tv);
        mNegativeIv = this.mRootView.findViewById(R.id.negative_iv);
        // The negative listener sits on the container, which is the view showLoading disables.
        mNegativeView.setOnClickListener(view -> {
            notifyNegative();
        });
    }

    private void notifyNegative() {
        if (this.mListener != null) {
            this.mListener.onNegative();
        }
    }

    private void notifyPositive() {
        if (this.mListener != null) {
            this.mListener.onPositive();
        }
    }

    public void setListener(CommonConfirmDialog.Listener listener) {
        this.mListener = listener;
    }

    /**
     * Each setter sets the text and forces the view visible, so a view hidden in the layout shows
     * after its first set.
     */
    public void setMsgTvText(@StringRes int textId) {
        this.mMsgTv.setText(textId);
        this.mMsgTv.setVisibility(VISIBLE);
    }

    public void setMsgTvText(String text) {
        this.mMsgTv.setText(text);
        this.mMsgTv.setVisibility(VISIBLE);
    }

    public void setNegativeBtnText(String text) {
        this.mNegativeBtn.setText(text);
        this.mNegativeBtn.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int textId) {
        this.mPositiveBtn.setText(textId);
        this.mPositiveBtn.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(String text) {
        this.mPositiveBtn.setText(text);
        this.mPositiveBtn.setVisibility(VISIBLE);
    }

    public void setTitleTv(@StringRes int textId) {
        this.mTitleTv.setText(textId);
        this.mTitleTv.setVisibility(VISIBLE);
    }

    public void setTitleTv(String text) {
        this.mTitleTv.setText(text);
        this.mTitleTv.setVisibility(VISIBLE);
    }

    public void dismissLoading() {
        mMsgTv.setVisibility(VISIBLE);
        mNegativeView.setEnabled(true);
    }

    /**
     * Only the negative area is disabled, so a tap on the positive button still reaches the
     * listener while loading.
     */
    public void showLoading() {
        mMsgTv.setVisibility(GONE);
        mNegativeView.setEnabled(false);
    }

    public void updateNegativeDone(String statusText, String text) {
    }
}
