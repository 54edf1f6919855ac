package device

import android.os.Looper

/** Remembers the looper prepared on the SDK's init thread. */
object LooperHelper {
    @Volatile
    var looper: Looper? = null

    fun attach() {
        looper = Looper.myLooper()
    }
}
