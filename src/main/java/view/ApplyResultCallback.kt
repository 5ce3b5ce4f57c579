/*
 * Success, error and session expiry each reach the implementer with a message that may be null.
 */
package view

/**
 * A household certificate application form: the outcome of its submit request.
 */
interface ApplyResultCallback {
    fun onSubmitSuccess(message: String?)
    fun showError(message: String?)
    fun onSessionExpired(message: String?)
}
