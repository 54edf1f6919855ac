/*
 * Shows AddTimeRewardInterstitialAdView in a non-cancelable dialog and restarts its five-second
 * countdown every time the dialog is shown. Title, message and button texts are read once in
 * onCreate, which Android runs on the first show, so the setters must be called before that.
 * Button callbacks are forwarded to the caller's listener without dismissing, leaving dismissal to
 * the caller. dismiss stops the countdown and empties the view.
 */
package cloud.zentetro.common.dialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.CommonDialog;

import res.R;

import androidx.annotation.NonNull;

public class AddTimeRewardDialog extends CommonDialog {
    private CommonConfirmDialog.Listener listener;
    private AppCompatActivity activity;
    private int positiveTextRes;
    private String message;
    private String title;
    private String negativeText;
    private AddTimeRewardInterstitialAdView view;

    public AddTimeRewardDialog(@NonNull AppCompatActivity activity) {
        this(activity, R.style.RatingDialog);
    }

    private void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        if (view != null) {
            view.cancelCountDown();
            view.removeAllViews();
        }
        super.dismiss();
    }

    public void setListener(CommonConfirmDialog.Listener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String text) {
        this.negativeText = text;
    }

    public void setPositiveTextRes(int positiveTextRes) {
        this.positiveTextRes = positiveTextRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AddTimeRewardDialog(@NonNull AppCompatActivity activity, int themeResId) {
        super(activity, themeResId);
        setActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new AddTimeRewardInterstitialAdView(activity);
        if (title != null) {
            view.setTitleTv(title);
        }
        if (message != null) {
            view.setMsgTvText(message);
        }
        if (negativeText != null) {
            view.setNegativeBtnText(negativeText);
        }
        // Zero means no resource was set, so the positive text is left untouched.
        if (positiveTextRes > 0) {
            view.setPositiveBtnText(positiveTextRes);
        }
        view.setListener(new AddTimeRewardListener() {
            @Override
            public void onPositive() {
                if (listener != null) {
                    listener.onPositive();
                }
            }

            @Override
            public void onNegative() {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
        setContentView(view);
        // Back presses and outside touches cannot close it, so closing is left to code that calls
        // dismiss.
        setCancelable(false);
    }

    @Override
    public void show() {
        // super.show runs onCreate on first display, so view is set by the time the countdown
        // starts.
        super.show();
        if (view != null) {
            view.startCountDown();
        }
    }

    public void updateNegativeDone(String btnString, String msgString) {
        // Ignored while hidden; before the first show the view does not exist yet.
        if (isShowing()) {
            view.updateNegativeDone(btnString, msgString);
        }
    }
}
