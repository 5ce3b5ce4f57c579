/*
 * Handles two kinds of click, chosen by the integer type, with loosely typed constructor values
 * cast to what each branch needs. Type 0 comes from a message dialog. It saves the dialog's
 * checkbox choice to SessionPrefs when checked, opens the given Intent from MainMenuFragment and
 * dismisses the dialog. Any other type comes from a FunctionListAdapter row. When the item's
 * required level is above the adapter's level, it shows a transparent PopupWindow with an arrow,
 * centred above the row's content view.
 */
package app.handlers

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.common.CustomMsgDialog
import app.common.SessionPrefs
import app.user.listener.FunctionListAdapter
import app.user.listener.PopupDismissListener
import tw.gov.draronor.mydata.R

/**
 * The three Any parameters mean different things per type, and onClick casts them without checks,
 * so a mismatched combination throws ClassCastException at click time rather than at construction.
 */
class ActionClickListener(
    val dialog: Any,
    val fragment: Any,
    val action: Any,
    val type: Int
) : View.OnClickListener {

    /**
     * Exactly one branch runs per click; type 0 is the dialog path and every other value is the
     * function-list path.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val msgDialog = dialog as CustomMsgDialog
                val menuFragment = fragment as MainMenuFragment
                val browserIntent = action as Intent
                // remember the "don't show again" choice when it is checked
                val checked = msgDialog.checkBox.isChecked
                // An unchecked box writes nothing, so it never clears a value saved earlier.
                if (checked) {
                    val editPre = SessionPrefs.instance.prefs
                    editPre.edit()?.putBoolean("GLIERHLIEHGUEHSR", checked)?.apply()
                }
                // The activity is started before the dialog is dismissed, so the dialog stays open
                // if startActivity throws.
                menuFragment.startActivity(browserIntent)
                msgDialog.dismiss()
            }
            else -> {
                val itemLevel = dialog as Int
                val adapter = fragment as FunctionListAdapter
                val holder = action as FunctionListAdapter.FunctionViewHolder
                // Nothing happens when the item's level is at or below the adapter's level. Level
                // 2 picks the login-oriented message and any other higher level picks the generic
                // one, e.g. adapter level 0 with item level 3 shows function_enable_string.
                if (itemLevel > adapter.level) {
                    //show error msg
                    val errorResId =
                        if (itemLevel == 2) {
                            R.string.function_enable_login_string
                        } else {
                            R.string.function_enable_string
                        }
                    val text = adapter.context.getString(errorResId)
                    val listener = PopupDismissListener()
                    val target = holder.content
                    // A null content view or an empty resolved string only logs a warning instead
                    // of showing a popup.
                    if (target != null && !TextUtils.isEmpty(text)) {
                        try {
                            val context = target.context
                            val layout = LayoutInflater.from(context)
                                .inflate(R.layout.view_pop_msg_tutorial, null) as ConstraintLayout
                            val textView = layout.findViewById<TextView>(R.id.pop_msg_text)
                            textView.text = text
                            textView.visibility = View.VISIBLE
                            val location = IntArray(2)
                            target.getLocationInWindow(location)
                            // Measuring with 0 specs means UNSPECIFIED in both directions, giving
                            // the content's natural size; measuredWidth and measuredHeight would
                            // still be 0 without this call.
                            layout.measure(0, 0)
                            // Worked X: target width 200 at window x 40 with popup width 120 gives
                            // 100 - 60 + 40 = 80.
                            val targetX = location[0]
                            val targetY = location[1]
                            val measuredWidth = layout.measuredWidth
                            val measuredHeight = layout.measuredHeight
                            // center the popup horizontally over the target
                            val popupX = target.width / 2 - measuredWidth / 2 + targetX
                            val arrow = layout.findViewById<View>(R.id.pop_msg_down_arrow)
                            // The arrow is measured separately because its height sets the gap;
                            // e.g. target y 500, popup height 80, arrow height 10 gives 500 - 80 -
                            // 20 = 400.
                            arrow.measure(0, 0)
                            arrow.visibility = View.VISIBLE
                            // place the popup above the target, leaving room for the arrow
                            val popupY = targetY - measuredHeight - arrow.measuredHeight * 2
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(layout)
                            constraintSet.applyTo(layout)
                            val popupWindow = PopupWindow(context)
                            popupWindow.contentView = layout
                            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            popupWindow.setOnDismissListener(listener)
                            popupWindow.isOutsideTouchable = true
                            // Negative coordinates are clamped to 0, so a target near the top or
                            // left edge gets a popup pinned to the window edge rather than
                            // off-screen.
                            popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, Math.max(popupX, 0), Math.max(popupY, 0))
                        } catch (e: Exception) {
                            // Any failure while inflating or showing is logged and swallowed, so
                            // the click never crashes the list.
                            Log.w("s", "[showTutorialMsg]", e)
                        }
                    } else {
                        Log.w("s", "[showTutorialMsg] Invalid argument, target=$target, text=$text")
                    }
                }
            }

        }
    }
}
