package vadconfig;

import android.content.Context;

import com.free.iab.vip.vad.VadConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.config2.AppConfig;
import app.storage.KvStore;
import cloud.zentetro.base.util.AppLogger;

/**
 * The ads SDK's config as cached (JSON under "vad_config" in KvStore), or an empty one when none is
 * cached or it does not parse, so the built-in placements apply. Never null.
 */
public class VadConfigProvider {
    public static final String KEY_VAD_CONFIG = "vad_config";
    private final Context context;

    private VadConfigProvider(Context context) {
        this.context = context;
    }

    public static VadConfigProvider from(Context context) {
        return new VadConfigProvider(context);
    }

    public VadConfig get() {
        String json = KvStore.getInstance(context).getString(true, KEY_VAD_CONFIG, null);
        try {
            AppConfig config = json == null ? null : new Gson().fromJson(json, AppConfig.class);
            if (config != null) {
                return config;
            }
        } catch (JsonSyntaxException e) {
            AppLogger.e("vad config not parsed", e);
        }
        return new AppConfig();
    }
}
