/*
 * Round-trips text through AesCipher with a 16-character IV. It checks that bad input gives null
 * rather than an exception: an IV of the wrong length, text that is not Base64, and encryption
 * with a short IV. It also pins verifySignature at 0.
 */
package app.crypto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    private static final String IV = "0123456789abcdef";

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        AesCipher cipher = AesCipher.getInstance(RuntimeEnvironment.getApplication());
        byte[] sealed = cipher.encryptString("héllo, server list", IV);
        // The text is 18 or 19 bytes, depending on how é is encoded; padded to 16-byte AES blocks,
        // that is 32.
        assertEquals(32, sealed.length);
        // NO_WRAP keeps the Base64 on one line.
        String base64 = Base64.encodeToString(sealed, Base64.NO_WRAP);
        assertEquals("héllo, server list", cipher.decryptBase64(base64, IV));

        assertNull(cipher.decryptBase64(base64, "short-iv"));
        assertNull(cipher.decryptBase64("%%not base64%%", IV));
        assertNull(cipher.encryptString("x", "short-iv"));
    }

    @Test
    public void signatureIsNeverValid() {
        assertEquals(0, AesCipher.getInstance(RuntimeEnvironment.getApplication()).verifySignature());
    }
}
