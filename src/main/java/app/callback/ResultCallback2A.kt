/*
 * Forwards a successful reply to handleResponse under index 2, and shows a No Data dialog under
 * index 2 if that throws. Errors are passed on unchanged with the same index.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Call Background Response Callback index-2.
 * */
class ResultCallback2A(private val callback: ApiCallback) : HttpClient.ResultListener {
    override fun onSuccess(result: String) {
        try {
            this.callback.handleResponse(2, result)
        } catch (e: Exception) {
            DialogHelper.showNoData("No Data", this.callback, 2)
        }
    }

    override fun onError(result: Throwable) {
        this.callback.onError(2, result)
    }
}
