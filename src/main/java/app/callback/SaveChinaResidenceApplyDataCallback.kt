/*
 * Forwards a gateway reply to the wrapped ApiCallback tagged 9, success text to handleResponse and
 * failure to onError unchanged. A Throwable that is not an Exception escapes the catch.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Callback index=9.
 * */
class SaveChinaResidenceApplyDataCallback(private val callback: ApiCallback) : HttpClient.ResultListener {
    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(9, result)
        } catch (e: Exception) {
            // A response that handleResponse cannot process is shown as a No Data dialog under
            // index 9.
            DialogHelper.showNoData("No Data", this.callback, 9)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(9, result)
    }
}
