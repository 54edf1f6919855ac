/*
 * Requests ads one at a time behind a blocking loading dialog on the home activity. Each public
 * show method checks that a home activity exists and that ads are enabled. It then shows a
 * non-cancelable loading dialog and posts a message code to a main-looper handler. handleMessage
 * maps that code to a private method that asks VadSwitch for the matching ad. The dialog is
 * cancelled from the ad callback's onShow, or at once for the unsupported code. The only shared
 * state is the static handler, and the activity is looked up again at each step.
 */
package com.mideza.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.common.activity.BaseActivity;

import com.mideza.home.HomeActivity;
import com.mideza.vpnxlock.R;
import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.vad.VadSwitch;

public class AdFlowHelper {
    /**
     * The loading dialog stays up for this long before the queued ad request runs.
     */
    private static final int SHORT_DELAY_MS = 300;
    /**
     * Base duration passed to the VadSwitch requests: the second and third ads pass 2700 ms, the
     * first and fifth 5400 ms, and the fourth 21600 ms.
     */
    private static final int LONG_DELAY_MS = 2700;

    /**
     * Bound to the main looper, so every queued ad request and the dialog work it triggers run on
     * the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes do not follow ad order: 5005 is the first ad, 5001 the second, 5002 the third,
            // 5006 the fourth, 5004 the fifth and 5003 the unsupported sixth. Unknown codes do
            // nothing and leave any loading dialog up.
            switch (msg.what) {
                case 5001: {
                    showSecondAdInternal();
                    break;
                }
                case 5002: {
                    showThirdAdInternal();
                    break;
                }
                case 5003: {
                    showUnsupported();
                    break;
                }
                case 5004: {
                    showFifthAdInternal();
                    break;
                }
                case 5005: {
                    showFirstAdInternal();
                    break;
                }
                case 5006: {
                    showFourthAdInternal();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private static void showFirstAdInternal() {
        // onShow arrives with shown either true or false, and the dialog is cancelled in both
        // cases, as in every request method here.
        VadSwitch.getInstance().requestFirstAd(new AdEventCallback() {
            @Override
            public void onShow(boolean shown) {
                super.onShow(shown);
                hideLoading();
            }
        }, LONG_DELAY_MS * 2);
    }

    public static void showFirstAd() {
        startLoadingDelayed(5005);
    }

    private static void showSecondAdInternal() {
        VadSwitch.getInstance().requestSecondAd(
                new AdEventCallback() {
                    @Override
                    public void onShow(boolean shown) {
                        super.onShow(shown);
                        hideLoading();
                    }
                }, LONG_DELAY_MS
        );
    }

    public static void showSecondAd() {
        startLoadingDelayed(5001);
    }

    private static void showThirdAdInternal() {
        VadSwitch.getInstance().requestThirdAd(
                new AdEventCallback() {
                    @Override
                    public void onShow(boolean shown) {
                        super.onShow(shown);
                        hideLoading();
                    }
                }, LONG_DELAY_MS
        );
    }

    /**
     * Unlike the other public methods, this one sends its message with no 300 ms delay, so the
     * request is queued right after the dialog appears.
     */
    public static void showThirdAd() {
        Activity activity = HomeActivity.getInstance();
        if (activity == null) return;
        if (!VadSwitch.isAdEnabled()) return;
        showLoadingDialog(
                activity.getString(R.string.common_loading),
                false
        );
        handler.sendEmptyMessage(5002);
    }

    private static void showFourthAdInternal() {
        VadSwitch.getInstance().requestFourthAd(new AdEventCallback() {
            @Override
            public void onShow(boolean shown) {
                super.onShow(shown);
                hideLoading();
            }
        }, LONG_DELAY_MS * 8);
    }

    public static void showFourthAd() {
        startLoadingDelayed(5006);
    }

    /**
     * Exceptions from showing the dialog are swallowed, so a failed dialog never blocks the ad
     * request posted after it.
     */
    private static void showLoadingDialog(String message, boolean cancelable) {
        try {
            BaseActivity activity = HomeActivity.getInstance();
            if (activity != null) {
                activity.showLoading(message, cancelable);
            }
        } catch (Exception error) {
            // Ignore UI feedback failures.
        }
    }

    private static void showFifthAdInternal() {
        VadSwitch.getInstance().requestFifthAd(
                new AdEventCallback() {
                    @Override
                    public void onShow(boolean shown) {
                        super.onShow(shown);
                        hideLoading();
                    }
                }, LONG_DELAY_MS * 2);
    }

    public static void showFifthAd() {
        startLoadingDelayed(5004);
    }

    /**
     * No ad request sits behind this code: about 300 ms later the handler only logs a warning and
     * hides the dialog again.
     */
    public static void showSixthAd() {
        startLoadingDelayed(5003);
    }

    /**
     * Returns before showing anything when there is no home activity or ads are off, so no dialog
     * is left waiting for a cancel. Example: showSecondAd posts 5001, which runs
     * showSecondAdInternal about 300 ms later.
     */
    private static void startLoadingDelayed(int what) {
        Activity activity = HomeActivity.getInstance();
        if (activity == null) return;
        if (!VadSwitch.isAdEnabled()) return;
        showLoadingDialog(
                activity.getString(R.string.common_loading),
                false
        );
        handler.sendEmptyMessageDelayed(
                what, SHORT_DELAY_MS
        );
    }

    /**
     * Looks the activity up again at callback time; if the home activity is gone by then, nothing
     * is cancelled here.
     */
    private static void hideLoading() {
        BaseActivity activity = HomeActivity.getInstance();
        if (activity != null) {
            activity.cancelLoading();
        }
    }

    private static void showUnsupported() {
        AppLogger.warn("not support");
        hideLoading();
    }
}
