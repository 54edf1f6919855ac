/*
 * Checks that TokenGenerator.generate returns 16 lowercase hex digits and that two calls in a row
 * give different tokens.
 */
package app.token;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TokenGeneratorTest {
    @Test
    public void generatesSixteenRandomHexDigits() {
        String token = TokenGenerator.generate();
        assertTrue(token, token.matches("[0-9a-f]{16}"));
        assertNotEquals(token, TokenGenerator.generate());
    }
}
