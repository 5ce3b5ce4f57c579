/*
 * The three values arrive as plain strings, not parsed lists, and a failure arrives as one
 * message.
 */
package view

/**
 * A screen showing an office's reservation items: the general and holiday item lists and the
 * office's notes.
 */
interface IOrSubmitItemView {
    fun onDataLoaded(typeIds: String, leaveTypeIds: String, messages: String)
    fun showError(msg: String)
}
