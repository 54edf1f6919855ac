/*
 * Tracks cumulative transmitted and received byte totals pushed over a local socket. A
 * StatsListener reads each message into current and raises changed whenever a total differs; a
 * consumer polls changed, which resets itself on read, so each change is reported once.
 */
package app.heartbeat

import android.net.LocalSocket
import com.kaziland.tahiti.bean.TrafficStats
import com.kaziland.tahiti.coreservice.net.LocalSocketListener
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

class TrafficMonitor internal constructor(statFile: File) {
    private class StatsListener(file: File, private val monitor: TrafficMonitor,
                                name: String) : LocalSocketListener(name, file) {
        private val buffer = ByteArray(16)
        private val reader = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)

        override fun acceptInternal(socket: LocalSocket) {
            // Each message is exactly 16 bytes: tx as a little-endian long at offset 0, rx at
            // offset 8; a shorter read throws IOException.
            if (socket.inputStream.read(buffer) != 16) {
                throw IOException("Unexpected traffic stat length")
            }
            // Absolute getLong calls leave the buffer position untouched, so the single reader
            // serves every message.
            val tx = reader.getLong(0)
            val rx = reader.getLong(8)
            if (monitor.current.txTotal != tx) {
                monitor.current.txTotal = tx
                monitor.changed = true
            }
            if (monitor.current.rxTotal != rx) {
                monitor.current.rxTotal = rx
                monitor.changed = true
            }
        }
    }

    val current = TrafficStats()
    private var lastTotal = 0L

    // Reading the flag clears it.
    var changed = false
        @Synchronized set
        @Synchronized get() {
            if (field) {
                field = false
                return true
            }

            return false
        }

    var snapshot = TrafficStats()

    // Started last, so a message that arrives at once finds current and changed already set.
    private val listener = StatsListener(statFile, this, "TrafficMonitor-" + statFile.name).apply { start() }

    fun close() = listener.close()
}
