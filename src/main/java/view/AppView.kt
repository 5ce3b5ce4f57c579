/*
 * Three callbacks: a plain message that is never null, and a session-expired notice and an error
 * dialog whose texts may be null.
 */
package view

/**
 * The residence card declaration form.
 */
interface AppView {
    fun showMessage(message: String)
    fun showSessionExpired(message: String?)
    fun showErrorDialog(message: String?)
}
