/*
 * A dialog that collects a title, a message, button text IDs, the loading state and a listener
 * through setters, and only builds a CommonConfirmView from them in onCreate. applyTexts copies
 * the stored values onto that view and does nothing before onCreate. Values set before the dialog
 * is created are therefore replayed when the view is built, while values set afterwards need
 * another applyTexts call. Button taps dismiss the dialog first and then forward to whatever
 * listener is stored at that moment.
 */
package cloud.zentetro.compat.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import b3.R;

import cloud.zentetro.common.app.CommonDialog;
import cloud.zentetro.common.dialog.CommonConfirmDialog;

import androidx.annotation.NonNull;

public class ConfirmDialog extends CommonDialog {
    /**
     * Kept as an Activity because CommonConfirmView casts its context to Activity.
     */
    private Activity activity;
    private CommonConfirmDialog.Listener listener;
    private String message;
    private int negativeTextRes;
    private int neutralTextRes;
    private int positiveTextRes;
    private String title;
    /**
     * Remembered so that a setLoading call made before onCreate still takes effect when the view
     * is created.
     */
    private boolean loading = false;

    /**
     * Null until onCreate; getAdContainer, setLoading and applyTexts all check for that.
     */
    private CommonConfirmView confirmView;

    public ConfirmDialog(@NonNull AppCompatActivity activity) {
        this(activity, R.style.RatingDialog);
    }

    public ConfirmDialog(@NonNull AppCompatActivity activity, int themeResId) {
        super(activity, themeResId);
        bindActivity(activity);
    }

    private void bindActivity(Context activity) {
        this.activity = (Activity) activity;
    }

    public ViewGroup getAdContainer() {
        return confirmView == null ? null : confirmView.getAdContainer();
    }

    public void setListener(CommonConfirmDialog.Listener listener) {
        this.listener = listener;
    }

    public void setMessageText(String message) {
        this.message = message;
    }

    public void setNegativeText(int negativeTextRes) {
        this.negativeTextRes = negativeTextRes;
    }

    public void setNeutralText(int neutralTextRes) {
        this.neutralTextRes = neutralTextRes;
    }

    public void setPositiveText(int positiveTextRes) {
        this.positiveTextRes = positiveTextRes;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmView = new CommonConfirmView(activity);
        applyTexts();
        confirmView.updateLoading(loading);

        // The wrapper reads the listener field on every tap, so calling setListener after the
        // dialog is shown swaps the callback without rebuilding the view.
        confirmView.setListener(new CommonConfirmDialog.Listener() {
            @Override
            public void onPositive() {
                dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }

            @Override
            public void onNeutral() {
                dismiss();
                if (listener != null) {
                    listener.onNeutral();
                }
            }

            @Override
            public void onNegative() {
                dismiss();
                if (listener != null) {
                    listener.onNegative();
                }
            }

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }

            @Override
            public void onCountDownFinish() {

            }
        });

        setContentView(confirmView);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (confirmView != null) {
            confirmView.updateLoading(loading);
        }
    }

    /**
     * Null strings and text IDs of 0 or below are skipped, so the view keeps what it already
     * shows. For example, while negativeTextRes is still at its default of 0, the negative button
     * is never set and keeps the layout's own state.
     */
    public void applyTexts() {
        if (confirmView == null) {
            return;
        }
        if (title != null) {
            confirmView.setTitleTv(title);
        }

        if (message != null) {
            confirmView.setMsgTvText(message);
        }

        if (negativeTextRes > 0) {
            confirmView.setNegativeBtnText(negativeTextRes);
        }
        if (neutralTextRes > 0) {
            confirmView.setNeutralBtnText(neutralTextRes);
        }
        if (positiveTextRes > 0) {
            confirmView.setPositiveBtnText(positiveTextRes);
        }
    }
}
