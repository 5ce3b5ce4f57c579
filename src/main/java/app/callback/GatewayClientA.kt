package app.callback

import android.content.Context
import app.config.ApiConfig

class GatewayClientA(context: Context) {
    /**
     * Holds an ApiConfig built from the given context; no members use it.
     */
    private val client = ApiConfig(context, 1)
}
