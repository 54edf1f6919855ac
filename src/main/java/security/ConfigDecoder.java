package security;

import android.content.Context;
import android.text.TextUtils;

import app.crypto2.AesCipher;

public class ConfigDecoder {
    /**
     * The plain text of a Base64 AES payload and its IV, or null when it cannot be decoded.
     */
    public static String decode(Context context, String data, String iv) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(iv)) {
            return null;
        }
        return AesCipher.getInstance(context).decryptBase64(data, iv);
    }
}
