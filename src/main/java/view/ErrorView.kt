/*
 * A login timeout passes an error code instead of a message. Success and error pass messages that
 * may be null.
 */
package view

/**
 * The outcome of an action on a listed reservation (cancel).
 */
interface ErrorView {
    fun onLoginTimeout(errCode: String?)
    fun onActionSuccess(errMsg: String?)
    fun onError(errMsg: String?)
}
