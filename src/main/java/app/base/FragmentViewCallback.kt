/*
 * A fragment implements both; each call receives only the text to show.
 */
package app.base

/**
 * Loading-state callbacks of a fragment screen (MainMenuFragment).
 */
interface FragmentViewCallback {
    fun showLoading(message: String)
    fun updateLoading(message: String)
}
