/*
 * Bundles a sku, title and token, any of which may be null, into an immutable value that can cross
 * Android Parcel boundaries. Instances come either from the Parcel constructor through CREATOR or
 * from the nested builder. writeToParcel and the Parcel constructor must handle the fields in the
 * same order.
 */
package com.free.iab.vip.billing.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class SubscriptionContent implements Parcelable {

    @Nullable
    public final String sku;

    @Nullable
    public final String title;

    @Nullable
    public final String token;

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order sku, title, token must match the reads in the Parcel constructor, or the
        // fields arrive swapped.
        dest.writeString(sku);
        dest.writeString(title);
        dest.writeString(token);
    }

    private SubscriptionContent(Parcel in) {
        sku = in.readString();
        title = in.readString();
        token = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<SubscriptionContent> CREATOR =
            new Creator<SubscriptionContent>() {

                public SubscriptionContent createFromParcel(Parcel in) {
                    return new SubscriptionContent(in);
                }

                public SubscriptionContent[] newArray(int size) {
                    return new SubscriptionContent[size];
                }
            };

    private SubscriptionContent(@Nullable String sku, @Nullable String title, @Nullable String token) {
        this.sku = sku;
        this.title = title;
        this.token = token;
    }

    /**
     * This is a non-static inner class, so creating a builder needs an enclosing
     * SubscriptionContent. Fields left unset are built as null.
     */
    class SubscriptionContentBuilder {
        private String sku = null;
        private String title = null;
        private String token = null;

        public SubscriptionContent build() {
            return new SubscriptionContent(
                    sku,
                    title,
                    token
            );
        }

        /**
         * Each setter returns this so calls can be chained before build().
         */
        SubscriptionContentBuilder setToken(String the) {
            token = the;
            return this;
        }

        SubscriptionContentBuilder setTitle(String the) {
            title = the;
            return this;
        }

        SubscriptionContentBuilder setSku(String the) {
            sku = the;
            return this;
        }
    }
}
