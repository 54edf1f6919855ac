/*
 * Hosts a runnable start test and the launch and port helpers that the other tests share. run()
 * optionally starts local servers, launches HomeActivity, taps connect and builds VpnService from
 * the intent that tap started. It then prints the screen and notifications on every state change
 * until connected, prints again after a wait, and taps connect again to stop. startServers makes
 * the JVM trust a generated certificate and routes the test domain's hosts through a local CONNECT
 * tunnel to the HTTPS server.
 */
package com.mideza.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.ServiceStates;
import com.kaziland.tahiti.bean.CoreServiceState;
import com.kaziland.tahiti.coreservice.bg.ShadowVpnBuilder;
import com.kaziland.tahiti.coreservice.bg.VpnService;
import com.mideza.vpnxlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

import app.heartbeat.UnixLocalSockets;
import collector.AnalyticsCollector;
import okhttp3.tls.HeldCertificate;
import servers.StandInServers;

/**
 * The start command's host, Robolectric playing Android (see README, Start):
 * mvn -q test -Dtest=StartHost
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class, UnixLocalSockets.ShadowLocalSocket.class, UnixLocalSockets.ShadowLocalServerSocket.class})
public class StartHost {
    // Protects both the generated PKCS12 key store and the key entry inside it.
    private static final String PASSWORD = "changeit";

    /** The launch: the Application is made from the manifest, then the home screen starts. */
    static HomeActivity launch() {
        // Clearing the manager's singleton lets the launch build a new one, as a fresh process
        // would.
        ReflectionHelpers.setStaticField(CoreServiceManager.class, "instance", null);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    // Binding port 0 makes the OS pick a free port. The socket is closed before returning, so the
    // caller binds that number itself.
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With a hosts file set, the servers are taken to be running already and none are started
        // here.
        if (System.getProperty("jdk.net.hosts.file") == null) { // else the servers of README's standalone route
            startServers(app);
        }
        HomeActivity home = launch();
        print(home);
        home.findViewById(R.id.btn_connect).performClick();
        // The connect tap only queued an intent; the service is built from that intent so the test
        // drives it directly.
        VpnService service = Robolectric.buildService(VpnService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Added after the screen's and the notification's own observers: it prints what they show.
        MutableLiveData<CoreServiceState> state = CoreServiceManager.getInstance(app).getCoreServiceState();
        state.observeForever(s -> print(home));
        // Polls up to 1500 times, 20 ms apart (about 30 s), draining the main looper so state
        // updates reach the observers.
        for (int i = 0; i < 1500 && !ServiceStates.isConnected(state.getValue().getState()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after 2 s connected:");
        print(home);
        // A second tap on connect queues the stop intent, which is delivered to the same service.
        home.findViewById(R.id.btn_connect).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
    }

    // One line for the screen's state, tip and button, then one line per posted notification with
    // its channel, title, text and subtext.
    private static void print(HomeActivity home) {
        System.out.println("screen: " + ((TextView) home.findViewById(R.id.tv_state)).getText() + " | "
                + ((TextView) home.findViewById(R.id.tv_tip)).getText() + " | [" + ((TextView) home.findViewById(R.id.btn_connect)).getText() + "]");
        NotificationManager manager = home.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("  notification (" + n.getChannelId() + "): " + n.extras.get(Notification.EXTRA_TITLE)
                    + " | " + n.extras.get(Notification.EXTRA_TEXT) + " | " + n.extras.get(Notification.EXTRA_SUB_TEXT));
        }
    }

    /** The collector on the SDK's setting; config API and heartbeat on HTTPS that the JVM trusts; a node. */
    private static void startServers(Application app) throws Exception {
        // The analytics collector listens on port 8089.
        new AnalyticsCollector(8089);
        // One self-issued certificate for any host of the test domain serves both as the servers'
        // key entry and as the trusted entry.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("*.server.example").build();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("local", certificate.keyPair().getPrivate(), PASSWORD.toCharArray(),
                new Certificate[] {certificate.certificate()});
        keys.setCertificateEntry("trusted", certificate.certificate());
        File keyFile = File.createTempFile("servers", ".p12");
        try (FileOutputStream out = new FileOutputStream(keyFile)) {
            keys.store(out, PASSWORD.toCharArray());
        }
        // Pointing the JVM's default trust store at this file makes HTTPS clients accept the
        // servers' certificate.
        System.setProperty("javax.net.ssl.trustStore", keyFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        int httpsPort = freePort();
        int nodePort = freePort();
        // The shipped config with its node on localhost.
        File config = File.createTempFile("config", ".json");
        // The bundled config is copied to a temp file with its node host set to localhost and port
        // 8443 replaced by the free node port.
        Files.writeString(config.toPath(), Files.readString(Paths.get("stubs/servers/config.json"))
                .replace("node1.server.example", "localhost").replace("8443", "" + nodePort));
        // Arguments in order: the key store, its password, the app's AES key string, the config
        // path, the HTTPS port, the node port, and the string that VpnServiceTest also gives
        // VpnNodeServer.
        StandInServers.main(new String[] {keyFile.getPath(), PASSWORD, app.getString(R.string.aes_key),
                config.getPath(), "" + httpsPort, "" + nodePort, "a1b2c3d4"});
        Proxy proxy = tunnelTo(httpsPort);
        // Hosts of the test domain go through the tunnel to the HTTPS port; every other host, and
        // a URI with no host, connects directly.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                boolean ours = uri.getHost() != null && uri.getHost().endsWith(".server.example");
                return Collections.singletonList(ours ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** An HTTP CONNECT proxy that joins each tunnel to the given local port. */
    private static Proxy tunnelTo(int port) throws IOException {
        // Bound to loopback with a backlog of 50; port 0 lets the OS choose.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    // Connections are accepted one after another, but each one is handed to two
                    // pipe threads, so the loop soon returns to accept.
                    Socket client = proxy.accept();
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
                    InputStream in = client.getInputStream();
                    // The CONNECT request ends with an empty line.
                    for (int matched = 0, b = 0; matched < 4 && b >= 0; ) {
                        b = in.read();
                        matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
                    }
                    // Answering 200 tells the client the tunnel is open; from here on, bytes pass
                    // through unchanged in both directions.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    pipe(in, server.getOutputStream());
                    pipe(server.getInputStream(), client.getOutputStream());
                }
            } catch (IOException ignored) {
            }
        }).start();
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), proxy.getLocalPort()));
    }

    // Copies on its own thread until end of stream, then closes out so the other side sees the end
    // too.
    private static void pipe(InputStream in, OutputStream out) {
        new Thread(() -> {
            try (out) {
                in.transferTo(out);
            } catch (IOException ignored) {
            }
        }).start();
    }
}
