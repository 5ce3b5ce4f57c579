/*
 * Resolves a pending JavaScript confirm when a dialog button is pressed: index 0 confirms and any
 * other index cancels, each after dismissing the dialog.
 */
package nca

import android.content.DialogInterface
import android.webkit.JsResult

internal class DialogResultListener(val jsResult: JsResult?, val buttonIndex: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (buttonIndex) {
            0 -> {
                dialog?.dismiss()
                jsResult!!.confirm()
            }
            else -> {
                dialog?.dismiss()
                jsResult!!.cancel()
            }
        }
    }
}
