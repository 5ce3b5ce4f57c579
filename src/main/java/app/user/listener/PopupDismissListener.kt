/*
 * Empty dismiss callback: closing the popup triggers no further work.
 */
package app.user.listener

import android.widget.PopupWindow

/**
 * Dismiss listener of the level popup; nothing is left to do when it closes.
 */
class PopupDismissListener : PopupWindow.OnDismissListener {

    override fun onDismiss() {
    }
}
