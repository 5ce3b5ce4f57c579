/*
 * Forwards a successful reply to handleResponse under index 1, and shows a No Data dialog under
 * index 1 if that throws. Errors are passed on with the same index.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Callback index=1.
 */
class ResultCallback1(private val callback: ApiCallback) : HttpClient.ResultListener {
    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(1, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 1)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(1, result)
    }
}
