/*
 * Adapts one gateway reply to ApiCallback under request index 11: the response string goes to
 * handleResponse and a failure goes to onError. Only Exception subclasses thrown by handleResponse
 * are caught here.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Callback index=11.
 * */
class ApplyDeathRegisterCallback(private val callback: ApiCallback) : HttpClient.ResultListener {

    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(11, result)
        } catch (e: Exception) {
            // A response that handleResponse cannot process is shown as a No Data dialog under
            // index 11.
            DialogHelper.showNoData("No Data", this.callback, 11)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(11, result)
    }
}
