/*
 * Activity that loads a loading ad, polls until the ad is ready and shows it. It closes when the
 * ad is closed or a time limit passes. launch checks ad-free status, the home activity's canShowAd
 * and two VadSwitch switches before starting it. onCreate starts loading, records the start time
 * and begins polling. scheduleShowRetry and showAd call each other, with a two-second delay posted
 * on the content view.
 */
package com.mideza.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cloud.zentetro.base.util.ActivityUtils;
import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.common.activity.BaseActivity;
import cloud.zentetro.common.app.AppStatus;

import com.mideza.vpnxlock.R;
import com.free.iab.vip.ad.AdEventCallback;
import com.free.iab.vip.vad.VadSwitch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoadingAdActivity extends BaseActivity {
    private View contentLayout;
    /**
     * About 18 attempts fit: showAd runs near 2, 4, … 36 s. The check after the attempt near 36 s
     * finds more than 35000 ms elapsed and finishes.
     */
    private static final int TIMEOUT_MS = 35000;
    /**
     * Wall-clock start in milliseconds, compared with System.currentTimeMillis in isTimedOut.
     */
    private long startTimeMs;

    /**
     * Retries showing the ad every two seconds and finishes once the timeout has passed.
     */
    private void scheduleShowRetry() {
        AppLogger.debug("1");
        if (isTimedOut()) {
            finish();
            return;
        }
        final View target = contentLayout;
        // The delay is posted on this view, so without it no retry can be scheduled and the
        // activity closes.
        if (target == null) {
            finish();
            return;
        }
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the attempt if the activity is already closing, which also ends the
                // polling loop.
                if (isFinishing()) {
                    AppLogger.debug("finishing");
                    return;
                }
                showAd();
            }
        }, 2000L);
    }

    private boolean isTimedOut() {
        final long elapsedMs = System.currentTimeMillis() - startTimeMs;
        return elapsedMs > TIMEOUT_MS;
    }

    private void loadAd() {
        AppLogger.debug("begin load");
        VadSwitch.getInstance().loadLoadingAd();
    }

    /**
     * Launches the loading ad activity when ads are enabled.
     */
    public static void launch(@NonNull Activity activity) {
        if (AppStatus.getInstance().isAdFree()) return;
        final HomeActivity host = HomeActivity.getInstance();
        if (host == null || !host.canShowAd()) return;
        if (!VadSwitch.isAdEnabled()) return;
        if (!VadSwitch.isLoadingAdEnabled()) return;
        ActivityUtils.startForResult(
                activity,
                new Intent(activity, LoadingAdActivity.class),
                8002
        );
    }

    private void showAd() {
        AppLogger.debug("begin show");
        final boolean isLoaded = VadSwitch.getInstance().isLoadingAdReady();
        // When the ad is not ready, scheduleShowRetry either retries or, past the timeout,
        // finishes.
        if (!isLoaded) {
            scheduleShowRetry();
            return;
        }
        // Once the ad is shown, polling stops. The activity finishes only from onAdClosed; onShow
        // and onAdOpened just log.
        VadSwitch.getInstance().showLoadingAd(new AdEventCallback() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AppLogger.debug("ad closed");
                LoadingAdActivity.this.finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AppLogger.debug("ad opened");
            }

            @Override
            public void onShow(boolean shown) {
                super.onShow(shown);
                AppLogger.debug("on show");
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_ad);
        contentLayout = findViewById(R.id.content_layout);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        loadAd();
        // Must be set before scheduleShowRetry reads it. With startTimeMs still 0, the elapsed time
        // would exceed the limit and the activity would finish at once.
        startTimeMs = System.currentTimeMillis();
        scheduleShowRetry();
    }
}
