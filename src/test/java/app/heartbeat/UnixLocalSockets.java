/*
 * The socket shadow remembers the path given to bind, and getFileDescriptor hands out a new
 * descriptor registered against that path in BOUND. The server shadow's constructor looks up that
 * descriptor to bind a Unix domain ServerSocketChannel to the path, so bind must come before
 * getFileDescriptor, and that before the server is built. connect opens a SocketChannel to the
 * path. accept wraps each accepted channel in a new LocalSocket, so streams on both sides read and
 * write the channels.
 */
package app.heartbeat;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Robolectric has no native local sockets (LocalSocket.bind fails with "socket not created"):
 * these shadows carry filesystem LocalSockets over the JDK's Unix domain sockets.
 */
public class UnixLocalSockets {
    /**
     * Weak keys: an entry lasts only while its descriptor is referenced, so descriptors from
     * finished tests do not keep their paths.
     */
    private static final Map<FileDescriptor, String> BOUND = new WeakHashMap<>();

    @Implements(LocalSocket.class)
    public static class ShadowLocalSocket {
        private SocketChannel channel;
        /**
         * Set by bind; getFileDescriptor registers whatever it holds then.
         */
        private String path;

        @Implementation
        protected void bind(LocalSocketAddress address) {
            path = address.getName();
        }

        @Implementation
        protected FileDescriptor getFileDescriptor() {
            // A new descriptor on each call; its identity is the key the server constructor uses
            // to find the path.
            FileDescriptor fd = new FileDescriptor();
            BOUND.put(fd, path);
            return fd;
        }

        @Implementation
        protected void connect(LocalSocketAddress address) throws IOException {
            // The server must already have bound the path, or open throws an IOException.
            channel = SocketChannel.open(UnixDomainSocketAddress.of(address.getName()));
        }

        @Implementation
        protected InputStream getInputStream() {
            return Channels.newInputStream(channel);
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return Channels.newOutputStream(channel);
        }

        @Implementation
        protected void close() throws IOException {
            // A socket that was only bound never gets a channel, hence the null check.
            if (channel != null) channel.close();
        }
    }

    @Implements(LocalServerSocket.class)
    public static class ShadowLocalServerSocket {
        private ServerSocketChannel server;

        @Implementation
        protected void __constructor__(FileDescriptor fd) throws IOException {
            server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
            // Finds the path registered for the descriptor that getFileDescriptor handed out.
            server.bind(UnixDomainSocketAddress.of(BOUND.get(fd)));
        }

        @Implementation
        protected LocalSocket accept() throws IOException {
            // The new LocalSocket has its own ShadowLocalSocket, and the accepted channel is put
            // into it, so its streams work without connect.
            LocalSocket socket = new LocalSocket();
            ((ShadowLocalSocket) Shadow.extract(socket)).channel = server.accept();
            return socket;
        }

        @Implementation
        protected void close() throws IOException {
            // Closing the channel leaves the socket file on disk.
            server.close();
        }
    }
}
