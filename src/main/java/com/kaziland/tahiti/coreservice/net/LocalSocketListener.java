package com.kaziland.tahiti.coreservice.net;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.File;
import java.io.IOException;

import cloud.zentetro.base.util.AppLogger;

/**
 * A thread serving a filesystem local socket at the given file: each client that connects is
 * handed to acceptInternal once and then closed.
 */
public abstract class LocalSocketListener extends Thread {
    private final LocalServerSocket serverSocket;
    private volatile boolean running = true;

    public LocalSocketListener(String name, File socketFile) throws IOException {
        super(name);
        // A file left by an earlier run would make bind fail.
        socketFile.delete();
        LocalSocket socket = new LocalSocket();
        socket.bind(new LocalSocketAddress(socketFile.getAbsolutePath(),
                LocalSocketAddress.Namespace.FILESYSTEM));
        serverSocket = new LocalServerSocket(socket.getFileDescriptor());
    }

    protected abstract void acceptInternal(LocalSocket socket) throws IOException;

    @Override
    public void run() {
        while (running) {
            try (LocalSocket socket = serverSocket.accept()) {
                acceptInternal(socket);
            } catch (IOException e) {
                AppLogger.e(getName() + ": " + e.getMessage());
            }
        }
    }

    /** Ends run: the server socket closes, so a waiting accept returns. */
    public void close() throws IOException {
        running = false;
        serverSocket.close();
    }
}
