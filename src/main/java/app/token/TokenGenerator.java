package app.token;

import java.security.SecureRandom;

public class TokenGenerator {

    // Builds a string of 16 random hex digits
    public static String generate() {
        String token = "";
        for (int i = 0; i < 16; i++) {
            // Each value 0–15 adds one lowercase hex digit, 64 random bits total.
            token += Integer.toHexString(new SecureRandom().nextInt(16));
        }
        return token;
    }
}
