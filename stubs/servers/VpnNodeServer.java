// Stand-in for a VPN node's probe port, for runs on this machine. It reads the client's 16-byte
// handshake (mask1, text^mask1, mask2, text^mask2), unmasks both halves and, when they agree with the
// first four characters of the node's handshake hex, answers with a fresh mask and the text masked by
// it; any other handshake gets the connection closed without a reply.
package servers;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

public class VpnNodeServer extends Thread {
    private final ServerSocket serverSocket;
    private final byte[] text;
    private final SecureRandom random = new SecureRandom();

    public VpnNodeServer(int port, String handshakeHex) throws IOException {
        super("VpnNodeServer");
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        text = Arrays.copyOf(handshakeHex.getBytes(StandardCharsets.US_ASCII), 4);
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(5000);
                byte[] handshake = new byte[16];
                new DataInputStream(socket.getInputStream()).readFully(handshake);
                byte[] reply = new byte[8];
                random.nextBytes(reply);
                boolean known = true;
                for (int i = 0; i < 4; i++) {
                    known &= (byte) (handshake[4 + i] ^ handshake[i]) == text[i]
                            && (byte) (handshake[12 + i] ^ handshake[8 + i]) == text[i];
                    reply[4 + i] = (byte) (text[i] ^ reply[i]);
                }
                if (known) socket.getOutputStream().write(reply);
            } catch (IOException e) {
                System.err.println("VpnNodeServer: " + e);
            }
        }
    }
}
