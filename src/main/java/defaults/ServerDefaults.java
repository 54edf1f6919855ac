package defaults;

import android.util.Pair;

public class ServerDefaults {
    /**
     * The config server tried first: host and port, 0 for the default port. A run points the
     * name at a machine through name resolution (e.g. the JVM's jdk.net.hosts.file).
     */
    public static final Pair<String, Integer> DEFAULT_SERVER = new Pair<>("api.server.example", 0);
}
