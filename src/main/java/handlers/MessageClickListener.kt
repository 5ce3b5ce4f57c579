/*
 * The TextView's own maxLines is the only state: at Int.MAX_VALUE a tap folds it to FOLDED_LINES,
 * and any other value is expanded back to Int.MAX_VALUE.
 */
package handlers

import android.view.View
import android.widget.TextView

/**
 * Tap on a message text: shows the whole message, or folds it back to its first lines. type is 0
 * for notices and 1 for bid results.
 */
class MessageClickListener(private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val textView = v as TextView
        textView.maxLines = if (textView.maxLines == Int.MAX_VALUE) FOLDED_LINES else Int.MAX_VALUE
    }

    companion object {
        const val FOLDED_LINES = 2
    }
}
