/*
 * Checks that TrafficMonitor, listening on a filesystem local socket at the given file, reads a
 * 16-byte little-endian message as the transmit total then the receive total, and ignores a
 * message of any other length. getChanged reports a new sample once, then false until the next.
 * The UnixLocalSockets shadows carry those sockets under Robolectric.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UnixLocalSockets.ShadowLocalSocket.class, UnixLocalSockets.ShadowLocalServerSocket.class})
public class TrafficMonitorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void send(File file, byte[] message) throws Exception {
        // Each message goes over its own connection.
        try (LocalSocket client = new LocalSocket()) {
            client.connect(new LocalSocketAddress(file.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM));
            client.getOutputStream().write(message);
            // the monitor closes its side once it has read the message
            client.getInputStream().read();
        }
    }

    @Test
    public void statsMessagesUpdateCurrentAndSetChangedOnceAndWrongLengthIsRejected() throws Exception {
        File file = new File(folder.getRoot(), "stat");
        TrafficMonitor monitor = new TrafficMonitor(file);
        // Two little-endian longs: 1200 transmitted, then 3400 received.
        send(file, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(1200).putLong(3400).array());
        assertEquals(1200, monitor.getCurrent().getTxTotal());
        assertEquals(3400, monitor.getCurrent().getRxTotal());
        assertTrue(monitor.getChanged());
        // Reading the flag clears it.
        assertFalse(monitor.getChanged());

        // 8 bytes, half a stats message: the totals keep 1200 and the flag stays clear.
        send(file, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(99).array());
        assertEquals(1200, monitor.getCurrent().getTxTotal());
        assertFalse(monitor.getChanged());
    }
}
