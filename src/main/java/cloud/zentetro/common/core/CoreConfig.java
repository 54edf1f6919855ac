package cloud.zentetro.common.core;

import android.content.Context;

import app.storage.KvStore;

/**
 * Two config strings kept in the app's own settings store ("main" store of KvStore).
 */
public class CoreConfig {
    public static final String KEY_PRIMARY = "core_config_primary";
    public static final String KEY_SECONDARY = "core_config_secondary";

    public static String getPrimaryValue(Context context) {
        return KvStore.getInstance(context).getString(true, KEY_PRIMARY, "");
    }

    public static String getSecondaryValue(Context context) {
        return KvStore.getInstance(context).getString(true, KEY_SECONDARY, "");
    }
}
