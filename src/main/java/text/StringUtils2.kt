package text

/**
 * More string helpers over the Kotlin standard library.
 */
object StringUtils2 {
    /** Whether s is not null and contains other. */
    @JvmStatic
    fun contains(s: CharSequence?, other: CharSequence): Boolean = s != null && s.contains(other)

    @JvmStatic
    fun containsValue(s: CharSequence?, other: CharSequence): Boolean = contains(s, other)

    /** s with each character in range replaced by '*'. */
    @JvmStatic
    fun maskRange(s: CharSequence, range: IntRange): CharSequence =
        s.replaceRange(range, "*".repeat(range.count()))

    @JvmStatic
    fun split(s: CharSequence?, delimiters: Array<String>): List<String> = s!!.split(*delimiters)

    @JvmStatic
    fun removePrefix(s: String, prefix: CharSequence): String = s.removePrefix(prefix)

    @JvmStatic
    fun trimLeading(s: String, prefix: CharSequence): String = removePrefix(s, prefix)

    @JvmStatic
    fun trim(s: CharSequence): CharSequence = s.trim()

    @JvmStatic
    fun trimText(s: String): String = s.trim()
}
