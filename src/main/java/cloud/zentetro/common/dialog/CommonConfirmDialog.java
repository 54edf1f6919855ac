/*
 * Wraps CommonConfirmView in a dialog, relays each button press to the caller's Listener, and then
 * dismisses the dialog. The texts set before the first show are copied into the view in onCreate.
 * A negative or neutral button appears only when its resource id is above zero. The nested
 * Listener interface is shared with the two reward views, so implementers must supply all five
 * methods.
 */
package cloud.zentetro.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.CommonDialog;

import res.R;

import androidx.annotation.NonNull;

public class CommonConfirmDialog extends CommonDialog {
    private Listener listener;
    private Activity activity;
    private int positiveTextRes;
    private int negativeTextRes;
    private int neutralTextRes;
    private String message;
    private String title;

    public CommonConfirmDialog(@NonNull AppCompatActivity activity) {
        this(activity, R.style.RatingDialog);
    }

    private void setActivity(Context context) {
        // The constructor passes an AppCompatActivity, so this cast always succeeds here.
        activity = (Activity) context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeTextRes(int negativeTextRes) {
        this.negativeTextRes = negativeTextRes;
    }

    public void setNeutralTextRes(int neutralTextRes) {
        this.neutralTextRes = neutralTextRes;
    }

    public void setPositiveTextRes(int positiveTextRes) {
        this.positiveTextRes = positiveTextRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CommonConfirmDialog(@NonNull AppCompatActivity activity, int themeResId) {
        super(activity, themeResId);
        setActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonConfirmView view = new CommonConfirmView(activity);
        if (title != null) {
            view.setTitleTv(title);
        }
        if (message != null) {
            view.setMsgTvText(message);
        }
        if (negativeTextRes > 0) {
            view.setNegativeBtnText(negativeTextRes);
        }
        if (neutralTextRes > 0) {
            view.setNeutralBtnText(neutralTextRes);
        }
        if (positiveTextRes > 0) {
            view.setPositiveBtnText(positiveTextRes);
        }
        view.setListener(new Listener() {
            @Override
            public void onPositive() {
                if (listener != null) {
                    listener.onPositive();
                }
                // Dismissal follows the caller's callback, so the callback runs while the dialog
                // is still showing.
                dismiss();
            }

            @Override
            public void onNeutral() {
                if (listener != null) {
                    listener.onNeutral();
                }
                dismiss();
            }

            @Override
            public void onNegative() {
                if (listener != null) {
                    listener.onNegative();
                }
                dismiss();
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }

            // CommonConfirmView never raises a countdown event, so there is nothing to forward.
            @Override
            public void onCountDownFinish() {

            }
        });
        setContentView(view);
    }

    /**
     * Button callbacks for the confirm view and the reward views. CommonConfirmView raises only
     * onPositive, onNeutral and onNegative, and RewardInterstitialAdView raises onPositive and
     * onCountDownFinish.
     */
    public interface Listener {

        void onPositive();
        
        void onNeutral();

        void onCountDownFinish();

        void onNegative();

        void onClick(View v);
    }
}
