/*
 * Both callbacks take strings that are never null: the URL on success and the error text on
 * failure.
 */
package view

/**
 * The public-information web screen: receives the page URL to load, or the text of a failed
 * request.
 */
interface FragmentViewCallback {
    fun onUrlLoaded(result: String)
    fun onLoadError(errorMsg: String)
}
