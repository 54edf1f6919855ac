/*
 * A confirmation panel that inflates a fixed layout into itself, with a title, a message, up to
 * three buttons, a loading spinner and a container for a native ad. Each setter writes its text
 * and also makes the target visible. A tap on any button empties the panel and then reports
 * positive, negative or neutral to the one listener given to setListener, if there is one.
 */
package cloud.zentetro.compat.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b3.R;

import cloud.zentetro.base.widget.LoadingCircleView;
import cloud.zentetro.common.dialog.CommonConfirmDialog;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class CommonConfirmView extends RelativeLayout {
    private Activity mActivity;
    private ViewGroup mAdContainer;
    private LayoutInflater mInflater;
    private LoadingCircleView mLoadingView;
    /**
     * Null until setListener is called; the click handlers then skip the callback but still empty
     * the panel.
     */
    private CommonConfirmDialog.Listener mListener = null;
    private TextView mMsgTv;
    private TextView mNegativeBtn;
    private View mNegativeView;
    private TextView mNeutralBtn;
    private View mNeutralView;
    private TextView mPositiveBtn;
    private View mRootView;
    private TextView mTitleTv;

    public CommonConfirmView(Context context) {
        super(context);
        init(context);
    }

    public CommonConfirmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonConfirmView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor routes here. The context is cast to Activity, so building this view from a
     * non-Activity context throws ClassCastException.
     */
    private void init(Context context) {
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(mActivity);
        // Inflating with a null parent drops the layout root's layout_ params, and addView then
        // gives it this RelativeLayout's defaults.
        mRootView = mInflater.inflate(R.layout.layout_confirm_view, null, false);

        addView(mRootView);
        initUI();
    }

    /**
     * Child views are looked up once, and all setters assume these lookups succeeded. Only
     * updateLoading checks for a missing view.
     */
    private void initUI() {
        mTitleTv = mRootView.findViewById(R.id.title_tv);
        mMsgTv = mRootView.findViewById(R.id.msg_tv);
        mAdContainer = mRootView.findViewById(R.id.fl_native_ad_container);
        mPositiveBtn = mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> notifyPositive());
        mNegativeView = mRootView.findViewById(R.id.negative_mrl);
        mNegativeBtn = mRootView.findViewById(R.id.negative_tv);
        mNegativeBtn.setOnClickListener(v -> notifyNegative());
        mNeutralView = mRootView.findViewById(R.id.neutral_mrl);
        mNeutralBtn = mRootView.findViewById(R.id.neutral_tv);
        mNeutralBtn.setOnClickListener(v -> notifyNeutral());

        mLoadingView = mRootView.findViewById(R.id.loading_view);
    }

    /**
     * Views are removed before the callback, so the panel is already blank when the listener runs
     * and a second tap can't reach the button.
     */
    private void notifyNegative() {
        removeAllViews();
        if (mListener != null) {
            mListener.onNegative();
        }
    }

    private void notifyNeutral() {
        removeAllViews();
        if (mListener != null) {
            mListener.onNeutral();
        }
    }

    private void notifyPositive() {
        removeAllViews();
        if (mListener != null) {
            mListener.onPositive();
        }
    }

    /**
     * Lets callers put ad views inside the panel; the container is detached along with everything
     * else after any button tap.
     */
    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public void setListener(CommonConfirmDialog.Listener listener) {
        this.mListener = listener;
    }

    public void setMsgTvText(String text) {
        mMsgTv.setText(text);
        mMsgTv.setVisibility(VISIBLE);
    }

    /**
     * Also shows the surrounding negative_mrl view, so the whole button row appears, not just the
     * text.
     */
    public void setNegativeBtnText(@StringRes int textId) {
        mNegativeBtn.setText(textId);
        mNegativeBtn.setVisibility(VISIBLE);
        mNegativeView.setVisibility(VISIBLE);
    }

    public void setNeutralBtnText(@StringRes int textId) {
        mNeutralBtn.setText(textId);
        mNeutralBtn.setVisibility(VISIBLE);
        mNeutralView.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int textId) {
        mPositiveBtn.setText(textId);
        mPositiveBtn.setVisibility(VISIBLE);
    }

    public void setTitleTv(@StringRes int textId) {
        mTitleTv.setText(textId);
        mTitleTv.setVisibility(VISIBLE);
    }

    /**
     * true shows the spinner and starts it; false hides it with GONE and stops it. Nothing happens
     * if the layout has no loading_view.
     */
    public void updateLoading(boolean loading) {
        if (mLoadingView == null) {
            return;
        }
        if (loading) {
            mLoadingView.setVisibility(VISIBLE);
            mLoadingView.startLoading();
        } else {
            mLoadingView.setVisibility(GONE);
            mLoadingView.stopLoading();
        }
    }

    public void setMsgTvText(@StringRes int textId) {
        mMsgTv.setText(textId);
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
}
