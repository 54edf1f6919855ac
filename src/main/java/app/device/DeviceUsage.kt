/*
 * Computes each used amount as total minus available. Memory comes from ActivityManager memory
 * info, and storage from StatFs on the app's external files directory or the data directory.
 */
package app.device

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/** Used memory and storage, in bytes. */
object DeviceUsage {
    fun getMemoryUsed(context: Context): Long {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info.totalMem - info.availMem
    }

    fun getStorageUsed(context: Context, external: Boolean): Long = try {
        val dir = if (external) context.getExternalFilesDir(null) else Environment.getDataDirectory()
        // A null external directory throws here, and that, like any other error, makes the result
        // 0.
        val stat = StatFs(dir!!.path)
        stat.totalBytes - stat.availableBytes
    } catch (e: Exception) {
        0L
    }
}
