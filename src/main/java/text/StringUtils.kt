/*
 * Static wrappers that let Java callers reach Kotlin's String and CharSequence extensions; each
 * one only delegates to the extension of the same name.
 */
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

    /**
     * Kotlin's nullable equals treats two nulls as equal and a null as unequal to any string.
     */
    @JvmStatic
    fun equals(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)

    /** Whether s is not null and contains other. */
    @JvmStatic
    fun contains(s: CharSequence?, other: CharSequence): Boolean = s != null && s.contains(other)

    /** s with each character in range replaced by '*'. */
    @JvmStatic
    fun maskRange(s: CharSequence, range: IntRange): CharSequence =
        s.replaceRange(range, "*".repeat(range.count()))

    /**
     * Unlike split above, this takes a nullable input and an array, and throws
     * NullPointerException when s is null; the JVM name is needed because both overloads would
     * otherwise compile to split(CharSequence, String[]).
     */
    @JvmStatic
    @JvmName("splitNonNull")
    fun split(s: CharSequence?, delimiters: Array<String>): List<String> = s!!.split(*delimiters)

    @JvmStatic
    fun removePrefix(s: String, prefix: CharSequence): String = s.removePrefix(prefix)

    @JvmStatic
    fun trim(s: CharSequence): CharSequence = s.trim()

    @JvmStatic
    fun trimText(s: String): String = s.trim()
}
