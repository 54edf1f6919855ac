/*
 * Covers how ServerTester probes a VPN node. HandshakeBuilder turns the server's hex string into a
 * 16-byte handshake. ServerProbeTask connects to the node's address and port, sends the handshake,
 * and returns a PingResult with how many reply bytes came back and a cost. A thread on a local
 * ServerSocket plays the node, recording the handshake and answering with a chosen number of zero
 * bytes. An empty address or too-short hex yields zeros, and shutdown clears the executor and
 * tolerates a second call.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.kaziland.tahiti.coreservice.connection.VpnServerNotResolvedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.request.HandshakeBuilder;
import app.vpn.model.PingResult;
import cloud.zentetro.common.core.bean.VPNServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTesterTest {
    private final ServerTester tester = new ServerTester(null, null, 1, 2000, 2000);

    /**
     * Built through Gson, so only addr, port and hex are set.
     */
    private static VPNServer server(String host, int port, String hex) {
        return new Gson().fromJson("{\"addr\":\"" + host + "\",\"port\":" + port + ",\"hex\":\"" + hex + "\"}",
                VPNServer.class);
    }

    /** A node on this machine that reads the 16-byte handshake and answers with reply bytes (none: closes). */
    private static ServerSocket node(int replyLength, byte[][] received) throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back with getLocalPort.
        ServerSocket listener = new ServerSocket(0);
        new Thread(() -> {
            try (Socket socket = listener.accept()) {
                InputStream in = socket.getInputStream();
                byte[] handshake = new byte[16];
                // read may return fewer bytes than asked, so it loops until all 16 have arrived.
                for (int n = 0; n < 16; ) n += in.read(handshake, n, 16 - n);
                received[0] = handshake;
                // With a reply length of 0, nothing is written and the socket closes after the
                // handshake is read.
                if (replyLength > 0) socket.getOutputStream().write(new byte[replyLength]);
                socket.getOutputStream().flush();
            } catch (Exception ignored) {
            }
        }).start();
        return listener;
    }

    @Test
    public void handshakeMasksTheFirstFourCharactersTwiceAndRejectsShortInput() throws Exception {
        // Bytes 4-7 XOR bytes 0-3 give back the first four hex characters, and so do bytes 12-15
        // XOR bytes 8-11.
        byte[] handshake = HandshakeBuilder.buildHandshake("a1b2c3d4");
        assertEquals(16, handshake.length);
        byte[] text = "a1b2".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 4; i++) {
            assertEquals(text[i], (byte) (handshake[4 + i] ^ handshake[i]));
            assertEquals(text[i], (byte) (handshake[12 + i] ^ handshake[8 + i]));
        }
        try {
            // Three characters are too few and raise VpnServerNotResolvedException.
            HandshakeBuilder.buildHandshake("abc");
            fail();
        } catch (VpnServerNotResolvedException expected) {
        }
    }

    @Test
    public void probeOfAnsweringNodeGetsReplyLengthAndCost() throws Exception {
        byte[][] received = new byte[1][];
        try (ServerSocket node = node(300, received)) {
            // ServerProbeTask is an inner class, so it is built through the tester instance.
            PingResult result = (PingResult) tester.new ServerProbeTask(
                    server("localhost", node.getLocalPort(), "a1b2c3d4")).call();
            assertEquals(300, result.length);
            assertTrue(result.cost >= 0);
            byte[] text = "a1b2".getBytes(StandardCharsets.US_ASCII);
            // Only the first masked byte is rechecked on what the node actually received.
            assertEquals(text[0], (byte) (received[0][4] ^ received[0][0]));
        }
    }

    @Test
    public void nodeThatClosesAtOnceGivesLengthZero() throws Exception {
        // The node reads the handshake and closes without replying.
        try (ServerSocket node = node(0, new byte[1][])) {
            PingResult result = (PingResult) tester.new ServerProbeTask(
                    server("localhost", node.getLocalPort(), "a1b2c3d4")).call();
            assertEquals(0, result.length);
        }
    }

    @Test
    public void missingHostOrShortHexGivesZeroWithoutConnecting() throws Exception {
        // An empty address, then a three-character hex; both give length and cost 0.
        for (VPNServer server : Arrays.asList(server("", 1, "a1b2c3d4"), server("localhost", 1, "a1b"))) {
            PingResult result = (PingResult) tester.new ServerProbeTask(server).call();
            assertEquals(0, result.length);
            assertEquals(0, result.cost);
        }
    }

    @Test
    public void shutdownTwiceIsHarmless() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The executor is assigned directly. The second shutdown then finds the field null and
        // must not throw.
        tester.executor = executor;
        tester.shutdown();
        tester.shutdown();
        assertTrue(executor.isShutdown());
        assertNull(tester.executor);
    }
}
