package com.kaziland.tahiti;

import android.content.Context;
import android.text.TextUtils;

import app.storage.KvStore;
import app.token.TokenGenerator;

public class UidUtils {
    private static final String KEY_UID = "key_uid";

    /**
     * The user's id: generated on first use and kept from then on.
     */
    public static synchronized String getUid(Context context) {
        KvStore store = KvStore.getInstance(context);
        String uid = store.getString(true, KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            uid = TokenGenerator.generate();
            store.putString(true, KEY_UID, uid);
        }
        return uid;
    }
}
