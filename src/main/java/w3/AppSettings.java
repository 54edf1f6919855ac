package w3;

import android.content.Context;

import res.R;

/**
 * Settings shipped with the app; holds the AES key (a string resource) that AesCipher uses.
 */
public class AppSettings {
    public static AppSettings instance;
    public final Context context;

    public AppSettings(Context context) {
        this.context = context;
    }

    public static synchronized AppSettings get(Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    public String key() {
        return context.getString(R.string.aes_key);
    }
}
