/*
 * Produces a 16-byte masked header from the first four ASCII bytes of a string, drawing two fresh
 * random 4-byte masks so repeated calls yield different bytes; encoding problems and short input
 * both surface as VpnServerNotResolvedException.
 */
package app.request;

import com.kaziland.tahiti.coreservice.connection.VpnServerNotResolvedException;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class HandshakeBuilder {

    /**
     * Builds a 16-byte header: mask1, first 4 ASCII bytes XOR mask1, mask2, first 4 ASCII bytes XOR mask2.
     */
    public static byte[] buildHandshake(String handshakeHex) throws VpnServerNotResolvedException {
        byte[] header = new byte[16];
        byte[] firstMask = new byte[4];
        new Random().nextBytes(firstMask);
        byte[] secondMask = new byte[4];
        new Random().nextBytes(secondMask);

        try {
            byte[] hexBytes = handshakeHex.getBytes("US-ASCII");
            // Fewer than four ASCII bytes cannot fill either masked block, so the call fails here;
            // bytes past the fourth are ignored.
            if(hexBytes.length < 4) {
                throw new VpnServerNotResolvedException();
            }

            for (int i = 0; i < header.length; i++) {
                if (i >= 0 && i < 4) {
                    header[i] = firstMask[i];
                }
                if (i >= 4 && i < 8) {
                    // XOR with the mask stored just before lets the reader recover the byte, e.g.
                    // 0x41 ^ 0x0F = 0x4E, and 0x4E ^ 0x0F = 0x41 again.
                    header[i] = (byte) (hexBytes[i - 4] ^ firstMask[i - 4]);
                }
                if (i >= 8 && i < 12) {
                    header[i] = secondMask[i - 8];
                }
                if (i >= 12 && i < 16) {
                    header[i] = (byte) (hexBytes[i - 12] ^ secondMask[i - 12]);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new VpnServerNotResolvedException();
        }

        return header;
    }
}
