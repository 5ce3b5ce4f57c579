/*
 * A dialog button listener that settles a pending SSL error through the handler given at
 * construction, choosing only by mode.
 */
package app.listener

import android.content.DialogInterface
import android.webkit.SslErrorHandler

// 偶數模式繼續連線,奇數模式取消連線
class SslDialogClickListener(val handler: SslErrorHandler, val mode: Int): DialogInterface.OnClickListener {

    /**
     * The pressed button (which) is ignored. Only modes 0, 2, 4 and 6 proceed, and any other
     * value, such as 8 or -1, cancels.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(mode){
            0 -> handler.proceed()
            1 -> handler.cancel()
            2 -> handler.proceed()
            3 -> handler.cancel()
            4 -> handler.proceed()
            5 -> handler.cancel()
            6 -> handler.proceed()
            else -> handler.cancel()
        }
    }
}
