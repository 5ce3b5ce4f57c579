/*
 * Closes a CustomMsgDialog when it is clicked.
 */
package app.common

import android.view.View

/**
 * Click listener that closes the given dialog; [type] tells which screen the dialog belongs to.
 */
class DialogDismissListener(
    private val dialog: CustomMsgDialog,
    private val type: Int
) : View.OnClickListener {

    /**
     * Every branch, including the default, makes the same dismiss() call, so the value of type
     * never changes what a click does.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                dialog.dismiss()
            }

            1 -> {
                dialog.dismiss()
            }

            2 -> {
                dialog.dismiss()
            }

            3 -> {
                dialog.dismiss()
            }

            4 -> {
                dialog.dismiss()
            }

            5 -> {
                dialog.dismiss()
            }

            6 -> {
                dialog.dismiss()
            }

            7 -> {
                dialog.dismiss()
            }

            8 -> {
                dialog.dismiss()
            }

            9 -> {
                dialog.dismiss()
            }

            else -> {
                dialog.dismiss()
            }
        }
    }
}
