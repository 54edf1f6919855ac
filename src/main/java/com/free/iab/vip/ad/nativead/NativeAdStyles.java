/*
 * Immutable style holder made through NativeAdStylesBuilder; only the background is carried, and
 * it stays null when the builder's setter is never called.
 */
package com.free.iab.vip.ad.nativead;

import android.graphics.drawable.ColorDrawable;

/**
 * How a TemplateView looks: its background.
 */
public class NativeAdStyles {
    private final ColorDrawable background;

    private NativeAdStyles(ColorDrawable background) {
        this.background = background;
    }

    public ColorDrawable getBackground() {
        return background;
    }

    public static class NativeAdStylesBuilder {
        private ColorDrawable background;

        public NativeAdStylesBuilder setBackground(ColorDrawable background) {
            this.background = background;
            return this;
        }

        /**
         * A null background makes TemplateView.setStyles keep the view's own background.
         */
        public NativeAdStyles build() {
            return new NativeAdStyles(background);
        }
    }
}
