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
    private final LocalSocket socket;
    private final LocalSocketAddress address;
    private final LocalServerSocket serverSocket;
    private volatile boolean running = true;

    public LocalSocketListener(String name, File socketFile) throws IOException {
        super(name);
        // A file left by an earlier run would make bind fail.
        socketFile.delete();
        socket = new LocalSocket();
        address = new LocalSocketAddress(socketFile.getAbsolutePath(),
                LocalSocketAddress.Namespace.FILESYSTEM);
        socket.bind(address);
        serverSocket = new LocalServerSocket(socket.getFileDescriptor());
    }

    protected abstract void acceptInternal(LocalSocket socket) throws IOException;

    @Override
    public void run() {
        while (running) {
            try (LocalSocket socket = serverSocket.accept()) {
                if (running) {
                    acceptInternal(socket);
                }
            } catch (IOException e) {
                AppLogger.e(getName() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Ends run. A server socket made from a descriptor does not close it, nor wake a waiting
     * accept: a last connection does that, then the bound socket closes.
     */
    public void close() {
        running = false;
        try (LocalSocket bound = socket; LocalSocket wake = new LocalSocket()) {
            wake.connect(address);
            serverSocket.close();
        } catch (IOException e) {
            AppLogger.e(getName() + ": " + e.getMessage());
        }
    }
}
