package text

/**
 * String helpers over the Kotlin standard library.
 */
object StringUtils {
    /** s with every oldValue replaced by newValue. */
    @JvmStatic
    fun replace(s: String, oldValue: String, newValue: String): String = s.replace(oldValue, newValue)

    @JvmStatic
    fun split(s: CharSequence, vararg delimiters: String): List<String> = s.split(*delimiters)

    @JvmStatic
    fun equals(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)
}
