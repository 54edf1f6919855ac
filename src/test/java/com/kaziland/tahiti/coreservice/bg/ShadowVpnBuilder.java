package com.kaziland.tahiti.coreservice.bg;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;

/**
 * The host's side of VpnService.Builder: Robolectric has no tun device (its addAddress needs
 * Android's InetAddress), so the interface it hands out is a plain file that carries nothing.
 */
@Implements(android.net.VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject
    private android.net.VpnService.Builder builder;

    @Implementation
    protected android.net.VpnService.Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected android.net.VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ParcelFileDescriptor file = ParcelFileDescriptor.open(
                File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        // Robolectric cannot close a descriptor on this JDK without opening java.io to it.
        return new ParcelFileDescriptor(file) {
            @Override
            public void close() {
            }
        };
    }
}
