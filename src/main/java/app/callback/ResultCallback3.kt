/*
 * Forwards a successful reply to handleResponse under index 3, and shows a No Data dialog under
 * index 3 if that throws. Errors are passed on unchanged with the same index.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Call Background Response Callback index-3.
 * */
class ResultCallback3(private val callback: ApiCallback) : HttpClient.ResultListener {
    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(3, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 3)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(3, result)
    }
}
