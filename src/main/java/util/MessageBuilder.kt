/*
 * Wraps a text in a new StringBuilder that starts with that text, ready for appending.
 */
package util

/**
 * Starts a StringBuilder from a text, for callers that append the rest.
 */
object MessageBuilder {
    /**
     * Lets Java callers write MessageBuilder.builderOf without going through INSTANCE.
     */
    @JvmStatic
    fun builderOf(text: String): StringBuilder = StringBuilder(text)
}
