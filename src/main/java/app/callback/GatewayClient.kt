/*
 * Builds one ApiConfig at construction, always passing 1 as its second argument.
 */
package app.callback

import android.content.Context
import app.config.ApiConfig

class GatewayClient(context: Context) {
    /**
     * Holds an ApiConfig built from the given context; presenters send their requests through it.
     */
    val config = ApiConfig(context, 1)
}
