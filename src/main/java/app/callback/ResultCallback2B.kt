/*
 * Forwards replies under index 2 as ResultCallback2A does. Its onError, however, takes a String
 * message and wraps it in a new Throwable before passing it on.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Callback index=2.
 * */
class ResultCallback2B(private val callback: ApiCallback) : HttpClient.ResultListener {

    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(2, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 2)
        }
    }

    override fun onError(result: String) {
        this.callback.onError(2, Throwable(result))
    }
}
