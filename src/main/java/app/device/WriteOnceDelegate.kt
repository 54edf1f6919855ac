/*
 * Property delegate that keeps the first non-null value it receives; later writes and null writes
 * are only logged, and reading before any write throws IllegalStateException.
 */
package app.device

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import app.log.logError

/**
 * 写时不可回滚
 *
 */
class WriteOnceDelegate<T : Any> : ReadWriteProperty<Any?, T?> {

    @JvmField
    var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: throw IllegalStateException()
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        if (this.value == null && value != null) {
            this.value = value
        } else {
            "illegal value ,can not set a exist value".logError()
        }
    }
}
