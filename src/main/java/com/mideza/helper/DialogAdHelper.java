/*
 * Draws a native ad from a NativeAdPresenter into a container inside a confirmation dialog and
 * reports whether it was shown. showDialog registers a loaded-state observer through prepareAd,
 * shows the dialog and takes the dialog's ad container. When the loaded state changes,
 * onLoadedStateChanged draws the ad into the current container and passes the result to the
 * ResultCallback. This happens only if the helper is enabled and both activity and container are
 * set. Dismissing the dialog runs release and clears the container, after which loaded-state
 * changes do nothing.
 */
package com.mideza.helper;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.common.dialog.CommonConfirmDialog;
import cloud.zentetro.compat.dialog.ConfirmDialog;

import com.mideza.vpnxlock.R;
import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.ad.AdReporter;
import com.free.iab.vip.ad.presenter.NativeAdPresenter;
import com.free.iab.vip.vad.VadSwitch;

public class DialogAdHelper {
    /**
     * Target for the ad. It is replaced by showDisconnectDialog, attachContainer and
     * attachDialogView, and set to null when a dialog is dismissed.
     */
    private ViewGroup container;
    private AppCompatActivity activity;
    private NativeAdPresenter adPresenter;
    private ResultCallback callback;
    private boolean enabled;
    /**
     * Created once in the constructor so the same instance can later be given to removeObserver; a
     * fresh lambda would not match the registered one.
     */
    private final Observer<Boolean> loadedObserver;


    /**
     * Hides the ad area and reports false to the callback, whether or not an ad had been drawn.
     */
    public void hideContainer() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public DialogAdHelper(final AppCompatActivity activity, final NativeAdPresenter adPresenter) {
        enabled = true;
        loadedObserver = loaded -> onLoadedStateChanged(loaded);
        this.activity = activity;
        this.adPresenter = adPresenter;
    }

    /**
     * Loaded-state changes are ignored until attachContainer or attachDialogView sets enabled
     * again.
     */
    public void disableAds() {
        enabled = false;
        if (adPresenter != null) {
            adPresenter.setAdListener(null);
        }
    }


    /**
     * Detaches from the current container. With activity and callback nulled, later loaded-state
     * changes neither render nor report.
     */
    public void release() {
        if (adPresenter != null) {
            adPresenter.getLoadedState().removeObserver(loadedObserver);
            adPresenter.releaseAd(container);
        }
        activity = null;
        callback = null;
    }

    public void trackEvent(String event) {
        if (!VadSwitch.isAdEnabled()) {
            return;
        }
        // Events are tracked only when ads are globally enabled and a presenter exists.
        if (adPresenter != null) AdReporter.track(event);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * This is the only place the loaded-state observer is registered, and it happens only with a
     * non-null presenter.
     */
    public void prepareAd() {
        if (adPresenter != null) {
            adPresenter.loadAd();
            adPresenter.getLoadedState().observe(activity, loadedObserver);
        }
    }

    public void attachContainer(ViewGroup container) {
        this.container = container;
        enabled = true;
        if (adPresenter != null) {
            adPresenter.setAdListener(null);
        }
    }

    /**
     * Builds its own padded FrameLayout as the ad container inside an AlertDialog. Unlike
     * showDialog, it does not call prepareAd, so an ad appears here only if the observer was
     * registered earlier. Both buttons share one listener, which tells them apart by its which
     * argument.
     */
    public void showDisconnectDialog(DialogInterface.OnClickListener ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Will disconnect");
        builder.setMessage("Do you want to disconnect?");
        builder.setPositiveButton("DISCONNECT", ok);
        builder.setOnDismissListener(dialog -> removeContainerViews(dialog));
        builder.setNegativeButton("LATER", ok);
        builder.setCancelable(false);
        container = new FrameLayout(activity);
        container.setPadding(0, 5, 0, 5);
        container.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        builder.setView(container);
        builder.show();
        // Runs after show, re-enabling loaded-state handling for the new container.
        attachContainer(container);
        trackEvent("disconnect_native");
    }

    public void showDialog(String msg,
                           int okId,
                           int cancelId,
                           int neutralId,
                           CommonConfirmDialog.Listener clickListener,
                           boolean cancelable
    ) {
        // Loading and observing start before the dialog exists; the ad can be drawn only once
        // attachDialogView has set the container.
        prepareAd();
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessageText(msg);
        confirmDialog.setPositiveText(okId);
        confirmDialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));
        confirmDialog.setNegativeText(cancelId);
        confirmDialog.setNeutralText(neutralId);
        confirmDialog.setCancelable(cancelable);
        confirmDialog.setListener(clickListener);
        confirmDialog.show();
        attachDialogView(confirmDialog);
        trackEvent("disconnect_native");
    }

    private void onDialogDismissed(DialogInterface dialog) {
        AppLogger.debug("confirmDialog on dismiss");
        // Order matters: release runs first so that releaseAd still receives the dialog's
        // container, which is emptied and nulled afterwards.
        release();
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /**
     * The loaded value itself is not read; any change triggers a showAd attempt, and each
     * attempt's result goes to the callback if one is set.
     */
    private void onLoadedStateChanged(Boolean loaded) {
        if (!enabled) return;
        if (activity != null && container != null) {
            final boolean shown = adPresenter.showAd(container, new AdEventCallback() {
                @Override
                public void onRefreshNeeded() {
                    super.onRefreshNeeded();
                    // A refresh request from the presenter releases the current ad and re-attaches
                    // the same container.
                    reattachAd();
                }
            });
            if (callback != null) {
                callback.onResult(shown);
            }
        }
    }

    /**
     * Nulling the container makes later loaded-state changes skip rendering.
     */
    private void removeContainerViews(DialogInterface dialog) {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /**
     * Re-enables the helper on the same container after releasing the ad; drawing again waits for
     * a later loaded-state change.
     */
    public void reattachAd() {
        if (adPresenter != null) {
            adPresenter.releaseAd(container);
            attachContainer(container);
        }
    }

    /**
     * Takes the ad container that ConfirmDialog provides, then re-enables handling and clears the
     * presenter's ad listener, as attachContainer does.
     */
    private void attachDialogView(ConfirmDialog confirmDialog) {
        container = confirmDialog.getAdContainer();
        enabled = true;
        if (adPresenter != null) {
            adPresenter.setAdListener(null);
        }
    }

    /**
     * Receives showAd's result after a loaded-state change, and false from hideContainer.
     */
    public interface ResultCallback {
        void onResult(boolean shown);
    }
}
