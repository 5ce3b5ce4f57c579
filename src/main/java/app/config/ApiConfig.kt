package app.config

import android.content.Context

/**
 * The context that gateway requests are posted with. The second argument, 1 at every caller, is
 * not read.
 */
class ApiConfig(val context: Context, type: Int) {

    /** The same context, under the name RisApiPresenter reads. */
    val client: Context
        get() = context
}
