// Starts the stand-ins for the app's servers on this machine: the config API (ConfigApiServer) and the
// heartbeat endpoint (HeartbeatServer) on one HTTPS port, and a VPN node (VpnNodeServer) on a TCP port.
// Usage: StandInServers <keystore.p12> <password> <aes key> <config.json> <https port> <node port> <node hex>
package servers;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServers {
    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[4])), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/api/v5/reload", new ConfigApiServer(Paths.get(args[3]), args[2]));
        https.createContext("/heartbeat/", new HeartbeatServer());
        https.start();
        new VpnNodeServer(Integer.parseInt(args[5]), args[6]).start();
    }
}
