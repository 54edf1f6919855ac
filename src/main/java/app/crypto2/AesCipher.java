/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key read from the
 * application settings when the single shared instance is built. Callers get that instance from
 * getInstance and pass either Base64 text or a plain string, along with an IV string. The public
 * methods turn their input into bytes and hand it to the private cipher helpers. Any failure is
 * printed and returned as null, and verifySignature returns 0 instead of throwing.
 */
package app.crypto2;

import android.content.Context;
import android.util.Base64;

import com.appcrypto.Crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import w3.AppSettings;

public class AesCipher {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF8";
    private static AesCipher instance;
    private Context context;
    /**
     * Read once in the constructor, so later changes to the stored key are not seen by this
     * instance.
     */
    private String key;

    private AesCipher(@NonNull Context context) {
        this.context = context;
        this.key = AppSettings.get(context).key();
    }

    @Nullable
    private String decryptBytes(@NonNull byte[] value, @NonNull String iv) {
        try {
            final SecretKeySpec k = new SecretKeySpec(key.getBytes(), ALGORITHM);

            final Cipher instance = Cipher.getInstance(TRANSFORMATION);
            // The IV string must give exactly 16 UTF-8 bytes, and the key must give 16, 24 or 32
            // bytes. Any other length makes init throw, which ends in null.
            instance.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv.getBytes(CHARSET)));
            return new String(instance.doFinal(value), CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private byte[] encryptBytes(@NonNull byte[] value, @NonNull String iv) {
        try {
            final SecretKeySpec k = new SecretKeySpec(key.getBytes(), ALGORITHM);

            final Cipher instance = Cipher.getInstance(TRANSFORMATION);
            instance.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv.getBytes(CHARSET)));
            return instance.doFinal(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized AesCipher getInstance(@NonNull Context context) {
        if (instance == null) {
            // Keeping the application context, not the caller's, stops the static instance from
            // holding on to an activity.
            instance = new AesCipher(context.getApplicationContext());
        }
        return instance;
    }

    public int verifySignature() {
        try {
            Context appContext = context;
            AppSettings settings;
            // Lazily creates the shared settings instance
            synchronized (AppSettings.class) {
                // Within this block, the check and the assignment run under one lock, so
                // concurrent callers create the settings object only once.
                if (AppSettings.instance == null) {
                    AppSettings.instance = new AppSettings(appContext.getApplicationContext());
                }
                settings = AppSettings.instance;
            }
            return Crypto.checkSignature(settings.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Nullable
    public String decryptBase64(@NonNull String value, @NonNull String iv) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch turns
            // into null.
            final byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            return decryptBytes(bytes, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public byte[] encryptString(@NonNull String value, @NonNull String iv) {
        try {
            final byte[] bytes = value.getBytes(CHARSET);
            return encryptBytes(bytes, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
