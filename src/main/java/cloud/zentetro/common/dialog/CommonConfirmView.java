/*
 * Inflates a confirm layout with a title, a message and positive, negative and neutral buttons,
 * and reports taps to a CommonConfirmDialog.Listener. Each setter fills one text and makes it
 * visible, and the negative and neutral setters also reveal their surrounding containers. Every
 * tap first removes all child views and then calls the listener. After one tap the view is empty
 * and cannot be used again, because init, which inflates the layout, runs only from the
 * constructors.
 */
package cloud.zentetro.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class CommonConfirmView extends RelativeLayout {
    private Activity mActivity;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private TextView mTitleTv;
    private TextView mMsgTv;
    private LayoutInflater mInflater;
    private View mRootView;
    private View mNegativeView;

    private CommonConfirmDialog.Listener mListener = null;
    private TextView mNeutralBtn;
    private View mNeutralView;

    public CommonConfirmView(Context context) {
        super(context);
        init(context);
    }

    public CommonConfirmView(
        Context context, @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
        init(context);
    }

    public CommonConfirmView(
        Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast requires an Activity context; any other Context throws ClassCastException.
        mInflater = LayoutInflater.from(mActivity = (Activity) context);
        mRootView = mInflater.inflate(R.layout.layout_confirm_view, null, false);
        addView(mRootView);
        initUI();
    }

    private void initUI() {
        mTitleTv = mRootView.findViewById(R.id.title_tv);
        mMsgTv = mRootView.findViewById(R.id.msg_tv);
        mPositiveBtn = mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> notifyPositive());
        mNegativeView = mRootView.findViewById(R.id.negative_mrl);
        mNegativeBtn = mRootView.findViewById(R.id.negative_tv);
        // Here taps are taken on the text views themselves, while the negative_mrl and neutral_mrl
        // containers only control visibility.
        mNegativeBtn.setOnClickListener(v -> notifyNegative());
        mNeutralView = mRootView.findViewById(R.id.neutral_mrl);
        mNeutralBtn = mRootView.findViewById(R.id.neutral_tv);
        mNeutralBtn.setOnClickListener(v -> notifyNeutral());
    }

    private void notifyNegative() {
        // Emptying the view before the callback detaches the buttons, so a second tap cannot reach
        // the listener once the first has been handled.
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
     * Set this before the first tap. A tap with no listener still empties the view.
     */
    public void setListener(CommonConfirmDialog.Listener listener) {
        this.mListener = listener;
    }

    public void setMsgTvText(String msg) {
        this.mMsgTv.setText(msg);
        this.mMsgTv.setVisibility(View.VISIBLE);
    }

    public void setNegativeBtnText(@StringRes int resId) {
        this.mNegativeBtn.setText(resId);
        this.mNegativeBtn.setVisibility(View.VISIBLE);
        // Both the text view and its container are set visible, so neither one's layout visibility
        // can keep the button hidden.
        this.mNegativeView.setVisibility(View.VISIBLE);
    }

    public void setNeutralBtnText(@StringRes int resId) {
        this.mNeutralBtn.setText(resId);
        this.mNeutralBtn.setVisibility(View.VISIBLE);
        this.mNeutralView.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int resId) {
        this.mPositiveBtn.setText(resId);
        this.mPositiveBtn.setVisibility(View.VISIBLE);
    }

    public void setTitleTv(@StringRes int resId) {
        this.mTitleTv.setText(resId);
        this.mTitleTv.setVisibility(View.VISIBLE);
    }

    public void setMsgTvText(@StringRes int resId) {
        this.mMsgTv.setText(resId);
        this.mMsgTv.setVisibility(View.VISIBLE);
    }

    /**
     * String overloads exist for the title, message and positive text. The negative and neutral
     * buttons accept only resource ids.
     */
    public void setPositiveBtnText(String text) {
        this.mPositiveBtn.setText(text);
        this.mPositiveBtn.setVisibility(View.VISIBLE);
    }

    public void setTitleTv(String text) {
        this.mTitleTv.setText(text);
        this.mTitleTv.setVisibility(View.VISIBLE);
    }
}
