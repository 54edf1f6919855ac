/*
 * Shows a ConfirmDialog and ties a native ad from VadSwitch's presenter to it.
 * showConfirmWithTitle starts an ad load and observes the presenter's loaded state, using the
 * activity as lifecycle owner. It then shows the dialog and takes the dialog's ad container. Each
 * later emission places an ad in that container while auto-show is on. Dismissing the dialog, or
 * calling release, runs clearState, which stops observing, releases the ad, calls the dismiss
 * listener and drops the activity, container and dialog; showing another dialog after that needs a
 * new helper.
 */
package cloud.zentetro.compat.helper;

import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.common.dialog.CommonConfirmDialog;
import cloud.zentetro.compat.dialog.ConfirmDialog;

import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.AdReporter;
import com.free.iab.vip.ad.presenter.AdPresenter;
import com.free.iab.vip.vad.VadSwitch;

public class ConfirmDialogHelper {
    private AppCompatActivity activity;
    private ViewGroup adContainer;
    private AdPresenter adPresenter;
    private AdCallback adCallback;
    /**
     * Gates onAdStateChanged. It is set true by setAdContainer and attachDialog, and false only by
     * disableAutoShow.
     */
    private boolean autoShowAd;
    private ConfirmDialog dialog;
    private Observer<Boolean> adObserver;
    private DialogInterface.OnDismissListener dismissListener;

    public ConfirmDialogHelper(AppCompatActivity activity) {
        this.autoShowAd = true;
        this.adObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loaded) {
                onAdStateChanged(loaded);
            }
        };
        this.activity = activity;
        this.adPresenter = VadSwitch.getInstance().getNativeAdPresenter();
    }

    /**
     * Runs on each emission of the loaded state. It acts only while auto-show is on and both the
     * activity and a container are held, and it passes the result of showAd to adCallback. A click
     * on the shown ad calls refreshAd.
     */
    private void onAdStateChanged(Boolean loaded) {
        if (autoShowAd) {
            if (activity != null && adContainer != null) {
                boolean shown = adPresenter.showAd(adContainer, new AdEventCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        ConfirmDialogHelper.this.refreshAd();
                    }
                });
                if (adCallback != null) {
                    adCallback.onAdResult(shown);
                }
            }
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        AppLogger.log("confirmDialog on dismiss");
        clearState();
    }

    /**
     * Shared by dismissal and release. The dismiss listener receives null instead of the dialog.
     * Nulling the activity leaves later loadAd or showConfirm calls with no lifecycle owner or
     * activity.
     */
    private void clearState() {
        if (adPresenter != null) {
            adPresenter.getLoadedState().removeObserver(adObserver);
            adPresenter.releaseAd(adContainer);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        activity = null;
        adCallback = null;
        dialog = null;
    }

    /**
     * Called after show() because the dialog builds its view in onCreate; before that,
     * getAdContainer returns null.
     */
    private void attachDialog(ConfirmDialog dialog) {
        adContainer = dialog.getAdContainer();
        autoShowAd = true;
        if (adPresenter != null) {
            adPresenter.setAdListener(null);
        }
    }

    public void release() {
        clearState();
    }


    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * attachDialog turns auto-show back on, so this has an effect only when called after the
     * dialog is shown.
     */
    public void disableAutoShow() {
        autoShowAd = false;
        if (adPresenter != null) {
            adPresenter.setAdListener(null);
        }
    }


    public void trackEvent(String event) {
        if (VadSwitch.isAdEnabled() && adPresenter != null) {
            AdReporter.logEvent(event);
        }
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The activity must still be held here, because LiveData.observe uses it as the lifecycle
     * owner.
     */
    public void loadAd() {
        if (adPresenter != null) {
            adPresenter.loadAd();
            adPresenter.getLoadedState().observe(activity, adObserver);
        }
    }

    public void setAdContainer(ViewGroup container) {
        adContainer = container;
        autoShowAd = true;

        if (adPresenter != null) {
            adPresenter.setAdListener(null);
        }
    }


    public void showConfirm(String message, int positiveText, int negativeText, int neutralText, CommonConfirmDialog.Listener listener, boolean cancelable) {
        showConfirmWithTitle(null, message, positiveText, negativeText, neutralText, listener, cancelable);
    }

    public void showConfirmWithTitle(String title, String message, int positiveText, int negativeText, int neutralText, CommonConfirmDialog.Listener listener, boolean cancelable) {
        // Loading starts before the dialog exists. If the state emits before attachDialog sets the
        // container, onAdStateChanged skips that emission, unless setAdContainer was called
        // earlier.
        loadAd();
        dialog = new ConfirmDialog(activity);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setPositiveText(positiveText);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed(dialog);
            }
        });
        dialog.setNegativeText(negativeText);
        dialog.setNeutralText(neutralText);
        dialog.setCancelable(cancelable);
        dialog.setListener(listener);
        dialog.show();

        attachDialog(dialog);
        trackEvent("disconnect_native");
    }

    /**
     * Releases the current ad and re-registers the same container, which turns auto-show back on
     * so the next emission fills it. It starts no new load.
     */
    public void refreshAd() {
        if (adPresenter != null) {
            adPresenter.releaseAd(adContainer);
            setAdContainer(adContainer);
        }
    }

    /**
     * Does nothing once the dialog has been cleared. A null title or message, or a text ID of 0 or
     * below, keeps the old value because applyTexts skips it.
     */
    public void updateDialog(String title, String message, int positiveText, int negativeText, int neutralText, CommonConfirmDialog.Listener listener, boolean cancelable) {
        if (dialog != null) {
            dialog.setTitleText(title);
            dialog.setMessageText(message);
            dialog.setPositiveText(positiveText);
            dialog.setNegativeText(negativeText);
            dialog.setNeutralText(neutralText);
            dialog.setCancelable(cancelable);
            dialog.setListener(listener);
            dialog.applyTexts();
        }
    }

    public void setLoading(boolean loading) {
        if (dialog != null) {
            dialog.setLoading(loading);
        }
    }

    public interface AdCallback {
        void onAdResult(boolean shown);
    }
}
