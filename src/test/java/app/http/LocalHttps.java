/*
 * Stands up a MockWebServer that is both an HTTP proxy and an HTTPS origin. It rewires JVM-wide
 * trust-store properties and the default proxy selector so that ordinary HTTPS code reaches it.
 * The constructor writes the certificate into a temporary trust store, then starts the server with
 * a dispatcher that answers CONNECT itself and hands every other request to the handler. It
 * installs the selector last, and close undoes these steps in reverse. mainTasks is a separate
 * static helper that lists what waits on the main looper.
 */
package app.http;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * A local HTTPS server for https://*.server.example: the JVM's default proxy selector tunnels
 * those names to it (so no name is resolved), and the default trust store holds its certificate.
 * The handler answers each request; hosts lists the Host of each, in order.
 */
public class LocalHttps implements AutoCloseable {
    public final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the dispatcher adds to it on server threads while the test reads it.
     */
    public final List<String> hosts = Collections.synchronizedList(new ArrayList<>());
    /**
     * Captured at construction and put back by close.
     */
    private final ProxySelector previous = ProxySelector.getDefault();

    public LocalHttps(Function<RecordedRequest, MockResponse> handler) throws Exception {
        // A wildcard name covers names one label deeper than the domain, not two.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("*.server.example").build();
        // load(null, null) creates an empty key store, which must happen before any entry is set.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("local", certificate.certificate());
        // The trust-store property takes a file path, so the store is written to a temp file that
        // is removed when the JVM exits.
        File file = File.createTempFile("trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        // These properties are read when the default SSL context is first built, so they affect
        // only contexts created after this.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // HTTP/1.1 only, so ALPN never picks HTTP/2 on the tunnelled connection.
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        // true turns on tunnel mode: each connection starts as plain HTTP and is upgraded to TLS
        // when a peeked response's socket policy says so.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A CONNECT gets an empty 200 and is neither recorded in hosts nor passed to the
                // handler.
                if ("CONNECT".equals(request.getMethod())) return new MockResponse();
                hosts.add(request.getHeader("Host"));
                return handler.apply(request);
            }

            @Override
            public MockResponse peek() {
                // The server peeks before each plain request on a tunnel connection. This policy
                // makes it switch the socket to TLS right after answering the CONNECT, so the next
                // request arrives over TLS.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start();
        // Read after start, since the address carries the port the server bound.
        Proxy proxy = server.toProxyAddress();
        // select returns this one proxy for every URI, whatever its scheme or host.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @Override
    public void close() throws IOException {
        ProxySelector.setDefault(previous);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        server.shutdown();
    }

    /** The tasks waiting on the main looper. */
    public static List<Runnable> mainTasks() {
        List<Runnable> tasks = new ArrayList<>();
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            // Walks the hidden mMessages linked list under the queue's own lock, in queue order; a
            // message posted without a Runnable adds null.
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                tasks.add(m.getCallback());
            }
        }
        return tasks;
    }
}
