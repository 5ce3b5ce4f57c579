package app.util.types

import java.io.Serializable
import markers.Marker

/**
 * Lazily computed value; the initializer runs at most once, guarded by a lock.
 */
class Lazy<T>(initializer: () -> T) : kotlin.Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * A sentinel is used instead of null so that a computed null is still cached.
     */
    @Volatile private var cachedValue: Any? = Marker.UNINITIALIZED
    private val lock = this

    override val value: T
        get() {
            val _v1 = cachedValue
            if (_v1 !== Marker.UNINITIALIZED) @Suppress("UNCHECKED_CAST") return _v1 as T

            return synchronized(lock) {
                // Check again under the lock, because another thread may have stored a value while
                // this one waited.
                val _v2 = cachedValue
                if (_v2 !== Marker.UNINITIALIZED) @Suppress("UNCHECKED_CAST") _v2 as T
                else {
                    // If this throws, nothing is cached and the initializer is kept, so the next
                    // read tries again.
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = cachedValue !== Marker.UNINITIALIZED
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
