/*
 * Inflates the native template layout into itself and keeps its three views; setNativeAd copies
 * the ad's headline, body and call-to-action text into them.
 */
package com.free.iab.vip.ad.nativead;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.free.iab.vip.R;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A native ad's template: its headline, body and call to action; a tap on the call to action is
 * the ad's click.
 */
public class TemplateView extends FrameLayout {
    private final TextView headline;
    private final TextView body;
    private final Button callToAction;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout as this frame's child, which is why
        // findViewById below finds the views.
        inflate(context, R.layout.v_ad_native_template, this);
        headline = findViewById(R.id.ad_headline);
        body = findViewById(R.id.ad_body);
        callToAction = findViewById(R.id.ad_call_to_action);
    }

    public void setStyles(NativeAdStyles styles) {
        if (styles.getBackground() != null) {
            setBackground(styles.getBackground());
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        // Each call replaces the button's listener, so only the latest ad gets the click; the
        // click goes through the ad's performClick with no extras.
        callToAction.setOnClickListener(v -> nativeAd.performClick(new Bundle()));
    }
}
